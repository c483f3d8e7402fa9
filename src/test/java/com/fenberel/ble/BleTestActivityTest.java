/*
 * Walks one T2 through BleTestActivity from end to end. It is added through DeviceScanActivity,
 * which returns the picked address and stores the row. It is then listed after a reopen, connected
 * by a tap, sent stop and deleted by a long press. Last, the test checks that destroying both
 * screens leaves none of their receivers registered.
 */
package com.fenberel.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberel.AppTesting;
import com.fenberel.db.DBHelper;
import com.fenberel.standin.ThermometerStandIn;
import com.fenberel.thermotimer.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class BleTestActivityTest extends AppTesting {

	@Test
	public void addedDeviceIsStoredListedConnectedSentStopAndDeleted() {
		ThermometerStandIn t2 = ThermometerStandIn.t2(T2_ADDRESS);
		BleTestActivity stored = start(BleTestActivity.class);
		// A fresh database lists no devices.
		assertEquals(0, list(stored).getAdapter().getCount());
		stored.findViewById(R.id.add_button).performClick();
		// The add button starts the scan screen for a result; the test then starts that request
		// itself, since Robolectric only records it.
		ShadowActivity.IntentForResult request = shadowOf(stored).getNextStartedActivityForResult();
		assertEquals(DeviceScanActivity.class.getName(), request.intent.getComponent().getClassName());

		DeviceScanActivity scan = start(DeviceScanActivity.class, request.intent);
		// One second of looper time lets the scan find the T2, which the scan screen lists by name
		// and address.
		idle(1000);
		// The scan screen's list has no id, so it is taken as the content view's first child.
		ListView found = (ListView) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
		View row = row(found, 0);
		assertEquals("T2 multiple", text(row, android.R.id.text1));
		assertEquals(T2_ADDRESS, text(row, android.R.id.text2));
		found.performItemClick(row, 0, 0);
		// Picking a row returns RESULT_OK with the address under MacAddress, finishes the scan
		// screen and has already stored the device.
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals(T2_ADDRESS, shadowOf(scan).getResultIntent().getStringExtra("MacAddress"));
		assertTrue(scan.isFinishing());
		List<BlueToothDeviceBean> rows = DBHelper.getInstance(app).getAllDevices();
		assertEquals(1, rows.size());
		assertEquals(T2_ADDRESS, rows.get(0).getMacAddr());
		assertEquals("T2 multiple", rows.get(0).getDeviceName());
		// Running the main looper lets the first screen's list show the new device too.
		idle(0);
		assertEquals("T2 multiple", text(row(list(stored), 0), android.R.id.text1));

		// A second screen reads the stored device, which shows as disconnected until it is tapped.
		BleTestActivity reopened = start(BleTestActivity.class);
		ListView listed = list(reopened);
		assertEquals("T2 multiple", text(row(listed, 0), android.R.id.text1));
		assertEquals(T2_ADDRESS + "  Disconnected", text(row(listed, 0), android.R.id.text2));
		listed.performItemClick(row(listed, 0), 0, 0);
		idle(1500);
		assertTrue(t2.isConnected());
		assertEquals(T2_ADDRESS + "  Connected", text(row(listed, 0), android.R.id.text2));
		reopened.findViewById(R.id.stop_button).performClick();
		idle(500);
		// After stop is pressed, the last frame written must be exactly this value.
		assertEquals("01", t2.getWrittenFrames().get(t2.getWrittenFrames().size() - 1));

		// A long press removes the row from both the list and the database.
		listed.getOnItemLongClickListener().onItemLongClick(listed, row(listed, 0), 0, 0);
		idle(0);
		assertEquals(0, listed.getAdapter().getCount());
		assertEquals(0, DBHelper.getInstance(app).getAllDevices().size());

		destroy(stored);
		destroy(reopened);
		// No receiver for either action may remain once both screens are destroyed.
		assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent(BleTestActivity.CURRENT_DEVICE_CHANGED)).size());
		assertEquals(0, shadowOf(app).getReceiversForIntent(
				new Intent("com.dachengsoftware.leagendobd.ACTION_GATT_CONNECTED")).size());
	}

	private static ListView list(BleTestActivity activity) {
		return (ListView) activity.findViewById(R.id.listview);
	}

	/**
	 * populateItems builds the list's child views, so getChildAt returns the row at that position.
	 */
	private static View row(ListView list, int position) {
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
