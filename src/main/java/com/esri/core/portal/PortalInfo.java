/*
 * Reads a portal's description object into a PortalInfo tied to the portal it came from. Fields
 * missing from the JSON stay null, and a non-string id or name fails the cast.
 */
package com.esri.core.portal;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

/**
 * A portal's description: the portal, its id and name.
 */
public class PortalInfo {

	private Portal portal;
	private String id;
	private String name;

	public static PortalInfo fromJson(JsonParser parser, Portal portal) throws IOException {
		Map<String, Object> values = JsonUtil.readObject(parser);
		PortalInfo info = new PortalInfo();
		info.portal = portal;
		info.id = (String) values.get("id");
		info.name = (String) values.get("name");
		return info;
	}

	public Portal getPortal() {
		return portal;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
