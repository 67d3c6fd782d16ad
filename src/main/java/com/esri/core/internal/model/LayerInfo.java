/*
 * Reads one layer's JSON object into a LayerInfo, closing the parser before the values are used,
 * so a failed read still releases it. The url isn't part of the JSON: callers set it afterwards
 * through setUrl.
 */
package com.esri.core.internal.model;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

/**
 * A layer's metadata: its id, name, display field and url.
 */
public class LayerInfo {

	private int id;
	private String name;
	private String displayField;
	private String url;

	public static LayerInfo fromJson(JsonParser parser) throws IOException {
		Map<String, Object> values;
		try {
			values = JsonUtil.readObject(parser);
		} finally {
			parser.close();
		}
		LayerInfo info = new LayerInfo();
		// A missing id leaves the default 0 instead of failing the cast.
		if (values.get("id") != null) {
			info.id = ((Number) values.get("id")).intValue();
		}
		info.name = (String) values.get("name");
		info.displayField = (String) values.get("displayField");
		return info;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDisplayField() {
		return displayField;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
