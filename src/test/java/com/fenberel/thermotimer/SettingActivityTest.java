package com.fenberel.thermotimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.fenberel.AppTesting;
import com.fenberel.standin.ThermometerStandIn;
import com.fenberel.util.PreferencesUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingActivityTest extends AppTesting {

	@Test
	public void saveKeepsUnitAndAlarmSoundAndSendsTheUnit() throws Exception {
		ThermometerStandIn t2 = ThermometerStandIn.t2(T2_ADDRESS);
		connectedT2(t2);
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
				new Intent(app, SettingActivity.class).putExtra("devicetype", "Grob")).setup();
		SettingActivity setting = controller.get();
		onTop(setting);
		// The left radio button selects unit 1, checked after saving.
		setting.findViewById(R.id.setting_leftRadioButton).performClick();

		setting.findViewById(R.id.Temperature_Alarm_layout).performClick();
		controller.pause();
		RingActivity ring = start(RingActivity.class, nextStarted());
		((ViewGroup) ring.findViewById(R.id.item04)).getChildAt(1).performClick();
		ring.findViewById(R.id.confirm).performClick();
		controller.resume();
		onTop(setting);

		// Counting the frames now lets the later sublists skip everything written before saving.
		int sent = t2.getWrittenFrames().size();
		setting.findViewById(R.id.save_bt).performClick();
		idle(0);
		assertTrue(setting.isFinishing());
		PreferencesUtils prefs = PreferencesUtils.getInstance();
		assertEquals(1, prefs.getIntValue(app, "temper_units", 0));
		assertEquals(R.raw.radio04, prefs.getIntValue(app, "TemperatureAlarmRid", 0));
		assertEquals(3, prefs.getIntValue(app, "Temperaturecount", 0));
		assertEquals(0, prefs.getIntValue(app, "TimerAlarmRid", 0));
		List<String> frames = t2.getWrittenFrames();
		assertEquals("[cf1201000000]", frames.subList(sent, frames.size()).toString());
		// A real wait of over a second, not looper time, brings a second identical frame, so this
		// resend is timed outside the main looper's clock.
		Thread.sleep(1100);
		idle(0);
		assertEquals("[cf1201000000, cf1201000000]", frames.subList(sent, frames.size()).toString());
	}
}
