package com.fenberel.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Makes the battery icons of all open screens blink while the battery is low.
 */
public class BatteryUtil {
	private static final long FLICKER_INTERVAL = 500;

	private static BatteryUtil instance;

	/**
	 * Held weakly so a closed screen's icon can be collected; cleared ones are dropped.
	 */
	private final List<WeakReference<ImageView>> views = new ArrayList<WeakReference<ImageView>>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private boolean isFlickering;

	private boolean isShown = true;

	public static synchronized BatteryUtil getInstance() {
		if (instance == null) {
			instance = new BatteryUtil();
		}
		return instance;
	}

	/**
	 * Adds the icon once. While blinking, a new icon takes the current phase at once.
	 */
	public void addView(ImageView view) {
		if (view == null) {
			return;
		}
		Iterator<WeakReference<ImageView>> it = views.iterator();
		while (it.hasNext()) {
			ImageView iv = it.next().get();
			if (iv == null) {
				it.remove();
			} else if (iv == view) {
				return;
			}
		}
		views.add(new WeakReference<ImageView>(view));
		if (isFlickering) {
			view.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 0 starts blinking (visible and invisible in turn every 500 ms; a second 0 changes nothing),
	 * 1 stops it and leaves the icons visible. Other states are ignored.
	 */
	public void batteryFlicker(int state) {
		if (state == 0) {
			if (!isFlickering) {
				isFlickering = true;
				handler.postDelayed(flicker, FLICKER_INTERVAL);
			}
		} else if (state == 1) {
			isFlickering = false;
			handler.removeCallbacks(flicker);
			isShown = true;
			setVisibility(View.VISIBLE);
		}
	}

	private void setVisibility(int visibility) {
		Iterator<WeakReference<ImageView>> it = views.iterator();
		while (it.hasNext()) {
			ImageView iv = it.next().get();
			if (iv == null) {
				it.remove();
			} else {
				iv.setVisibility(visibility);
			}
		}
	}

	private final Runnable flicker = new Runnable() {

		@Override
		public void run() {
			isShown = !isShown;
			setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
			handler.postDelayed(this, FLICKER_INTERVAL);
		}
	};
}
