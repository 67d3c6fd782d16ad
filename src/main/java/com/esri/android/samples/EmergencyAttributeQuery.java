/*
 * Shows one list row for each incident whose POINT_TYPE is Emergency. The attribute query runs on
 * a background thread, and its result is turned into text rows on the UI thread. A failed request
 * or an empty result replaces the list with a message.
 */
package com.esri.android.samples;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.core.map.Graphic;
import com.esri.core.tasks.ags.query.Query;
import com.esri.core.tasks.ags.query.QueryTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the incidents reported as emergencies, queried by attribute from the incident layer.
 */
public class EmergencyAttributeQuery extends Activity {

	private static final String LAYER_URL =
			"http://gis.example/ArcGIS/rest/services/Android_Pothole_Mapservice/MapServer" + "/0";

	ListView list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ListView(this);
		setContentView(list);
		new AsyncTask<Void, Void, Graphic[]>() {
			@Override
			protected Graphic[] doInBackground(Void... none) {
				Query query = new Query();
				query.setWhere("POINT_TYPE = 'Emergency'");
				// The wildcard requests all fields, which covers the four that describe reads.
				query.setOutFields(new String[] { "*" });
				try {
					return new QueryTask(LAYER_URL).execute(query);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Graphic[] incidents) {
				// null means the request threw, while an empty array means it succeeded with no
				// match. Each case gets its own message, shown in place of the list.
				if (incidents == null || incidents.length == 0) {
					TextView message = new TextView(EmergencyAttributeQuery.this);
					message.setText(incidents == null ? "The emergency query failed." : "No emergency incidents found.");
					setContentView(message);
					return;
				}
				List<String> lines = new ArrayList<String>();
				for (Graphic incident : incidents) {
					lines.add(describe(incident.getAttributes()));
				}
				list.setAdapter(new ArrayAdapter<String>(EmergencyAttributeQuery.this,
						android.R.layout.simple_list_item_1, lines));
			}
		}.execute();
	}

	/**
	 * One line per incident: its type, status, comments and date posted.
	 */
	static String describe(Map<String, Object> attributes) {
		// For attributes POINT_TYPE=Emergency, STATUS=Open, COMMENTS=Deep, Date_Posted=5, the line
		// is "Emergency - Open - Deep - 5". A missing key appears as the text null.
		return attributes.get("POINT_TYPE") + " - " + attributes.get("STATUS") + " - " + attributes.get("COMMENTS")
				+ " - " + attributes.get("Date_Posted");
	}
}
