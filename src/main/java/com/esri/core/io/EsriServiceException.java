/*
 * A checked exception that carries only a message; this constructor attaches no cause.
 */
package com.esri.core.io;

/**
 * A service answered with something that can't be read as its result.
 */
public class EsriServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public EsriServiceException(String message) {
		super(message);
	}
}
