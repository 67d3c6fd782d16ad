package com.esri.arcgis.android.samples.identifytask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.android.action.IdentifyResultSpinner;
import com.esri.android.action.IdentifyResultSpinnerAdapter;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.tasks.ags.identify.IdentifyParameters;
import com.esri.core.tasks.ags.identify.IdentifyResult;
import com.esri.core.tasks.ags.identify.IdentifyTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the basemap and the incident layer. A single tap runs an identify at that point and opens
 * a callout with the results.
 */
public class Identify extends Activity {

	MapView map = null;
	IdentifyParameters params;

	/**
	 * Runs the identify operation off the UI thread and shows the results
	 * in a callout at the tapped point
	 *
	 */
	private class MyIdentifyTask extends
			AsyncTask<IdentifyParameters, Void, IdentifyResult[]> {

		/**
		 * Created in onPreExecute on the UI thread, so each task instance gets its own
		 * IdentifyTask.
		 */
		IdentifyTask mIdentifyTask;
		Point mAnchor;

		/**
		 * Stores the point where the callout is anchored
		 * @param anchorPoint
		 */
		MyIdentifyTask(Point anchorPoint) {
			mAnchor = anchorPoint;
		}

		@Override
		protected IdentifyResult[] doInBackground(IdentifyParameters... params) {
			
			//stays null when no parameters are given or the call fails
			IdentifyResult[] mResult = null;		

			// With no parameters the result stays null and onPostExecute shows nothing.
			if (params != null && params.length > 0) {
				
				//handles when query on mapservice was executed with valid inputs
				IdentifyParameters mParams = params[0];

				try {
					//actual execution of operation on the code to retrieve the results as defined in the parameter object
					mResult = mIdentifyTask.execute(mParams);
				} catch (Exception e) {
					// A failed request is only logged. Null then reaches onPostExecute, so no
					// callout opens.
					e.printStackTrace();
				}
			}
			return mResult;
		}

		/**
		 * Keeps the results that have a value in their display field
		 * and shows them in a callout
		 * 
		 * The results of the query is stored into an array list 
		 */
		@Override
		protected void onPostExecute(IdentifyResult[] results) {

			// nothing to show when the identify call failed
			if (results == null) {
				return;
			}

			ArrayList<IdentifyResult> resultList = new ArrayList<IdentifyResult>();

			for (int index = 0; index < results.length; index++) {

				// Only results whose display field has a non-null value are kept. An empty list
				// still opens an empty callout.
				if (results[index]
						.getAttributes()
						.get(results[index].getDisplayFieldName()) != null) {
					resultList.add(results[index]);
				}
			}

			ViewGroup calloutContent = createIdentifyContent(resultList);

			// show Callout with result in popup
			map.getCallout().show(mAnchor, calloutContent);
		}

		@Override
		protected void onPreExecute() {
			// define identify task with URL of service
			mIdentifyTask = new IdentifyTask(
					"http://gis.example/ArcGIS/rest/services/Android_Pothole_Mapservice/MapServer");
		}
	}

	/**
	 * Adapter that formats each identify result for the callout
	 *
	 */
	public class MyIdentifyAdapter extends IdentifyResultSpinnerAdapter {
		String m_show;
		Context m_context;
		List<IdentifyResult> resultList;
		int currentDataViewed = -1;

		/**
		 * The constructor passes the context and the list of results returned from the query action
		 * @param context
		 * @param list
		 */
		public MyIdentifyAdapter(Context context, List<IdentifyResult> list) {
			super(context, list);
			m_show = null;
			resultList = list;
			m_context = context;

		}

		/**
		 * Builds the formatted text view for the incident at the given position
		 */
		@Override
		public View getView(int position, View _convertView, ViewGroup parent) {
			
			//Initialize string objects to null - when no values exist, "null" appears on the popup
			String outputVal = null;
			String outputStatus = null;
			String outputDatePosted = null;
			// This default stays only when the result has no POINT_TYPE key. Otherwise the
			// COMMENTS value replaces it.
			String outputComments = "NO COMMENTS";
			
			//get the result for this position
			//to grab values from the attribute fields for each incident
			IdentifyResult curResult = resultList.get(position);

			//if the layer contains the POINT_TYPE indicator
			//then store the current values of each attribute field accordingly
			if (curResult.getAttributes().containsKey("POINT_TYPE")) {
				outputVal = String.valueOf(curResult.getAttributes().get("POINT_TYPE"));
				outputStatus = String.valueOf(curResult.getAttributes().get("STATUS"));
				outputDatePosted = String.valueOf(curResult.getAttributes().get("Date_Posted"));
				outputComments = String.valueOf(curResult.getAttributes().get("COMMENTS"));

			}

			//set the formatting for the popup content
			TextView txtView = new TextView(m_context);
			txtView.setText(Html.fromHtml("<b>Incident: " + outputVal + "</b>"
					+ "<br />" + "<br />"
					+ "<small>Current Status: " + outputStatus
					+ "<br /> <br /></small>"
					+ "<small>Description: " + outputComments
					+ "<br /><br /></small>"
					+ "<small>Date Posted: " + outputDatePosted + "</small>"));
			
			//set the text color - blue
			txtView.setTextColor(Color.BLUE);
			
			//set the text (spacing, etc)
			txtView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
			
			//set the gravity (alignment) for the text to vertical center
			txtView.setGravity(Gravity.CENTER_VERTICAL);
			
			
			return txtView;

		}
	}

