/*
 * Runs the session as a one-test JUnit run, so the app lives inside Robolectric's sandbox; the
 * process exits with 1 if that run fails.
 */
package com.ucprpo.ncreport.stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for the device's launcher: starts the stand-in server, points the app's hosts at it
 * through the proxy setting, starts the app under Robolectric and prints its screen. Then it reads
 * commands, one a line, and prints the screen after each: click TEXT, tap X Y, back, quit.
 */
public final class DeviceLauncher {

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(0).start();
		server.useAsProxy();
		Result result = JUnitCore.runClasses(Session.class);
		result.getFailures().forEach(failure -> failure.getException().printStackTrace());
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The app's run inside Robolectric's sandbox. */
	@RunWith(RobolectricTestRunner.class)
	public static class Session {

		@Test
		public void run() throws Exception {
			Device device = Device.start();
			System.out.print(device.screen());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
				String[] words = line.trim().split("\\s+", 2);
				try {
					if (words[0].equals("click") && words.length == 2) {
						device.click(words[1]);
					} else if (words[0].equals("tap") && words.length == 2) {
						String[] xy = words[1].split("\\s+");
						device.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
					} else if (words[0].equals("back")) {
						device.back();
					} else {
						System.out.println("commands: click TEXT, tap X Y, back, quit");
						continue;
					}
				} catch (IllegalArgumentException e) {
					System.out.println(e.getMessage());
				}
				System.out.println("----");
				System.out.print(device.screen());
				if (device.activity() == null) {
					return;
				}
			}
		}
	}
}
