/*
 * Checks that tapping the second probe row on a connected T2 screen opens the detail screen for
 * that probe. The detail screen must show the probe's reading, saved target and running countdown.
 * The test then reads the table view's private history list by reflection and requires it to be
 * the very list MainActivity.twobeans holds. Finally it waits for that list to grow by one reading
 * per second.
 */
package com.fenberel.thermotimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberel.AppTesting;
import com.fenberel.base.adapter.BaseWatcherActivity;
import com.fenberel.standin.ThermometerStandIn;
import com.fenberel.ui.TemperatureTableView;
import com.fenberel.ui.bean.DataBean;
import com.fenberel.util.PreferencesUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.achartengine.GraphicalView;
import org.junit.Test;

public class DeviceDetailActivityTest extends AppTesting {

	@Test
	@SuppressWarnings("unchecked")
	public void showsTheClickedProbeWithTargetTimerAndGrowingHistory() throws Exception {
		// The saved key for probe index 1 supplies the 80.0°C target checked on the detail screen.
		PreferencesUtils.getInstance().saveSharedPreferences(app, "SavedTemperature_T2_1", 80f);
		ThermometerStandIn t2 = ThermometerStandIn.t2(T2_ADDRESS);
		t2.setTemperature(25, 0);
		MainActivity main = connectedT2(t2);
		// The countdown of 120000 ms starts before the detail screen opens; after idle(1000) one
		// second has passed, so 119 s remain and the label reads 00:01:59.
		BaseWatcherActivity.probeBeans.get(1).startCount(120000);
		ListView list = main.findViewById(R.id.list);
		shadowOf(list).populateItems();
		list.getChildAt(1).performClick();
		Intent intent = nextStarted();
		// Row index 1 travels as position 1, while the detail screen shows it one-based as "2".
		assertEquals(1, intent.getIntExtra("position", -1));
		assertEquals("Grob", intent.getStringExtra("devicetype"));

		DeviceDetailActivity detail = start(DeviceDetailActivity.class, intent);
		idle(1000);
		assertEquals("2", text(detail, R.id.sequence_no));
		assertEquals("25.0°C", text(detail, R.id.temp_textview));
		assertEquals("80.0°C", text(detail, R.id.setting_textview));
		assertEquals("00:01:59", text(detail, R.id.time_textview));

		TemperatureTableView table = detail.findViewById(R.id.Table_view);
		Field data = TemperatureTableView.class.getDeclaredField("data");
		data.setAccessible(true);
		List<DataBean> history = (List<DataBean>) data.get(table);
		// The same object, not an equal copy, so readings appended for the main screen appear in
		// the table's data.
		assertSame(MainActivity.twobeans, history);
		int readings = history.size();
		idle(3000);
		assertEquals(readings + 3, history.size());
		assertEquals(25f, history.get(history.size() - 1).getTemperature(0), 0.01);
		assertTrue(((ViewGroup) detail.findViewById(R.id.chart_view)).getChildAt(0) instanceof GraphicalView);
	}

	private static String text(DeviceDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}
}
