/*
 * Reads one item's JSON object into a PortalItem. The parser isn't closed, so a caller can read a
 * list of items one after another. Only plain string fields are taken and missing ones stay null.
 * The portal comes from the caller, not the JSON, and setPortal can replace it later.
 */
package com.esri.core.portal;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

/**
 * An item of a portal: its id, title, type and owner.
 */
public class PortalItem {

	private Portal portal;
	private String id;
	private String title;
	private String type;
	private String owner;

	public static PortalItem fromJson(JsonParser parser, Portal portal) throws IOException {
		Map<String, Object> values = JsonUtil.readObject(parser);
		PortalItem item = new PortalItem();
		item.portal = portal;
		item.id = (String) values.get("id");
		item.title = (String) values.get("title");
		item.type = (String) values.get("type");
		item.owner = (String) values.get("owner");
		return item;
	}

	public Portal getPortal() {
		return portal;
	}

	public void setPortal(Portal portal) {
		this.portal = portal;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getOwner() {
		return owner;
	}
}
