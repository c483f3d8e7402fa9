/*
 * Follows the timer alarm sound from SettingActivity through RingActivity and back. The chosen box
 * becomes the only one checked, a preview plays and the choice is stored on MyApplication. Confirm
 * stops the preview and finishes the ring screen. Saving on the settings screen then writes the
 * rid, index and shown name to preferences, while the temperature alarm key stays unset.
 */
package com.fenberel.thermotimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenberel.AppTesting;
import com.fenberel.util.PreferencesUtils;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RingActivityTest extends AppTesting {

	@Test
	public void timerAlarmSoundIsChosenPreviewedAndSaved() throws Exception {
		// Built through a controller so the settings screen can be paused while the ring screen is
		// in front and resumed afterwards, as a real return would do.
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity setting = controller.get();
		onTop(setting);
		setting.findViewById(R.id.Timer_Alarm_layout).performClick();
		Intent open = nextStarted();
		assertEquals(RingActivity.class.getName(), open.getComponent().getClassName());
		controller.pause();
		RingActivity ring = start(RingActivity.class, open);
		assertEquals("Timer Alarm", ring.<TextView>findViewById(R.id.title).getText().toString());
		CheckBox[] boxes = new CheckBox[4];
		int[] items = { R.id.item01, R.id.item02, R.id.item03, R.id.item04 };
		for (int i = 0; i < 4; i++) {
			boxes[i] = (CheckBox) ((ViewGroup) ring.findViewById(items[i])).getChildAt(1);
		}
		// The first box is checked by default.
		assertTrue(boxes[0].isChecked());

		boxes[2].performClick();
		assertEquals("[false, false, true, false]", checked(boxes));
		assertTrue(soundPlaying());
		// rings[0] holds the raw resource chosen for the timer alarm; index 2 is the third box.
		assertEquals(R.raw.radio03, ((MyApplication) app).rings[0].rid);
		assertEquals(2, ((MyApplication) app).timerRingIndex);

		ring.findViewById(R.id.confirm).performClick();
		assertFalse(soundPlaying());
		assertTrue(ring.isFinishing());
		controller.resume();
		setting.findViewById(R.id.save_bt).performClick();
		PreferencesUtils prefs = PreferencesUtils.getInstance();
		assertEquals(R.raw.radio03, prefs.getIntValue(app, "TimerAlarmRid", 0));
		assertEquals(2, prefs.getIntValue(app, "TimerAlarmcount", 0));
		assertEquals("Chime", prefs.getStringValue(app, "TimerAlarmShowName", ""));
		// Only the timer keys change; 0 is the default returned when a key is absent.
		assertEquals(0, prefs.getIntValue(app, "TemperatureAlarmRid", 0));
	}

	/**
	 * Formats the boxes like List.toString, for example [false, false, true, false].
	 */
	private static String checked(CheckBox[] boxes) {
		StringBuilder s = new StringBuilder("[");
		for (CheckBox box : boxes) {
			s.append(s.length() > 1 ? ", " : "").append(box.isChecked());
		}
		return s.append("]").toString();
	}

}
