/*
 * Builds query strings and performs the HTTP exchange for the request classes. execute sends a GET
 * whose query is the params plus the token, and JsonRequest reuses encode, withQuery and send for
 * its POSTs and uploads. Each call opens its own connection, reads the whole body into memory and
 * disconnects, so calls share nothing.
 */
package com.esri.core.internal.net.http;

import com.esri.core.io.UserCredentials;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends requests over HTTP and returns the bodies' bytes. Every connection is opened here.
 */
public final class BinaryRequest {

	private BinaryRequest() {
	}

	/**
	 * A GET with the params, and the credentials' token, as the query.
	 */
	public static byte[] execute(String url, Map<String, String> params, UserCredentials credentials)
			throws Exception {
		return send(withQuery(url, encode(params, credentials)), null, null);
	}

	static String withQuery(String url, String query) {
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? '?' : '&') + query;
	}

	/**
	 * Form-encodes the params, with token last when the credentials carry one.
	 */
	static String encode(Map<String, String> params, UserCredentials credentials) throws Exception {
		Map<String, String> all = new LinkedHashMap<String, String>();
		if (params != null) {
			all.putAll(params);
		}
		// A token key already in params keeps its place in the order and only takes the
		// credentials' value.
		if (credentials != null && credentials.getToken() != null) {
			all.put("token", credentials.getToken());
		}
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : all.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			// URLEncoder turns spaces into + and = into %3D, so where "a = 1" becomes
			// where=a+%3D+1; a null value is sent as key= with nothing after it.
			query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
			if (param.getValue() != null) {
				query.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		return query.toString();
	}

	/**
	 * A GET when body is null, else a POST of the body with the content type.
	 */
	static byte[] send(String url, String contentType, byte[] body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (body != null) {
				// With output enabled and the body written, HttpURLConnection sends a POST instead
				// of a GET.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			// For an error status HttpURLConnection throws an IOException here instead of
			// returning the body.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
