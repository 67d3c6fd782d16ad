/*
 * Drives the app's screens under Robolectric with a fresh StandInServer per test, reloaded from
 * the seed file, so edits made in one test never reach another. Device starts the launcher
 * activity, and each click or tap waits for background work before screen() reads the texts. tapAt
 * turns map coordinates into pixels of the current extent, so that taps land on seeded incidents.
 */
package com.ucprpo.ncreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import java.util.Collections;

import com.esri.android.map.MapView;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.internal.request.ApplyEditsTask;
import com.esri.core.internal.request.EditParameters;
import com.esri.core.map.Graphic;
import com.ucprpo.ncreport.stubs.Device;
import com.ucprpo.ncreport.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's screens, started from its launcher activity with the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	StandInServer server;
	Device device;

	@Before
	public void start() {
		server = new StandInServer(0).start();
		server.useAsProxy();
		device = Device.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Assumes the map is the first child of the activity's content view.
	 */
	private MapView map() {
		return (MapView) ((ViewGroup) device.activity().findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Taps the map where it shows this map point. */
	private void tapAt(double x, double y) {
		// Map y grows upward while pixel y grows downward, hence ymax − y. For example, an extent
		// of 10..110 by 20..70 on 200 by 100 pixels puts map point (60, 45) at pixel (100, 50).
		Envelope extent = map().getExtent();
		device.tap((float) ((x - extent.getXMin()) / (extent.getXMax() - extent.getXMin()) * map().getWidth()),
				(float) ((extent.getYMax() - y) / (extent.getYMax() - extent.getYMin()) * map().getHeight()));
	}

	@Test
	public void startShowsTheDisclaimerThatOkCloses() {
		assertTrue(device.screen().startsWith("DISCLAIMER:"));
		device.click("OK");
		String menu = device.screen();
		assertFalse(menu.contains("DISCLAIMER:"));
		assertTrue(menu, menu.startsWith("[View Reports]\n[Projects]\n[Report Emergency]\n[Send Feedback]\n"));
	}

	@Test
	public void viewReportsShowsTheAttributesOfATappedIncident() {
		device.click("OK");
		device.click("View Reports");
		tapAt(-9350000.5, 4150000.2);
		String popup = device.screen();
		assertTrue(popup, popup.contains("POINT_TYPE: Pothole\nSTATUS: Open\nDate_Posted: "));
	}

	@Test
	public void projectsOpensTheCalloutOfATappedIncident() throws Exception {
		device.click("OK");
		device.click("Projects");
		tapAt(-8880000.3, 4160000.0);
		String callout = device.screen();
		assertTrue(callout, callout.matches("(?s)Incident: Emergency\n\nCurrent Status: Open\n\nDescription: .+\n\nDate Posted: 2012-.*"));
		// A report sent with its type alone: the missing values show as null.
		EditParameters report = new EditParameters();
		report.adds = new Graphic[] { new Graphic(new Point(-8700000, 4200000), Collections.<String, Object>singletonMap("POINT_TYPE", "Debris")) };
		// The report goes straight to the layer through the request layer rather than through the
		// app, so the next tap finds a feature that has only POINT_TYPE.
		new ApplyEditsTask(report, "http://gis.example/ArcGIS/rest/services/Android_Pothole_Mapservice/FeatureServer/0", null, null).execute();
		tapAt(-8700000, 4200000);
		callout = device.screen();
		assertTrue(callout, callout.startsWith("Incident: Debris\n\nCurrent Status: null\n\nDescription: null\n\nDate Posted: null\n"));
	}

	@Test
	public void projectsCalloutIsEmptyFarFromIncidentsAndMissingWhenTheRequestFails() {
		device.click("OK");
		device.click("Projects");
		tapAt(-9440000, 4070000);
		ViewGroup callout = map().getCallout();
		assertEquals(0, ((ViewGroup) ((ViewGroup) callout.getChildAt(0)).getChildAt(0)).getChildCount());
		// With the server stopped, the identify request fails; clearing the callout first shows
		// that the failure adds no views at all.
		server.stop();
		callout.removeAllViews();
		tapAt(-8880000.3, 4160000.0);
		assertEquals(0, callout.getChildCount());
	}

	@Test
	public void projectsIgnoresTapsUntilTheMapHasLoaded() {
		device.click("OK");
		// Stopping the server before Projects keeps the map from loading, so the later tap has
		// nothing to act on.
		server.stop();
		device.click("Projects");
		assertFalse(map().isLoaded());
		tapAt(-8880000.3, 4160000.0);
		assertEquals(0, map().getCallout().getChildCount());
	}

	@Test
	public void reportEmergencyListsTheEmergencies() {
		device.click("OK");
		device.click("Report Emergency");
		String list = device.screen();
		// Splitting with limit -1 keeps trailing empty parts, so n occurrences give n + 1 parts:
		// three entries give 4, and 4 minus one is 3.
		assertEquals(list, 3, list.split("Emergency - ", -1).length - 1);
		assertFalse(list.contains("Pothole"));
	}

	@Test
	public void sendFeedbackOffersTheEmailApps() {
		device.click("OK");
		device.click("Send Feedback");
		// The chooser intent has no component, so Device records it as text, and screen() prints
		// it after the view texts.
		String chooser = device.screen();
		assertTrue(chooser, chooser.contains("intent android.intent.action.CHOOSER android.intent.extra.INTENT=["
				+ "intent android.intent.action.SEND type=message/rfc822 "));
		assertTrue(chooser, chooser.contains(" android.intent.extra.EMAIL=[feedback@mail.example]"));
		assertTrue(chooser, chooser.contains(" android.intent.extra.SUBJECT=NC Report Feed Back "));
	}

	@Test
	public void toMapPointTurnsTheCornersIntoTheExtentsCorners() {
		MapView map = new MapView(device.activity());
		map.setExtent(new Envelope(10, 20, 110, 70));
		map.layout(0, 0, 200, 100);
		assertEquals(10, map.toMapPoint(0, 0).getX(), 1e-9);
		assertEquals(70, map.toMapPoint(0, 0).getY(), 1e-9);
		assertEquals(110, map.toMapPoint(200, 100).getX(), 1e-9);
		assertEquals(20, map.toMapPoint(200, 100).getY(), 1e-9);
	}
}
