package com.fenberel.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown on the main thread. Every interval after start it adds interval to the elapsed time
 * and calls onTick with what is left, or onFinish once nothing is left: (3000, 1000) gives
 * onTick(2000) at 1 s, onTick(1000) at 2 s and onFinish at 3 s.
 */
public class CountUtil {
	private final long millisInFuture;
	private final long interval;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long elapsed;
	private CountListener listener;

	public interface CountListener {
		void onTick(long millisUntilFinished);

		void onFinish();
	}

	/**
	 * An interval below 1 ms counts as 1 ms, so the countdown always reaches its end.
	 */
	public CountUtil(long millisInFuture, long interval) {
		this.millisInFuture = millisInFuture;
		this.interval = Math.max(1, interval);
	}

	/**
	 * Starts from the full duration; a running count is restarted.
	 */
	public void start(CountListener listener) {
		this.listener = listener;
		handler.removeCallbacks(tick);
		elapsed = 0;
		handler.postDelayed(tick, interval);
	}

	/**
	 * Cancels the pending tick; no further onTick or onFinish is called.
	 */
	public void stop() {
		handler.removeCallbacks(tick);
	}

	/**
	 * The next tick is posted before onTick runs, so a listener may call stop() from onTick.
	 */
	private final Runnable tick = new Runnable() {

		@Override
		public void run() {
			elapsed += interval;
			if (elapsed < millisInFuture) {
				handler.postDelayed(this, interval);
				if (listener != null) listener.onTick(millisInFuture - elapsed);
			} else {
				stop();
				if (listener != null) listener.onFinish();
			}
		}
	};
}
