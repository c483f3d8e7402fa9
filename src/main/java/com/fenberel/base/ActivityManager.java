package com.fenberel.base;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's activities in the order they were created, so screens can close each other.
 */
public class ActivityManager {
	private static ActivityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes and drops the current activity: the newest one added that is not already finishing.
	 */
	public void finishActivity() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (!activity.isFinishing()) {
				activities.remove(i);
				activity.finish();
				return;
			}
		}
	}

	/**
	 * Finishes and drops every activity of that class.
	 */
	public void finishActivity(Class<?> cls) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass() == cls) {
				activities.remove(i).finish();
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public void showAllActivity() {
		for (Activity activity : activities) {
			Log.v("ActivityManager", activity.getClass().getName());
		}
	}
}
