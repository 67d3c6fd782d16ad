/*
 * Shows a map with a base tiled layer and the incident service layer over a fixed starting extent.
 * Once the map has loaded, a tap is turned into a map point and sent as an identify request on a
 * background thread. Every attribute of every result is written into one text block, which is
 * shown in the callout at the tapped point. The activity's pause and resume are passed on to the
 * map.
 */
package com.esri.android.samples;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.tasks.ags.identify.IdentifyParameters;
import com.esri.core.tasks.ags.identify.IdentifyResult;
import com.esri.core.tasks.ags.identify.IdentifyTask;

import java.util.Map;

/**
 * The map of reported incidents, for viewing: a single tap shows the incidents at that spot, with
 * all their attributes, in a popup in the map's callout.
 */
public class PopupInWebmapForViewing extends Activity {

	private static final String INCIDENTS_URL =
			"http://gis.example/ArcGIS/rest/services/Android_Pothole_Mapservice/MapServer";

	MapView map;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		map = new MapView(this);
		// The tiled layer is added first, so its service supplies the map's spatial reference. The
		// second addLayer call returns without fetching anything.
		map.addLayer(new ArcGISTiledMapServiceLayer(
				"http://server.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer"));
		map.addLayer(new ArcGISDynamicMapServiceLayer(INCIDENTS_URL));
		map.setExtent(new Envelope(-9446393.703595, 4066103.589427, -8370160.34534, 4390487.140241));
		setContentView(map);
		map.setOnSingleTapListener(new OnSingleTapListener() {
			private static final long serialVersionUID = 1L;

			public void onSingleTap(float x, float y) {
				// Taps that come before the first layer's metadata arrives are ignored, because
				// the identify request needs the map's spatial reference.
				if (map.isLoaded()) {
					showPopup(map.toMapPoint(x, y));
				}
			}
		});
	}

	/**
	 * Identifies the incidents at the point off the UI thread and shows them there.
	 */
	private void showPopup(final Point point) {
		final IdentifyParameters identify = new IdentifyParameters();
		identify.setGeometry(point);
		identify.setSpatialReference(map.getSpatialReference());
		identify.setLayers(new int[] { 0, 1, 2, 3, 4, 5, 6 });
		identify.setLayerMode(0);
		identify.setTolerance(20);
		identify.setDPI(98);
		identify.setMapWidth(map.getWidth());
		identify.setMapHeight(map.getHeight());
		// The extent is copied into a new Envelope rather than handing the map's own object to the
		// parameters.
		Envelope extent = new Envelope();
		map.getExtent().queryEnvelope(extent);
		identify.setMapExtent(extent);
		new AsyncTask<Void, Void, IdentifyResult[]>() {
			@Override
			protected IdentifyResult[] doInBackground(Void... none) {
				try {
					return new IdentifyTask(INCIDENTS_URL).execute(identify);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(IdentifyResult[] incidents) {
				// A failed request (null) or no hits leaves the callout as it was.
				if (incidents == null || incidents.length == 0) {
					return;
				}
				// Each result becomes key: value lines followed by a blank line. The final trim
				// removes the newlines after the last result.
				StringBuilder text = new StringBuilder();
				for (IdentifyResult incident : incidents) {
					for (Map.Entry<String, Object> attribute : incident.getAttributes().entrySet()) {
						text.append(attribute.getKey()).append(": ").append(attribute.getValue()).append('\n');
					}
					text.append('\n');
				}
				TextView popup = new TextView(PopupInWebmapForViewing.this);
				popup.setText(text.toString().trim());
				map.getCallout().show(point, popup);
			}
		}.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		map.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		map.unpause();
	}
}
