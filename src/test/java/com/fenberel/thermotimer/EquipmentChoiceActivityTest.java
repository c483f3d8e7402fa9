package com.fenberel.thermotimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberel.AppTesting;
import com.fenberel.standin.ThermometerStandIn;
import com.fenberel.util.BluetoothUtil;

import org.junit.Test;

public class EquipmentChoiceActivityTest extends AppTesting {

	@Test
	public void listsBothThermometersAndOpensEachOnesScreen() {
		ThermometerStandIn.t2(T2_ADDRESS);
		ThermometerStandIn.mini(MINI_ADDRESS);
		assertOpens(R.string.Prob_Grill, MainActivity.class, T2_ADDRESS);
		assertOpens(R.string.Mini_Grill, MiniMainActivity.class, MINI_ADDRESS);
	}

	@Test
	public void backReturnsToProductSelection() {
		EquipmentChoiceActivity list = start(EquipmentChoiceActivity.class, listIntent());
		list.findViewById(R.id.back).performClick();
		Intent back = nextStarted();
		assertEquals(MainSelectProductActivity.class.getName(), back.getComponent().getClassName());
		// The product type given in listIntent comes back to product selection as the int extra 1.
		assertEquals(1, back.getIntExtra("devicetype", 0));
		assertTrue(list.isFinishing());
	}

	@Test
	public void drawingANamelessDeviceAsksForNoRedraw() {
		// The device from getRemoteDevice has no name set and is added without any scan.
		BluetoothUtil.getInstance(app).bluetoothDevices.add(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(T2_ADDRESS));
		EquipmentChoiceActivity list = start(EquipmentChoiceActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.device_listview);
		// A one-element array lets the anonymous observer increment a count that the test reads
		// afterwards.
		final int[] changes = { 0 };
		rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		shadowOf(rows).populateItems();
		assertEquals(1, rows.getChildCount());
		// Zero means building the nameless device's row did not notify the adapter's observers.
		assertEquals(0, changes[0]);
	}

	/**
	 * Uses the same int devicetype extra that the main screens' back button passes.
	 */
	private Intent listIntent() {
		return new Intent(app, EquipmentChoiceActivity.class).putExtra("devicetype", 1);
	}

	/** Opens the list as the main screens' back does, waits for the scan and taps the row named name. */
	private void assertOpens(int name, Class<?> screen, String address) {
		EquipmentChoiceActivity list = start(EquipmentChoiceActivity.class, listIntent());
		idle(1000);
		ListView rows = (ListView) list.findViewById(R.id.device_listview);
		shadowOf(rows).populateItems();
		assertEquals(2, rows.getChildCount());
		View tapped = null;
		// Rows are matched by their shown name, not by position, because the scan decides the row
		// order; the last matching row wins, and tapped stays null if no row matches.
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (app.getString(name).equals(((TextView) row.findViewById(R.id.device_name)).getText().toString())) {
				tapped = row;
			}
		}
		tapped.findViewById(R.id.device_item_layout).performClick();
		Intent opened = nextStarted();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		assertEquals(address, opened.getStringExtra("deviceAddress"));
		assertTrue(list.isFinishing());
	}
}