	/**
	 * Sets up the map, its layers and the identify parameters
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		map = new MapView(this);

		// add base map from Arcgis Online
		ArcGISTiledMapServiceLayer basemap = new ArcGISTiledMapServiceLayer("http://server.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer");
		// The basemap is added first so it draws beneath the incident layer.
		map.addLayer(basemap);
		
		//connects to the incident mapservice
		ArcGISDynamicMapServiceLayer dynamicLayer = new ArcGISDynamicMapServiceLayer(
				"http://gis.example/ArcGIS/rest/services/Android_Pothole_Mapservice/MapServer");
		map.addLayer(dynamicLayer);

		// sets starter extent of the map displayed when the app loads
		Envelope env = new Envelope(-9446393.703595, 4066103.589427, -8370160.34534,
				4390487.140241);
		// The envelope arguments are xmin, ymin, xmax, ymax. That gives an extent about 1,076,233
		// units wide and 324,384 units high.
		map.setExtent(env);

		// The MapView itself is the whole content view, with no layout file.
		setContentView(map);

		// The fixed settings are set once here. Each tap fills its own copy of them.
		params = new IdentifyParameters();
		params.setTolerance(20); // sets tolerance for map tapping
		params.setDPI(98);

		// identify on layers 0 through 6
		params.setLayers(new int[] { 0, 1, 2, 3, 4, 5, 6 });
		params.setLayerMode(0);

		map.setOnSingleTapListener(new OnSingleTapListener() {
			private static final long serialVersionUID = 1L;

			public void onSingleTap(float x, float y) {

				// Taps made before the map has loaded are ignored.
				if (map.isLoaded()) {
					// A task still running keeps the copy it was given.
					IdentifyParameters params = Identify.this.params.copy();
					Point identifyPoint = map.toMapPoint(x, y);

					// set the identify geometry
					params.setGeometry(identifyPoint);
					// set spatial reference
					params.setSpatialReference(map.getSpatialReference());
					// set the view dimensions
					params.setMapHeight(map.getHeight());
					params.setMapWidth(map.getWidth());
					// set the extent/bounding box
					Envelope env = new Envelope();
					// A new envelope is filled from the current extent instead of passing the
					// map's own extent object.
					map.getExtent().queryEnvelope(env);
					params.setMapExtent(env);

					// execute the identify call off the UI thread
					MyIdentifyTask mTask = new MyIdentifyTask(identifyPoint);
					// Each tap starts a new task, anchored at the tapped map point.
					mTask.execute(params);
				}
			}
		});

	}

	/**
	 * Sets up the layout for callout window
	 */
	private ViewGroup createIdentifyContent(List<IdentifyResult> list) {

		// initialize layout view
		LinearLayout layout = new LinearLayout(this);
		// Sizes are in pixels: the layout is 350 by 60 and the spinner is 300 by 80.
		layout.setLayoutParams(new ViewGroup.LayoutParams(350, 60));
		layout.setOrientation(LinearLayout.VERTICAL);

		// spinner result adapter and custom adapter
		IdentifyResultSpinner content = new IdentifyResultSpinner(this, list);
		content.setClickable(true);
		MyIdentifyAdapter adapter = new MyIdentifyAdapter(this, list);
		content.setAdapter(adapter);

		// initialize the spinner callout content
		content.setLayoutParams(new ViewGroup.LayoutParams(300, 80));

		layout.addView(content);

		return layout;
	}

	/**
	 * Manages activity life cycle - when activity is paused, MapView is
	 * notified to manage resources
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The map is paused with the activity and unpaused in onResume.
		map.pause();

	}

	/**
	 * Manages activity life cycle - when resumed, the MapView is unpaused
	 */
	@Override
	protected void onResume() {
		super.onResume();
		map.unpause();
	}
}
