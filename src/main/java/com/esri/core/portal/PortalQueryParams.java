/*
 * Turns a search query into the request params of a portal search, sent as q. A null query still
 * adds the key, which BinaryRequest.encode would send as q=.
 */
package com.esri.core.portal;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A portal search: its query, sent as q.
 */
public class PortalQueryParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String query;

	public PortalQueryParams(String query) {
		this.query = query;
	}

	public Map<String, String> generateRequestParams() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("q", query);
		return params;
	}
}
