/*
 * Reads a feature service's JSON description and keeps only the id and name of each entry in its
 * layers array, in the order they appear. Every other top-level field is skipped whole. fromJson
 * owns the parser and always closes it, also when reading fails.
 */
package com.esri.core.internal.model;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A feature service's metadata: its url and its layers' names by id.
 */
public class FeatureServiceInfo {

	private String url;
	/**
	 * The insertion order lets getLayers list layers as the service listed them; a repeated id
	 * keeps its first position but takes the later name.
	 */
	private final Map<Integer, String> layers = new LinkedHashMap<Integer, String>();

	public static FeatureServiceInfo fromJson(JsonParser parser, String url) throws IOException {
		FeatureServiceInfo info = new FeatureServiceInfo();
		info.url = url;
		try {
			if (!JsonUtil.startsWithObject(parser)) {
				return info;
			}
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String key = parser.getCurrentName();
				parser.nextToken();
				if ("layers".equals(key) && parser.getCurrentToken() == JsonToken.START_ARRAY) {
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						Map<String, Object> layer = JsonUtil.readObject(parser);
						info.layers.put(((Number) layer.get("id")).intValue(), (String) layer.get("name"));
					}
				} else {
					parser.skipChildren();
				}
			}
		} finally {
			parser.close();
		}
		return info;
	}

	public String getUrl() {
		return url;
	}

	public Map<Integer, String> getLayers() {
		return layers;
	}
}
