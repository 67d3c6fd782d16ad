/*
 * Reads one attachment's JSON object into an AttachmentInfo. The parser is left on the object's
 * end and isn't closed, so it can go on to the next element of an array.
 */
package com.esri.core.map;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

/**
 * An attachment of a feature: its id, name, content type and size.
 */
public class AttachmentInfo {

	private int id;
	private String name;
	private String contentType;
	private long size;

	public static AttachmentInfo fromJson(JsonParser parser) throws IOException {
		Map<String, Object> values = JsonUtil.readObject(parser);
		AttachmentInfo info = new AttachmentInfo();
		info.id = ((Number) values.get("id")).intValue();
		info.name = (String) values.get("name");
		info.contentType = (String) values.get("contentType");
		// size is read as a long, so values above Integer.MAX_VALUE aren't truncated.
		info.size = ((Number) values.get("size")).longValue();
		return info;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContentType() {
		return contentType;
	}

	public long getSize() {
		return size;
	}
}
