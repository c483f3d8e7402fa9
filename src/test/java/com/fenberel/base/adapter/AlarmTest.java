/*
 * Drives a T2 into two alarm states: a probe above its saved target, and a finished timer. Each
 * must show its banner, play sound and post one notification. The OK button must clear the alarm,
 * and it must stay cleared over the next check.
 */
package com.fenberel.base.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenberel.AppTesting;
import com.fenberel.standin.ThermometerStandIn;
import com.fenberel.thermotimer.MainActivity;
import com.fenberel.thermotimer.R;
import com.fenberel.util.PreferencesUtils;

import java.util.List;

import org.junit.Test;

public class AlarmTest extends AppTesting {

	@Test
	public void reachedTargetAlarmsUntilOk() throws Exception {
		// Saves a target of 30 for probe 1 under key index 0; the probe reads 40, so it is above
		// target from the first reading.
		PreferencesUtils.getInstance().saveSharedPreferences(app, "SavedTemperature_T2_0", 30f);
		ThermometerStandIn t2 = ThermometerStandIn.t2(T2_ADDRESS);
		t2.setTemperature(40, 0);
		MainActivity main = connectedT2(t2);
		List<String> written = t2.getWrittenFrames();
		check();

		assertEquals(View.VISIBLE, main.findViewById(R.id.dialog_layout).getVisibility());
		assertEquals("   Probe 1 food reached its target temperature!",
				((TextView) main.findViewById(R.id.float_textview)).getText().toString());
		assertTrue(soundPlaying());
		assertEquals(1, notifications());
		// Written frames are checked by exact value: the first appears with the alarm, and the
		// second only after OK is pressed.
		assertTrue(written.contains("c00101000000"));
		assertFalse(written.contains("c00100000000"));

		main.findViewById(R.id.ok_textview).performClick();
		idle(0);
		assertEquals(View.GONE, main.findViewById(R.id.dialog_layout).getVisibility());
		assertFalse(soundPlaying());
		assertTrue(written.contains("c00100000000"));
		// The probe is still above target, yet a further check must not raise the alarm again.
		check();
		assertEquals(View.GONE, main.findViewById(R.id.dialog_layout).getVisibility());
		assertFalse(soundPlaying());
	}

	@Test
	public void finishedCountdownAlarmsUntilOk() throws Exception {
		ThermometerStandIn t2 = ThermometerStandIn.t2(T2_ADDRESS);
		MainActivity main = connectedT2(t2);
		// Timer index 1, shown to the user as Timer 2, is set to 2000 ms; idle(2000) runs the
		// countdown to its end.
		BaseWatcherActivity.probeBeans.get(1).startCount(2000);
		idle(2000);
		check();

		assertEquals(View.VISIBLE, main.findViewById(R.id.time_layout).getVisibility());
		assertEquals("   Timer 2 is done!", ((TextView) main.findViewById(R.id.time_textview)).getText().toString());
		assertTrue(soundPlaying());
		assertEquals(1, notifications());

		main.findViewById(R.id.time_ok_textview).performClick();
		idle(0);
		check();
		assertEquals(View.GONE, main.findViewById(R.id.time_layout).getVisibility());
		assertFalse(soundPlaying());
		// Pressing OK also clears the timer itself, not only its banner.
		assertFalse(BaseWatcherActivity.probeBeans.get(1).isTimeSet());
	}


	private int notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size();
	}
}
