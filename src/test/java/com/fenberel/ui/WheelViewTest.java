/*
 * Checks how WheelView handles items past its ends: the timer screen's cyclic wheels wrap around,
 * and a wheel set non-cyclic clamps. Drags are sent as real touch events through the helper below.
 */
package com.fenberel.ui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenberel.AppTesting;
import com.fenberel.thermotimer.R;
import com.fenberel.thermotimer.TimerActivity;
import com.fenberel.ui.adapter.NumericWheelAdapter;

import org.junit.Test;

public class WheelViewTest extends AppTesting {

	@Test
	public void timerWheelsWrapPastEitherEnd() {
		TimerActivity timer = start(TimerActivity.class);
		idle(0);
		WheelView hours = timer.findViewById(R.id.hours);
		WheelView seconds = timer.findViewById(R.id.second);
		// On the cyclic hours wheel 24 wraps to 0 and -1 to 23.
		hours.setCurrentItem(24);
		assertEquals(0, hours.getCurrentItem());
		hours.setCurrentItem(-1);
		assertEquals(23, hours.getCurrentItem());
		// Takes one item as a fifth of the wheel's height; two extra pixels make each drag just
		// pass a whole item.
		int item = seconds.getHeight() / 5;
		// Pulling down a little over one item turns back to 59; pulling up a little over two items
		// then passes 0 and lands on 1.
		drag(seconds, item + 2);
		assertEquals(59, seconds.getCurrentItem());
		drag(seconds, -(2 * item + 2));
		assertEquals(1, seconds.getCurrentItem());
	}

	@Test
	public void nonCyclicWheelStopsAtItsEnds() {
		WheelView wheel = new WheelView(app);
		wheel.setAdapter(new NumericWheelAdapter(0, 59));
		wheel.setCyclic(false);
		// Once cycling is off, out-of-range items are clamped: 60 gives 59, -1 gives 0.
		wheel.setCurrentItem(60);
		assertEquals(59, wheel.getCurrentItem());
		wheel.setCurrentItem(-1);
		assertEquals(0, wheel.getCurrentItem());
	}

	/** A finger moved down (positive) or up (negative) by dy pixels. */
	private static void drag(WheelView wheel, float dy) {
		// Down, move and up 50 ms apart at one x, starting mid-wheel, so only the vertical
		// distance matters.
		long now = SystemClock.uptimeMillis();
		float y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}
}
