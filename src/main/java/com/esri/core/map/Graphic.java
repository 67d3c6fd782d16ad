/*
 * Pairs a geometry with attributes in final fields. Either may be null, and JsonUtil.graphicToJson
 * writes only the ones that are set.
 */
package com.esri.core.map;

import com.esri.core.geometry.Geometry;

import java.util.Map;

/**
 * A feature: its geometry and attributes.
 */
public class Graphic {

	private final Geometry geometry;
	private final Map<String, Object> attributes;

	public Graphic(Geometry geometry, Map<String, Object> attributes) {
		this.geometry = geometry;
		this.attributes = attributes;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}
}
