package com.fenberel.thermotimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.TextView;

import com.fenberel.AppTesting;
import com.fenberel.standin.ThermometerStandIn;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainSelectProductActivityTest extends AppTesting {

	@Test
	public void searchFindsThermometerAndOpensDeviceList() {
		ThermometerStandIn.t2(T2_ADDRESS);
		MainSelectProductActivity selection = start(MainSelectProductActivity.class);
		idle(1000);
		assertEquals(EquipmentChoiceActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(selection.isFinishing());
	}

	@Test
	public void bluetoothOffAsksToTurnItOn() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		start(MainSelectProductActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.open_bluetooth_prompt), text(dialog, R.id.dialog_contect));
		assertEquals(app.getString(R.string.open_bluetooth), text(dialog, R.id.sure_button));
		dialog.findViewById(R.id.sure_button).performClick();
		// idle(0) runs the work the button posts, so the adapter is enabled before it is checked.
		idle(0);
		assertTrue(adapter.isEnabled());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void searchEndingWithNoneOffersSearchAgain() {
		start(MainSelectProductActivity.class);
		// No dialog appears by nine seconds, and the search-again dialog shows by ten, so the
		// search ends between the two.
		idle(9000);
		assertNull(ShadowDialog.getLatestDialog());
		idle(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.research_prompt), text(dialog, R.id.dialog_contect));
		assertEquals(app.getString(R.string.Research), text(dialog, R.id.sure_button));
		// No device list opens when nothing was found.
		assertNull(nextStarted());
	}

	@Test
	public void closingWithLocationDeniedEndsTheSearchAnimation() throws InterruptedException {
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MainSelectProductActivity selection = start(MainSelectProductActivity.class);
		idle(1000);
		destroy(selection);
		// Real sleeps alternate with draining the looper because idle only moves the looper's
		// clock, and work posted from other threads needs wall time to arrive.
		Thread.sleep(500);
		idle(0);
		Thread.sleep(500);
		// A next task time of zero means the search left nothing scheduled on the main looper.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
