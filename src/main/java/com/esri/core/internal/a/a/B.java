package com.esri.core.internal.a.a;

import com.esri.core.portal.Portal;
import com.esri.core.portal.PortalQueryParams;
import com.esri.core.portal.PortalRelationshipDirection;
import com.esri.core.portal.PortalRelationshipType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the request parameters for a portal query with an optional relationship type and
 * direction.
 */
public final class B extends com.esri.core.internal.request.PortalContext {

	private static final long serialVersionUID = 1L;
	public static final String a = "culture";
	public static final String b = "relationshipType";
	public static final String c = "direction";

	PortalQueryParams e;
	PortalRelationshipType f;
	PortalRelationshipDirection g;
	Portal d;

	public B(Portal portal) {
		super(portal);
		this.d = portal;
	}

	public final PortalQueryParams a() {
		return e;
	}

	public final void a(PortalQueryParams queryParams) {
		this.e = queryParams;
	}

	private PortalRelationshipType b() {
		return f;
	}

	public final void a(
			PortalRelationshipType relationshipType) {
		this.f = relationshipType;
	}

	private PortalRelationshipDirection c() {
		return g;
	}

	public final void a(PortalRelationshipDirection direction) {
		this.g = direction;
	}
	@Override
	public final Map<String, String> generateRequestParams() {
		// Keys keep insertion order. The query's parameters can overwrite f or culture, and
		// relationshipType and direction are put last, so they win over same-named query keys.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("f", "json");
		if (d != null) {
			String culture = d.getCulture();
			// An empty culture is left out.
			if (culture != null && culture.length() > 0) {
				params.put("culture", culture);
			}
		}

		if (e != null) {
			params.putAll(e.generateRequestParams());
		}

		if (this.f != null) {
			params.put("relationshipType", this.f.toString());
		}

		if (this.g != null) {
			params.put("direction", this.g.toString());
		}

		return params;
	}

	@Override
	public final boolean isEditRequest() {

		return true;
	}

}
