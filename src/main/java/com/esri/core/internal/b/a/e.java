package com.esri.core.internal.b.a;

import com.esri.core.internal.net.http.JsonRequest;
import com.esri.core.io.UserCredentials;

import java.io.File;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

/**
 * JsonRequest under its short names: a() is execute, c() executeEdit, and a() with a file the
 * upload.
 */
public final class e {

	private e() {
	}

	public static JsonParser a(String url, Map<String, String> params, UserCredentials credentials) throws Exception {
		return JsonRequest.execute(url, params, credentials);
	}

	public static JsonParser c(String url, Map<String, String> params, UserCredentials credentials) throws Exception {
		return JsonRequest.executeEdit(url, params, credentials);
	}

	public static JsonParser a(String url, File file, String contentType, UserCredentials credentials)
			throws Exception {
		return JsonRequest.executeUpload(url, file, contentType, credentials);
	}
}
