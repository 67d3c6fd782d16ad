/*
 * Sends a query to the layer's query endpoint and turns the JSON answer's features array into
 * Graphics that carry only attributes, each with a null geometry. execute streams the answer
 * through the parser and skips every top-level member but features; it hands each array element to
 * readAttributes, which in turn skips everything but the attributes object. The parser is closed
 * whether reading ends normally or throws.
 */
package com.esri.core.tasks.ags.query;

import com.esri.core.internal.net.http.JsonRequest;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.map.Graphic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Queries a layer of a map service for features.
 */
public class QueryTask {

	private final String url;

	public QueryTask(String url) {
		this.url = url;
	}

	/**
	 * Sends the query and returns the answer's features, without geometry.
	 */
	public Graphic[] execute(Query query) throws Exception {
		JsonParser parser = JsonRequest.execute(url + "/query", query.generateRequestParams(), null);
		List<Graphic> features = new ArrayList<Graphic>();
		try {
			if (JsonUtil.startsWithObject(parser)) {
				while (parser.nextToken() != JsonToken.END_OBJECT) {
					String key = parser.getCurrentName();
					parser.nextToken();
					// A features member that is not an array is skipped like any other member, and
					// an answer without one gives an empty array rather than null.
					if ("features".equals(key) && parser.getCurrentToken() == JsonToken.START_ARRAY) {
						while (parser.nextToken() != JsonToken.END_ARRAY) {
							features.add(new Graphic(null, readAttributes(parser)));
						}
					} else {
						parser.skipChildren();
					}
				}
			}
		} finally {
			parser.close();
		}
		return features.toArray(new Graphic[0]);
	}

	/**
	 * Returns null when the feature object has no attributes member, so that Graphic gets null
	 * attributes; if attributes appears twice, the later one wins.
	 */
	private static Map<String, Object> readAttributes(JsonParser parser) throws IOException {
		Map<String, Object> attributes = null;
		if (JsonUtil.startsWithObject(parser)) {
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String key = parser.getCurrentName();
				parser.nextToken();
				if ("attributes".equals(key)) {
					attributes = JsonUtil.readObject(parser);
				} else {
					parser.skipChildren();
				}
			}
		}
		return attributes;
	}
}
