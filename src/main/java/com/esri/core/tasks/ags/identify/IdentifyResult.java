/*
 * Reads one result object of an identify answer and leaves the parser on the object's end, so
 * IdentifyTask can continue through the results array. attributes holds only plain values, because
 * JsonUtil.readObject skips nested ones.
 */
package com.esri.core.tasks.ags.identify;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * One feature found by an identify: its attributes, display field and display value.
 */
public class IdentifyResult {

	private Map<String, Object> attributes = new LinkedHashMap<String, Object>();
	private String displayFieldName;
	private Object value;

	/**
	 * Reads the result object the parser is at or about to read.
	 */
	public static IdentifyResult fromJson(JsonParser parser) throws IOException {
		IdentifyResult result = new IdentifyResult();
		if (!JsonUtil.startsWithObject(parser)) {
			// An element that isn't an object is skipped whole and yields an empty result, which
			// keeps the array loop in step.
			parser.skipChildren();
			return result;
		}
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String key = parser.getCurrentName();
			JsonToken token = parser.nextToken();
			if ("attributes".equals(key)) {
				result.attributes = JsonUtil.readObject(parser);
			} else if ("displayFieldName".equals(key)) {
				result.displayFieldName = parser.getText();
			} else if ("value".equals(key) && token != JsonToken.VALUE_NULL) {
				result.value = parser.getText();
			} else {
				parser.skipChildren();
			}
		}
		return result;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public String getDisplayFieldName() {
		return displayFieldName;
	}

	public Object getValue() {
		return value;
	}
}
