/*
 * Holds the query settings for a portal request and merges them into one parameter map. Its portal
 * comes from the superclass. The setters store the query parameters, relationship type and
 * direction. generateRequestParams reads whatever is set at the moment it is called, so the
 * setters must run before the request is built.
 */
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
public final class PortalQueryContext extends com.esri.core.internal.request.PortalContext {

	private static final long serialVersionUID = 1L;
	public static final String CULTURE = "culture";
	public static final String RELATIONSHIP_TYPE = "relationshipType";
	public static final String DIRECTION = "direction";

	/**
	 * Package-visible fields that stay null until set. A null field adds nothing to the request.
	 */
	PortalQueryParams queryParams;
	PortalRelationshipType relationshipType;
	PortalRelationshipDirection direction;

	public PortalQueryContext(Portal portal) {
		super(portal);
	}

	public final PortalQueryParams getQueryParams() {
		return queryParams;
	}

	public final void setQueryParams(PortalQueryParams queryParams) {
		this.queryParams = queryParams;
	}

	/**
	 * Private getters; generateRequestParams reads the fields directly.
	 */
	private PortalRelationshipType getRelationshipType() {
		return relationshipType;
	}

	public final void setRelationshipType(
			PortalRelationshipType relationshipType) {
		this.relationshipType = relationshipType;
	}

	private PortalRelationshipDirection getDirection() {
		return direction;
	}

	public final void setDirection(PortalRelationshipDirection direction) {
		this.direction = direction;
	}
	@Override
	public final Map<String, String> generateRequestParams() {
		// Keys keep insertion order. The query's parameters can overwrite f or culture, and
		// relationshipType and direction are put last, so they win over same-named query keys.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("f", "json");
		// A null portal adds no culture. With culture en, the map starts as f=json, culture=en.
		if (portal != null) {
			String culture = portal.getCulture();
			// An empty culture is left out.
			if (culture != null && culture.length() > 0) {
				params.put("culture", culture);
			}
		}

		if (queryParams != null) {
			// putAll copies the entries, so later changes to the query's own map do not reach this
			// one.
			params.putAll(queryParams.generateRequestParams());
		}

		// The relationship type and direction are sent as their toString text.
		if (this.relationshipType != null) {
			params.put("relationshipType", this.relationshipType.toString());
		}

		if (this.direction != null) {
			params.put("direction", this.direction.toString());
		}

		return params;
	}

	@Override
	public final boolean isEditRequest() {

		return true;
	}

}
