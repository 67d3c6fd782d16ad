/*
 * Like the dynamic layer, it only stores the service url through Layer's constructor.
 */
package com.esri.android.map.ags;

import com.esri.android.map.Layer;

/**
 * A layer of an ArcGIS map service served as cached tiles.
 */
public class ArcGISTiledMapServiceLayer extends Layer {

	public ArcGISTiledMapServiceLayer(String url) {
		super(url);
	}
}
