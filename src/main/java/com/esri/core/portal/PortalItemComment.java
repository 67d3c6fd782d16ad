/*
 * Reads one comment object into a PortalItemComment with its id, text and owner. Missing fields
 * stay null, a non-string value fails the cast, and the parser is left open for the next value.
 */
package com.esri.core.portal;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

/**
 * A comment on a portal item: its id, text and owner.
 */
public class PortalItemComment {

	private String id;
	private String comment;
	private String owner;

	public static PortalItemComment fromJson(JsonParser parser) throws IOException {
		Map<String, Object> values = JsonUtil.readObject(parser);
		PortalItemComment comment = new PortalItemComment();
		comment.id = (String) values.get("id");
		comment.comment = (String) values.get("comment");
		comment.owner = (String) values.get("owner");
		return comment;
	}

	public String getId() {
		return id;
	}

	public String getComment() {
		return comment;
	}

	public String getOwner() {
		return owner;
	}
}
