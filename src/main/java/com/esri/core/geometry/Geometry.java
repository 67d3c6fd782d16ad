package com.esri.core.geometry;

/**
 * The base of the geometries.
 */
public abstract class Geometry {
}
