/*
 * Sets a probe countdown with the timer screen's three wheels, driven by synthetic touch drags.
 * Reset puts all three wheels back to zero. Starting at zero shows a toast and leaves the probe
 * without a time. Starting at 1:02:03 sets the probe's time and finishes the screen.
 */
package com.fenberel.thermotimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenberel.AppTesting;
import com.fenberel.base.adapter.BaseWatcherActivity;
import com.fenberel.standin.ThermometerStandIn;
import com.fenberel.thermotimer.bean.ProbeBean;
import com.fenberel.ui.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TimerActivityTest extends AppTesting {

	@Test
	public void wheelsSetTheProbeCountdown() {
		connectedT2(ThermometerStandIn.t2(T2_ADDRESS));
		TimerActivity timer = start(TimerActivity.class, new Intent(app, TimerActivity.class)
				.putExtra("position", 0).putExtra("devicetype", "Grob"));
		WheelView hours = timer.findViewById(R.id.hours);
		WheelView minutes = timer.findViewById(R.id.minute);
		WheelView seconds = timer.findViewById(R.id.second);
		ProbeBean probe = BaseWatcherActivity.probeBeans.get(0);

		// Each drag lands its wheel on the item equal to the number of items moved.
		drag(hours, 1);
		drag(minutes, 2);
		drag(seconds, 3);
		assertEquals(1, hours.getCurrentItem());
		assertEquals(2, minutes.getCurrentItem());
		assertEquals(3, seconds.getCurrentItem());
		timer.findViewById(R.id.reset_textview).performClick();
		assertEquals(0, hours.getCurrentItem() + minutes.getCurrentItem() + seconds.getCurrentItem());
		timer.findViewById(R.id.start_textview).performClick();
		// A zero time is refused, and the probe stays without a time.
		assertEquals(timer.getString(R.string.time_setting_mast), ShadowToast.getTextOfLatestToast());
		assertFalse(probe.isTimeSet());
		assertFalse(timer.isFinishing());

		drag(hours, 1);
		drag(minutes, 2);
		drag(seconds, 3);
		timer.findViewById(R.id.start_textview).performClick();
		assertTrue(probe.isTimeSet());
		assertEquals("01:02:03", probe.getFormatedTime());
		assertTrue(timer.isFinishing());
	}

	/** A finger put on the wheel and moved up by that many item heights. */
	private static void drag(WheelView wheel, int items) {
		// Item height is taken as one fifth of the wheel height; a zero height would mean the
		// wheel was never laid out and every drag would move nowhere.
		float itemHeight = wheel.getHeight() / 5f;
		assertTrue(itemHeight > 0);
		// The drag starts at the wheel's middle; for a 250 px wheel, the item height is 50 and
		// three items move through 74, 24 and −26, where the up event also lands.
		float y = wheel.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= items; i++) {
			// Each step moves one item height plus 1 px, putting the finger just past the next
			// item boundary.
			wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y - i * itemHeight - 1, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y - items * itemHeight - 1, 0));
	}
}
