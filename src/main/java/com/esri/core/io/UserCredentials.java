/*
 * Holds a token that BinaryRequest.encode adds as the token parameter. A null token, the default,
 * means no token is sent.
 */
package com.esri.core.io;

import java.io.Serializable;

/**
 * The credentials sent with a request: a token, sent as the token parameter when set.
 */
public class UserCredentials implements Serializable {

	private static final long serialVersionUID = 1L;

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
