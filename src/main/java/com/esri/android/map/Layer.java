/*
 * Holds the service url that MapView.addLayer reads when it fetches the service metadata.
 */
package com.esri.android.map;

/**
 * The base of the map's layers: the url of the service behind the layer.
 */
public class Layer {

	private final String url;

	protected Layer(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
