/*
 * Renaming a constant changes the value sent to the service.
 */
package com.esri.core.portal;

/**
 * Which way a relationship is followed; toString() is the value sent.
 */
public enum PortalRelationshipDirection {
	forward, reverse;
}
