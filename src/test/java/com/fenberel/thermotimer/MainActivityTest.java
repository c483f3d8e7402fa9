package com.fenberel.thermotimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberel.AppTesting;
import com.fenberel.standin.ThermometerStandIn;
import com.fenberel.util.PreferencesUtils;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTesting {

	@Test
	public void connectsShowsProbesInBothUnitsBatteryAndResearchesAfterDisconnect() {
		// Probe 0's saved target of 63.5 is written on connect as the frame b001003f0500 asserted
		// below.
		PreferencesUtils.getInstance().saveSharedPreferences(app, "SavedTemperature_T2_0", 63.5f);
		ThermometerStandIn t2 = ThermometerStandIn.t2(T2_ADDRESS);
		t2.setTemperature(25, 0);
		MainActivity main = connectedT2(t2);

		List<String> written = t2.getWrittenFrames();
		// The first frame written is the one checked again for a repeat after reconnecting.
		assertEquals("a00100000000", written.get(0));
		assertTrue(written.toString(), written.contains("b001003f0500"));
		assertTrue(written.contains("cf1200000000"));

		ListView list = main.findViewById(R.id.list);
		assertEquals("25.0°C", rowTemperature(list, 0));
		assertEquals("25.0°C", rowTemperature(list, 1));
		// When the thermometer reports this unit frame, both rows switch to Fahrenheit: 25°C × 9/5
		// + 32 = 77.0°F.
		t2.send("cf1201000000");
		// probes the T2 screen holds no row for change nothing
		t2.send(ThermometerStandIn.temperatureFrame(3, 30));
		t2.send(ThermometerStandIn.temperatureFrame(4, 30));
		idle(1000);
		assertEquals("77.0°F", rowTemperature(list, 0));
		assertEquals("77.0°F", rowTemperature(list, 1));

		ImageView battery = main.findViewById(R.id.battery);
		assertEquals(4, battery.getDrawable().getLevel());
		t2.setBatteryLow(true);
		Set<Integer> shown = new HashSet<>();
		// Eight steps of 250 ms span two seconds, long enough to see the blinking icon both shown
		// and hidden.
		for (int i = 0; i < 8; i++) {
			idle(250);
			shown.add(battery.getVisibility());
		}
		assertEquals(2, battery.getDrawable().getLevel());
		assertTrue(shown.contains(View.VISIBLE) && shown.contains(View.INVISIBLE));

		t2.disconnect();
		// idle(0) runs the disconnect callbacks already queued, so the research dialog is up
		// before it is checked.
		idle(0);
		Dialog research = ShadowDialog.getLatestDialog();
		assertTrue(research.isShowing());
		TextView button = research.findViewById(R.id.sure_button);
		assertEquals("Search Again", button.getText().toString());
		assertFalse(t2.isConnected());
		button.performClick();
		idle(1500);
		assertFalse(research.isShowing());
		assertTrue(t2.isConnected());
		// A later copy of the start frame shows that the connection handshake ran again.
		assertTrue(written.indexOf("a00100000000") < written.lastIndexOf("a00100000000"));
	}

	@Test
	public void leavingWhileConnectingLeavesNothingRunning() {
		MainActivity main = start(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("deviceAddress", T2_ADDRESS));
		Dialog connecting = ShadowDialog.getLatestDialog();
		assertTrue(connecting.isShowing());
		destroy(main);
		assertFalse(connecting.isShowing());
		// After ten seconds of looper time, nothing has started and the queue is empty, so no
		// callback or timer outlived the screen.
		idle(10000);
		assertNull(nextStarted());
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	private static String rowTemperature(ListView list, int row) {
		// Repopulates on each call so that the rows reflect the latest adapter data.
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(row).findViewById(R.id.temperature)).getText().toString();
	}
}
