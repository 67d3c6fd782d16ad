/*
 * Identifies a portal by url and culture, both fixed at construction. It is Serializable so it can
 * travel inside PortalContext parameters.
 */
package com.esri.core.portal;

import java.io.Serializable;

/**
 * A portal by its url, with the culture its answers are asked in.
 */
public class Portal implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String url;
	private final String culture;

	public Portal(String url, String culture) {
		this.url = url;
		this.culture = culture;
	}

	public String getUrl() {
		return url;
	}

	public String getCulture() {
		return culture;
	}
}
