package com.fenberel.thermotimer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberel.AppTesting;
import com.fenberel.base.adapter.BaseWatcherActivity;
import com.fenberel.standin.ThermometerStandIn;
import com.fenberel.util.PreferencesUtils;

import org.junit.Test;

public class MiniMainActivityTest extends AppTesting {

	@Test
	public void showsOwnReadingAndRowsThatOpenTheirScreens() {
		// This key supplies row 0's 70.0°C target.
		PreferencesUtils.getInstance().saveSharedPreferences(app, "SavedTemperature_Single_0", 70f);
		ThermometerStandIn mini = ThermometerStandIn.mini(MINI_ADDRESS);
		mini.setTemperature(30, 0);
		MiniMainActivity main = connectedMini(mini);
		// A countdown of 90000 ms, with one second gone after idle(1000), reads 00:01:29 in row 2.
		BaseWatcherActivity.probeBeans.get(0).startCount(90000);
		idle(1000);
		mini.send(ThermometerStandIn.temperatureFrame(0, 180.5f));
		idle(0);

		TextView now = main.findViewById(R.id.nowtemp_textview);
		assertEquals(View.VISIBLE, main.findViewById(R.id.nowtemp_layout).getVisibility());
		assertEquals("180.5°C", now.getText().toString());
		ListView list = main.findViewById(R.id.list);
		shadowOf(list).populateItems();
		assertRow(list, 0, "Set Temperature", "Target temperature", "70.0°C");
		assertRow(list, 1, "Temperature Curve", "Current temperature", "30.0°C");
		assertRow(list, 2, "Set Timer", "Time remaining", "00:01:29");

		// Rows 0, 1 and 2 open food choice, detail and timer, in that order.
		Class<?>[] screens = { FoodChoiceActivity.class, DeviceDetailActivity.class, TimerActivity.class };
		for (int row = 0; row < screens.length; row++) {
			list.getChildAt(row).findViewById(R.id.item_layout).performClick();
			Intent opened = nextStarted();
			assertEquals(screens[row].getName(), opened.getComponent().getClassName());
			assertEquals("Mini", opened.getStringExtra("devicetype"));
		}
	}

	private static void assertRow(ListView list, int row, String name, String tip, String value) {
		View v = list.getChildAt(row);
		assertEquals(name, ((TextView) v.findViewById(R.id.name_textview)).getText().toString());
		assertEquals(tip, ((TextView) v.findViewById(R.id.tip_textview)).getText().toString());
		assertEquals(value, ((TextView) v.findViewById(R.id.value_textview)).getText().toString());
	}
}
