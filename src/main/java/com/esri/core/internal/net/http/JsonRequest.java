/*
 * Wraps BinaryRequest for services that answer JSON. execute sends a GET, executeEdit a
 * form-encoded POST and executeUpload a multipart POST, and each hands the whole answer body to a
 * Jackson parser that the caller must read and close. asJson adds f=json to the params unless the
 * caller already chose an f value.
 */
package com.esri.core.internal.net.http;

import com.esri.core.io.UserCredentials;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;

/**
 * Sends requests that answer JSON, and returns a parser over the answer before its first token.
 */
public final class JsonRequest {

	private static final JsonFactory FACTORY = new JsonFactory();

	private JsonRequest() {
	}

	public static JsonParser execute(String url, Map<String, String> params, UserCredentials credentials)
			throws Exception {
		return FACTORY.createJsonParser(BinaryRequest.execute(url, asJson(params), credentials));
	}

	/**
	 * The same request as execute, sent as a form-encoded POST.
	 */
	public static JsonParser executeEdit(String url, Map<String, String> params, UserCredentials credentials)
			throws Exception {
		byte[] form = BinaryRequest.encode(asJson(params), credentials).getBytes("UTF-8");
		return FACTORY.createJsonParser(
				BinaryRequest.send(url, "application/x-www-form-urlencoded", form));
	}

	/**
	 * A multipart/form-data POST of the file as the part named attachment.
	 */
	public static JsonParser executeUpload(String url, File file, String contentType,
			UserCredentials credentials) throws Exception {
		// The boundary is the nanosecond clock in hex, e.g. ----1a2b3c; the part ends at the first
		// \r\n--boundary, so the file's bytes must not contain it.
		String boundary = "----" + Long.toHexString(System.nanoTime());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"attachment\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
		// The whole file is read into memory before anything is sent.
		body.write(Files.readAllBytes(file.toPath()));
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		// The token goes into the url's query here, since the body carries only the file part.
		return FACTORY.createJsonParser(BinaryRequest.send(
				BinaryRequest.withQuery(url, BinaryRequest.encode(null, credentials)),
				"multipart/form-data; boundary=" + boundary, body.toByteArray()));
	}

	private static Map<String, String> asJson(Map<String, String> params) {
		Map<String, String> all = new LinkedHashMap<String, String>();
		if (params != null) {
			all.putAll(params);
		}
		if (!all.containsKey("f")) {
			all.put("f", "json");
		}
		return all;
	}
}
