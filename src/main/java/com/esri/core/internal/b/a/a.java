package com.esri.core.internal.b.a;

import com.esri.core.internal.net.http.BinaryRequest;
import com.esri.core.io.UserCredentials;

import java.util.Map;

/**
 * BinaryRequest under its short name.
 */
public final class a {

	private a() {
	}

	public static byte[] a(String url, Map<String, String> params, UserCredentials credentials) throws Exception {
		return BinaryRequest.execute(url, params, credentials);
	}
}
