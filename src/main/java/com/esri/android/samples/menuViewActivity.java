package com.esri.android.samples;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.esri.arcgis.android.samples.identifytask.Identify;
import com.ucprpo.ncreport.R;

/**
 * Handles default behavior of main menu view
 * 
 */

public class menuViewActivity extends Activity {

	/**
	 * The disclaimer dialog is built and shown in every onCreate, so it appears again whenever the
	 * activity is recreated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuview);
		
		//show pop-up with disclaimer of use information
		AlertDialog alertDialog = new AlertDialog.Builder(
				menuViewActivity.this).create();
		alertDialog.setTitle("DISCLAIMER:");
		alertDialog.setMessage("This application should be used to report incidents " +
				"from a safe location. Please use common sense when using this app. " +
				"Do not srand in the middle of the road, in traffic, or use this "
				+ "application while driving.\n\n"
				+ "The Example Planning Office is not responsible for any damages or injuries that may "
				+ "occur while collecting data or reporting an incident.\n\n"
				+ "Please Collect Data Safely!\n\n" 
				+ "Thank you!");
		// The listener does nothing, so OK only dismisses the dialog.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// show alert
		alertDialog.show();

	}

	/**
	 * Opens the map view of reported incidents
	 * @param view
	 */
	public void onclickGotoReport(View view) {
		Intent intent = new Intent(this, PopupInWebmapForViewing.class);
		startActivity(intent);
	}

	/**
	 * Opens the identify map view
	 * @param view
	 */
	public void onclickGotoProjects(View view) {
		Intent intent = new Intent(this, Identify.class);
		startActivity(intent);
	}

	/**
	 * Opens the emergency report view
	 * @param view
	 */
	public void onclickGotoReportEmergency(View view) {
		Intent intent = new Intent(this, EmergencyAttributeQuery.class);
		startActivity(intent);
	}

	/**
	 * Lets the user pick an email application to send feedback
	 * @param view
	 */
	public void onclickGotoContacts(View view) {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);

		// The message/rfc822 type limits the offered apps to those that handle email.
		i.setType("message/rfc822");

		// EXTRA_EMAIL must be a String array, even for a single recipient.
		i.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "feedback@mail.example" });
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, "NC Report Feed Back");
		i.putExtra(android.content.Intent.EXTRA_TEXT, "");
		// A chooser is shown each time instead of going straight to a default email app.
		startActivity(Intent.createChooser(i, "Select email application."));
	}
}
