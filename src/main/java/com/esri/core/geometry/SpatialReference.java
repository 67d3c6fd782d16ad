/*
 * Wraps a well-known id. create is the only way to build one, and getID returns the id unchanged.
 */
package com.esri.core.geometry;

/**
 * A spatial reference by its well-known id.
 */
public class SpatialReference {

	private final int id;

	private SpatialReference(int id) {
		this.id = id;
	}

	public static SpatialReference create(int wkid) {
		return new SpatialReference(wkid);
	}

	public int getID() {
		return id;
	}
}
