package com.esri.core.internal.util;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;

/**
 * JsonUtil under its short name: b() is startsWithObject.
 */
public final class b {

	private b() {
	}

	public static boolean b(JsonParser parser) throws IOException {
		return JsonUtil.startsWithObject(parser);
	}
}
