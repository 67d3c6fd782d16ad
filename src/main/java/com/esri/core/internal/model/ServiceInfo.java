/*
 * Reads a map service's JSON description and keeps only the well-known id of its spatialReference,
 * skipping every other top-level field whole. The parser is always closed.
 */
package com.esri.core.internal.model;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A map service's metadata: its url and spatial reference.
 */
public class ServiceInfo {

	private String url;
	private SpatialReference spatialReference;

	public static ServiceInfo fromJson(JsonParser parser, String url) throws IOException {
		ServiceInfo info = new ServiceInfo();
		info.url = url;
		try {
			if (!JsonUtil.startsWithObject(parser)) {
				return info;
			}
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String key = parser.getCurrentName();
				parser.nextToken();
				if ("spatialReference".equals(key)) {
					// readObject skips nested values, so only the plain fields of the
					// spatialReference object are seen; without a wkid the spatial reference stays
					// null, as it does when the field is absent.
					Object wkid = JsonUtil.readObject(parser).get("wkid");
					if (wkid != null) {
						info.spatialReference = SpatialReference.create(((Number) wkid).intValue());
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

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}
}
