package com.fenberel.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Blinks one TextView (the row number of an alarming probe) by toggling its selected state every
 * 500 ms on the main thread.
 */
public class FoodFlashControl {
	private static final long FLASH_INTERVAL = 500;

	private final Activity activity;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private TextView selectableTV;

	private boolean isRunning;

	public FoodFlashControl(Activity activity) {
		this.activity = activity;
	}

	public void setSelectableTextView(TextView textView) {
		this.selectableTV = textView;
	}

	/**
	 * The first toggle comes 500 ms after the call. A call while flashing does nothing.
	 */
	public void startFlash() {
		if (!isRunning) {
			isRunning = true;
			handler.postDelayed(flash, FLASH_INTERVAL);
		}
	}

	/**
	 * Drops the pending toggle and leaves the view unselected.
	 */
	public void stopFlash() {
		isRunning = false;
		handler.removeCallbacks(flash);
		if (selectableTV != null) {
			selectableTV.setSelected(false);
		}
	}

	/**
	 * Stops by itself once the activity is finishing, so a closed screen's row stops blinking.
	 */
	private final Runnable flash = new Runnable() {

		@Override
		public void run() {
			if (activity != null && activity.isFinishing()) {
				stopFlash();
				return;
			}
			if (selectableTV != null) {
				selectableTV.setSelected(!selectableTV.isSelected());
			}
			handler.postDelayed(this, FLASH_INTERVAL);
		}
	};
}
