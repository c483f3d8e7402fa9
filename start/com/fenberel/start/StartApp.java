/*
 * Runs the whole app under Robolectric for a look by hand, not as an assertion. StartApp keeps its
 * own stack of ActivityControllers, the last one being the screen shown, and moves time on in 100
 * ms steps. After each step it opens the activities the app started, closes finished ones and
 * resumes whatever ends on top, then prints that screen's texts when they change. On the device
 * list it taps the named device if one was given, and it stops once the chosen screen has been
 * shown long enough or an overall limit is reached.
 */
package com.fenberel.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberel.standin.ThermometerStandIn;
import com.fenberel.thermotimer.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as Android would, under Robolectric, with a "T2 multiple" and a "Mini Grill"
 * stand-in in range, and prints each screen's name and texts as it comes up or changes.
 * -Ddevice names the device to tap on the device list, -Dseconds how long to stay on its screen.
 * -Dactivity names an activity to start by its explicit intent instead of the launcher's, shown
 * for -Dseconds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * Opened screens, oldest first; top() reads the last entry.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	/**
	 * The last line printed, so an unchanged screen is not printed again.
	 */
	private String shown = "";

	@Test
	public void start() {
		String device = System.getProperty("device", "");
		String activity = System.getProperty("activity", "");
		// Defaults: no device to tap, start from the launcher, stay 10 s.
		int seconds = Integer.getInteger("seconds", 10);
		Application app = RuntimeEnvironment.getApplication();
		// Bluetooth reads as on, so the app can scan without asking to turn it on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Granted up front, so permission checks succeed without a request.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Any sound source the app plays is given a 500 ms length, so Robolectric's media player
		// accepts it.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ThermometerStandIn.t2("0C:1A:10:00:00:01").setTemperature(20, 0.5f);
		// The T2 starts at 20 degrees rising 0.5 per second, the Mini at 25 rising 1 per second.
		ThermometerStandIn.mini("0C:1A:10:00:00:02").setTemperature(25, 1);

		open(activity.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app.getPackageName(), activity));
		// -1 until a MainActivity is on top; with -Dactivity the count starts at once.
		long deviceScreenAt = activity.isEmpty() ? -1 : 0;
		// Ten steps a second for at most 30 s plus the stay; the default 10 s allows 400 steps.
		for (int tenth = 0; tenth < 10 * (30 + seconds); tenth++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next;
			// Takes every start the app asked for during the step; intents without a component are
			// skipped.
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (next.getComponent() != null) {
					open(next);
				}
			}
			closeFinished();
			Activity top = top();
			print(top);
			String name = top.getClass().getSimpleName();
			if (name.equals("EquipmentChoiceActivity") && !device.isEmpty()) {
				// Tried every step; tap does nothing until the device's row is on screen.
				tap((ListView) top.findViewById(R.id.device_listview), device);
			} else if (name.equals("EquipmentChoiceActivity") && tenth > 60) {
				break;
			} else if (name.contains("MainActivity") && deviceScreenAt < 0) {
				deviceScreenAt = tenth;
			}
			// For example, a MainActivity first on top at step 120 with 10 s to stay ends the run
			// at step 220.
			if (deviceScreenAt >= 0 && tenth >= deviceScreenAt + 10 * seconds) {
				break;
			}
		}
	}

	private void open(Intent intent) {
		try {
			// Fails with IllegalStateException when the class named in the intent cannot be
			// loaded.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			if (!screens.isEmpty()) {
				// The old top is paused before the new one is set up, as Android orders it.
				screens.get(screens.size() - 1).pause();
			}
			screens.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Activity top = top();
		// Reports the new top as the only running task, so code that looks up running tasks
		// through ActivityManager finds it.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top.getComponentName();
		task.baseActivity = top.getComponentName();
		shadowOf((ActivityManager) top.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private void closeFinished() {
		// Walks from the top down, so removing entry i does not shift those still to be checked.
		for (int i = screens.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> screen = screens.get(i);
			if (screen.get().isFinishing()) {
				screens.remove(i);
				// After the removal, i equal to the new size means the removed screen was the top.
				boolean wasTop = i == screens.size();
				screen.pause().stop().destroy();
				if (wasTop && !screens.isEmpty()) {
					// Only when the top was closed does the one below come back to the foreground.
					screens.get(screens.size() - 1).resume();
				}
			}
		}
	}

	private Activity top() {
		return screens.get(screens.size() - 1).get();
	}

	private void tap(ListView list, String device) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child i shows adapter position first visible plus i; every item is taken to be a
			// BluetoothDevice.
			Object item = list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
			if (device.equals(((android.bluetooth.BluetoothDevice) item).getName())) {
				System.out.println("-- tap " + device);
				list.getChildAt(i).findViewById(R.id.device_item_layout).performClick();
				return;
			}
		}
	}

	private void print(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		String screen = activity.getClass().getSimpleName() + ": " + String.join(" | ", texts);
		// Printed only when the screen name or any text differs from the last line.
		if (!screen.equals(shown)) {
			System.out.println(screen);
			shown = screen;
		}
	}

	private static void collect(View view, List<String> texts) {
		// Hidden or gone views and everything inside them are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are skipped and line breaks become spaces, so each screen prints as a
		// single line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().replace('\n', ' '));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
