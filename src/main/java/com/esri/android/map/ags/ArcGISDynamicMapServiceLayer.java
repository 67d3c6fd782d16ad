/*
 * Only passes the service url up to Layer and adds no state or behaviour of its own.
 */
package com.esri.android.map.ags;

import com.esri.android.map.Layer;

/**
 * A layer of an ArcGIS map service served as images drawn on request.
 */
public class ArcGISDynamicMapServiceLayer extends Layer {

	public ArcGISDynamicMapServiceLayer(String url) {
		super(url);
	}
}
