/*
 * Every action ends in settle. It waits while the AsyncTasks counted through the overridden
 * executor run, idles the main looper, and then opens the next started activity or records an
 * intent it cannot open.
 */
package com.ucprpo.ncreport.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.esri.android.map.MapView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Stand-in for the device: hosts the app under Robolectric as a launcher would. It starts the
 * manifest's launcher activity, follows the activities the app starts, delivers clicks, taps and
 * back, waits for the background work, and reads the screen. No app logic.
 */
public final class Device {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/** The intents started that no activity of the app takes, such as a chooser. */
	private final List<String> sent = new ArrayList<>();

	/** The app's AsyncTasks that have not ended. */
	private final AtomicInteger running = new AtomicInteger();

	/** Starts the manifest's launcher activity. */
	public static Device start() {
		Device device = new Device();
		ExecutorService workers = Executors.newCachedThreadPool();
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			device.running.incrementAndGet();
			workers.execute(() -> {
				try {
					task.run();
				} finally {
					device.running.decrementAndGet();
				}
			});
		});
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		device.open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
		return device;
	}

	public Activity activity() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	private void open(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			if (!stack.isEmpty()) {
				stack.peek().pause().stop();
			}
			stack.push(Robolectric.buildActivity(type, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		settle();
	}

	/** Runs the main looper until no background work of the app is left, then follows what the app started. */
	public void settle() {
		long end = System.currentTimeMillis() + 20000;
		do {
			while (running.get() > 0 && System.currentTimeMillis() < end) {
				LockSupport.parkNanos(20000000);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		} while (running.get() > 0 && System.currentTimeMillis() < end);
		Intent started = activity() == null ? null : shadowOf(activity()).getNextStartedActivity();
		if (started != null) {
			// An intent without a component is only recorded as text and is never resolved against
			// intent filters as Android would, so even an implicit intent that an app activity
			// declares is not opened.
			if (started.getComponent() != null) {
				open(started);
			} else {
				sent.add(describe(started));
			}
		}
	}

	private static String describe(Intent intent) {
		StringBuilder text = new StringBuilder("intent " + intent.getAction());
		if (intent.getType() != null) {
			text.append(" type=").append(intent.getType());
		}
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				text.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
						: value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
			}
		}
		return text.toString();
	}

	private static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View root() {
		Dialog dialog = dialog();
		return dialog != null ? dialog.getWindow().getDecorView() : activity().getWindow().getDecorView();
	}

	/** The screen: the texts of the visible views, of the showing dialog when there is one. */
	public String screen() {
		StringBuilder text = new StringBuilder();
		if (activity() == null) {
			text.append("(the app has closed)\n");
		} else {
			for (View view : views(root())) {
				if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
					text.append(view instanceof Button ? "[" + ((TextView) view).getText() + "]"
							: ((TextView) view).getText()).append('\n');
				}
			}
		}
		for (String intent : sent) {
			text.append(intent).append('\n');
		}
		sent.clear();
		return text.toString();
	}

	private static List<View> views(View view) {
		List<View> all = new ArrayList<>();
		all.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.addAll(views(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all;
	}

	/** Clicks the button, dialog button or list row that shows this text. */
	public void click(String label) {
		for (View view : views(root())) {
			if (view instanceof TextView && view.isShown() && label.contentEquals(((TextView) view).getText())) {
				if (view.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) view.getParent();
					int position = list.getPositionForView(view);
					list.performItemClick(view, position, list.getItemIdAtPosition(position));
				} else {
					view.performClick();
				}
				settle();
				return;
			}
		}
		throw new IllegalArgumentException("nothing shows " + label);
	}

	/** A single tap at view pixels of the map, through its own touch handling. */
	public void tap(float x, float y) {
		for (View view : views(root())) {
			if (view instanceof MapView) {
				long now = SystemClock.uptimeMillis();
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				settle();
				return;
			}
		}
		throw new IllegalArgumentException("no map on the screen");
	}

	/**
	 * Dismisses the dialog or pops the top activity directly, and never calls onBackPressed as the
	 * back key on a device does, so the app's own back handling is not exercised.
	 */
	public void back() {
		Dialog dialog = dialog();
		if (dialog != null) {
			dialog.dismiss();
		} else {
			stack.pop().pause().stop().destroy();
			if (!stack.isEmpty()) {
				stack.peek().restart().resume();
			}
		}
		settle();
	}
}
