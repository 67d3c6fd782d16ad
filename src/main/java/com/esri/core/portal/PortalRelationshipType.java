/*
 * The names double as the values sent, so renaming a constant changes the request.
 */
package com.esri.core.portal;

/**
 * A kind of relationship between portal items; toString() is the value sent.
 */
public enum PortalRelationshipType {
	Map2Service, Service2Data, Map2FeatureCollection;
}
