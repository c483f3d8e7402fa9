/*
 * Base class for these Robolectric tests. Before each test it clears the app's static singletons
 * and shared lists by reflection, then turns Bluetooth on, grants permissions and lets media play.
 * After each test it destroys every activity it opened. Tests open screens through start, which
 * records each controller in started and makes that activity the top of the running task. idle and
 * check advance the main looper, and soundPlaying and nextStarted read what the app did.
 */
package com.fenberel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.fenberel.base.BaseActivity;
import com.fenberel.base.adapter.BaseMainActivity;
import com.fenberel.base.adapter.BaseWatcherActivity;
import com.fenberel.ble.BleUtils;
import com.fenberel.ble.BlueToothDeviceBean;
import com.fenberel.db.DBHelper;
import com.fenberel.db.FoodDBHelper;
import com.fenberel.db.LibDBHelper;
import com.fenberel.service.SoundingService;
import com.fenberel.standin.ThermometerStandIn;
import com.fenberel.thermotimer.FoodChoiceActivity;
import com.fenberel.thermotimer.MainActivity;
import com.fenberel.thermotimer.MiniMainActivity;
import com.fenberel.thermotimer.MyApplication;
import com.fenberel.thermotimer.bean.MiniProbeBean;
import com.fenberel.util.BatteryUtil;
import com.fenberel.util.BluetoothUtil;
import com.fenberel.util.NotificationUtil;
import com.fenberel.util.PlayerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Puts the phone in the state a user has (Bluetooth on, permissions granted, media that plays) and
 * gives each test the app's static state fresh, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTesting {
	/**
	 * Fixed addresses that tests give to thermometers and to stored device rows.
	 */
	public static final String T2_ADDRESS = "0C:1A:10:00:00:01";
	public static final String MINI_ADDRESS = "0C:1A:10:00:00:02";
	protected Application app;
	/**
	 * Every controller that start created in this test, in order; close and destroy walk this
	 * list.
	 */
	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	@Before
	public void phone() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Each class's static instance is set to null, so the next getInstance builds a new one
		// against this test's application. Static fields are not reset between tests on their own.
		for (Class<?> cls : new Class<?>[] { BluetoothUtil.class, NotificationUtil.class, PlayerUtil.class,
				BatteryUtil.class, com.fenberel.base.ActivityManager.class, BleUtils.class,
				com.fenberel.thermotimer.dialog.MyBaseDialog.class }) {
			set(cls, "instance", null);
		}
		set(DBHelper.class, "sDB", null);
		set(LibDBHelper.class, "sDB", null);
		set(FoodDBHelper.class, "instance", null);
		set(BleUtils.class, "allDeviceMap", new LinkedHashMap<>());
		set(BaseWatcherActivity.class, "probeBeans", new ArrayList<>());
		set(BaseWatcherActivity.class, "isAllowCheckingAlarming", true);
		set(BaseMainActivity.class, "currentDevice", new BlueToothDeviceBean());
		set(BaseActivity.class, "devicetype", "all");
		set(BaseActivity.class, "activityname", "");
		// isConnected is public, so it is assigned directly instead of through set.
		BaseActivity.isConnected = false;
		set(MiniMainActivity.class, "nowProbeBean", new MiniProbeBean());
		set(FoodChoiceActivity.class, "list", new ArrayList<>());
		// These lists are emptied in place; the list objects themselves are kept.
		MyApplication.dataBeans.clear();
		MainActivity.onebeans.clear();
		MainActivity.twobeans.clear();
		set(SoundingService.class, "running", false);
		set(SoundingService.class, "isPause", false);
		// Reports the default adapter as enabled, so the app's Bluetooth-on checks pass.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// These are granted up front so the app's runtime permission checks succeed.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Every data source is reported as 500 ms of media with no preparation delay, so
		// MediaPlayer can prepare and play any sound the app sets.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/** Ends the screens a test opened, so their alarm checks stop with it. */
	@After
	public void close() {
		// Screens already taken down through destroy are skipped, so each screen is destroyed only
		// once.
		for (ActivityController<? extends Activity> screen : started) {
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
		// ImageLoader is a process-wide singleton; destroying it lets the next test's screens
		// initialize it again.
		ImageLoader.getInstance().destroy();
	}

	/**
	 * Writes a static field by reflection, private ones included. A wrong name throws, which fails
	 * the setup.
	 */
	private static void set(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Starts the activity as the launcher or a screen would, and makes it the running task's top. */
	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the returned activity is
		// fully shown.
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		started.add(screen);
		T activity = screen.get();
		// Marking it top after setup means each later start replaces the previous top.
		onTop(activity);
		return activity;
	}

	/** Closes the screen as the system does when the user leaves it for good. */
	protected void destroy(Activity activity) {
		// Every controller holding this activity is paused, stopped and destroyed; an activity not
		// opened through start is ignored.
		for (ActivityController<? extends Activity> screen : started) {
			if (screen.get() == activity) {
				screen.pause().stop().destroy();
			}
		}
	}

	/**
	 * Opens the screen with a plain explicit intent that carries no extras.
	 */
	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app, cls));
	}

	/**
	 * Replaces the shadow task list with one task whose top and base are both this activity, so
	 * getRunningTasks reports it as the running screen.
	 */
	protected static void onTop(Activity activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		task.baseActivity = activity.getComponentName();
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** Runs the main thread for that many milliseconds of the phone's time. */
	protected static void idle(long millis) {
		// Advances the paused main looper's clock and runs every task due within that time;
		// idle(0) runs only the tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the watcher's 500 ms alarm check run once on the main thread. */
	protected static void check() throws InterruptedException {
		// The 700 ms wall-clock sleep covers one 500 ms period with margin. idle(0) then runs
		// whatever was posted to the main looper in that time.
		Thread.sleep(700);
		idle(0);
	}

	/** Whether the alarm or preview sound is playing now. */
	protected static boolean soundPlaying() throws Exception {
		// Reads PlayerUtil's private player field; a player that was never created counts as not
		// playing.
		Field field = PlayerUtil.class.getDeclaredField("player");
		field.setAccessible(true);
		MediaPlayer player = (MediaPlayer) field.get(PlayerUtil.getInstance());
		return player != null && player.isPlaying();
	}

	protected Intent nextStarted() {
		// Each call takes one recorded start off the list, so repeated calls walk the starts in
		// order.
		return shadowOf(app).getNextStartedActivity();
	}

	/** The T2 main screen, opened from the device list for a T2 stand-in, once connected. */
	protected MainActivity connectedT2(ThermometerStandIn t2) {
		// Passes deviceAddress the way the device list does.
		MainActivity main = start(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("deviceAddress", t2.getDevice().getAddress()));
		// 1500 ms of looper time lets the connection steps run before the test inspects the
		// screen.
		idle(1500);
		return main;
	}

	/**
	 * Mini Grill counterpart of connectedT2, with the same address extra and the same 1500 ms
	 * wait.
	 */
	protected MiniMainActivity connectedMini(ThermometerStandIn mini) {
		MiniMainActivity main = start(MiniMainActivity.class,
				new Intent(app, MiniMainActivity.class).putExtra("deviceAddress", mini.getDevice().getAddress()));
		idle(1500);
		return main;
	}
}
