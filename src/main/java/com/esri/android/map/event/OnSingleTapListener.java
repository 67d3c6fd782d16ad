/*
 * MapView calls it with the touch-down pixel position of each tap it detects.
 */
package com.esri.android.map.event;

import java.io.Serializable;

/**
 * Told of single taps on the map, in view coordinates.
 */
public interface OnSingleTapListener extends Serializable {

	void onSingleTap(float x, float y);
}
