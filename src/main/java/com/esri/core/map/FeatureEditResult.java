/*
 * Reads one edit-result object field by field. The parser isn't closed, so callers can read a
 * whole array of results with it. Fields that are absent keep their defaults: object id 0, success
 * false and no error description.
 */
package com.esri.core.map;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * The result of one edit: the object id, whether it succeeded, and the error's description.
 */
public class FeatureEditResult {

	private int objectId;
	private boolean success;
	private String errorDescription;

	public static FeatureEditResult fromJson(JsonParser parser) throws IOException {
		FeatureEditResult result = new FeatureEditResult();
		if (!JsonUtil.startsWithObject(parser)) {
			return result;
		}
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String key = parser.getCurrentName();
			parser.nextToken();
			if ("objectId".equals(key)) {
				result.objectId = parser.getIntValue();
			} else if ("success".equals(key)) {
				result.success = parser.getBooleanValue();
			} else if ("error".equals(key)) {
				// Only the description of the error object is kept; its other plain fields are
				// read and dropped.
				result.errorDescription = (String) JsonUtil.readObject(parser).get("description");
			} else {
				parser.skipChildren();
			}
		}
		return result;
	}

	public int getObjectId() {
		return objectId;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
}
