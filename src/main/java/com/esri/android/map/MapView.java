/*
 * A map container that keeps the current extent and converts between view pixels and map
 * coordinates by scaling linearly over that extent. Adding the first layer starts a background
 * metadata request. Its result sets the spatial reference and the loaded flag on the UI thread.
 * Touches become single-tap callbacks in view pixels. A full-size Callout child shows content at
 * map points and depends on the same extent for placement.
 */
package com.esri.android.map;

import android.content.Context;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.esri.android.map.event.OnSingleTapListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.model.ServiceInfo;
import com.esri.core.internal.request.ServiceMetadataTask;

/**
 * The map view. It draws no map images: the native map renderer is not rebuilt. All else is real.
 */
public class MapView extends android.widget.FrameLayout {

	private final Callout callout;
	private final int touchSlop;
	private boolean hasLayer;
	private SpatialReference spatialReference;
	private boolean loaded;
	private Envelope extent;
	private OnSingleTapListener onSingleTapListener;
	private float downX;
	private float downY;

	public MapView(Context context) {
		super(context);
		// The touch slop, in pixels for this device's density, is the largest movement that still
		// counts as a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		callout = new Callout(this);
		addView(callout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Adds a layer. The first one gives the map its spatial reference, fetched off the UI thread.
	 */
	public void addLayer(Layer layer) {
		// Only the first layer is fetched, and later calls return at once. So loaded and the
		// spatial reference always come from the first layer's service.
		if (hasLayer) {
			return;
		}
		hasLayer = true;
		new AsyncTask<String, Void, ServiceInfo>() {
			@Override
			protected ServiceInfo doInBackground(String... urls) {
				try {
					return new ServiceMetadataTask(urls[0], null).execute();
				} catch (Exception e) {
					// Any failure is printed and turned into null. onPostExecute ignores null, so
					// loaded stays false and the spatial reference stays null.
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(ServiceInfo info) {
				// onPostExecute runs on the UI thread, so these fields are written there, and
				// isLoaded reports false until this point.
				if (info != null) {
					spatialReference = info.getSpatialReference();
					loaded = true;
				}
			}
		}.execute(layer.getUrl());
	}

	public boolean isLoaded() {
		return loaded;
	}

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	/**
	 * Sets the extent that fills the view.
	 */
	public void setExtent(Envelope extent) {
		this.extent = extent;
	}

	public Envelope getExtent() {
		return extent;
	}

	/**
	 * Turns view pixels into map coordinates over the extent; y grows downwards on screen.
	 */
	public Point toMapPoint(float x, float y) {
		// Needs a set extent and a laid-out view. With extent x 0..100, y 0..50 and a 200x100
		// view, pixel (50, 25) gives x = 0 + 50/200*100 = 25 and y = 50 - 25/100*50 = 37.5.
		return new Point(extent.getXMin() + x / getWidth() * (extent.getXMax() - extent.getXMin()),
				extent.getYMax() - y / getHeight() * (extent.getYMax() - extent.getYMin()));
	}

	/**
	 * The inverse of toMapPoint: the view pixels {x, y} of a map point.
	 */
	float[] toScreenPoint(Point point) {
		// Reversing the toMapPoint example, point (25, 37.5) gives x = 25/100*200 = 50 and y =
		// (50-37.5)/50*100 = 25.
		return new float[] {
				(float) ((point.getX() - extent.getXMin()) / (extent.getXMax() - extent.getXMin()) * getWidth()),
				(float) ((extent.getYMax() - point.getY()) / (extent.getYMax() - extent.getYMin()) * getHeight()) };
	}

	public void setOnSingleTapListener(OnSingleTapListener listener) {
		onSingleTapListener = listener;
	}

	/**
	 * Reports a touch down and up within the touch slop as a single tap at the down position.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming ACTION_DOWN is what makes the view receive the later ACTION_UP of the same
		// gesture.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			return true;
		}
		// With a slop of 16, a down at (100, 100) and an up at (110, 95) count as a tap. An up at
		// (120, 100) falls through to the superclass.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && onSingleTapListener != null
				&& Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
			onSingleTapListener.onSingleTap(downX, downY);
			return true;
		}
		return super.onTouchEvent(event);
	}

	public Callout getCallout() {
		return callout;
	}

	public void pause() {
		// nothing to release while no renderer runs
	}

	public void unpause() {
		// nothing to restart while no renderer runs
	}
}
