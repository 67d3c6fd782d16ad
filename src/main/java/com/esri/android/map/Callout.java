/*
 * A full-size overlay inside MapView that holds one content view at a time. It places that view by
 * turning a map point into view pixels through the map's current extent.
 */
package com.esri.android.map;

import android.view.View;
import android.widget.FrameLayout;

import com.esri.core.geometry.Point;

/**
 * Shows a view inside its MapView, which it fills, at a map point's screen position.
 */
public class Callout extends FrameLayout {

	private final MapView map;

	Callout(MapView map) {
		super(map.getContext());
		this.map = map;
	}

	/**
	 * Shows the view at the point, in place of what it showed before.
	 */
	public void show(Point location, View content) {
		// Clearing first keeps at most one child, so each call replaces the earlier popup.
		removeAllViews();
		float[] xy = map.toScreenPoint(location);
		content.setX(xy[0]);
		content.setY(xy[1]);
		addView(content);
	}
}
