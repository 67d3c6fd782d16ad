/*
 * Sends IdentifyParameters to the service's identify endpoint without credentials and walks the
 * answer's results array, handing each element to IdentifyResult.fromJson. The parser is always
 * closed. An answer that isn't an object, or has no results, gives an empty array instead of an
 * error.
 */
package com.esri.core.tasks.ags.identify;

import com.esri.core.internal.net.http.JsonRequest;
import com.esri.core.internal.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Identifies the features of a map service at a point.
 */
public class IdentifyTask {

	private final String url;

	public IdentifyTask(String url) {
		this.url = url;
	}

	/**
	 * Sends the identify request and returns its results, or none when the answer has none.
	 */
	public IdentifyResult[] execute(IdentifyParameters params) throws Exception {
		// /identify is appended as is, so a url ending in / gives //identify.
		JsonParser parser = JsonRequest.execute(url + "/identify", params.generateRequestParams(), null);
		List<IdentifyResult> results = new ArrayList<IdentifyResult>();
		try {
			if (JsonUtil.startsWithObject(parser)) {
				while (parser.nextToken() != JsonToken.END_OBJECT) {
					String key = parser.getCurrentName();
					parser.nextToken();
					if ("results".equals(key) && parser.getCurrentToken() == JsonToken.START_ARRAY) {
						while (parser.nextToken() != JsonToken.END_ARRAY) {
							results.add(IdentifyResult.fromJson(parser));
						}
					} else {
						parser.skipChildren();
					}
				}
			}
		} finally {
			parser.close();
		}
		return results.toArray(new IdentifyResult[0]);
	}
}
