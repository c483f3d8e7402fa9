/*
 * Shows the devices found by BluetoothUtil's scan and refreshes the list on each
 * ACTION_SCAN_DATA_UPDATE broadcast. The scan starts in onCreate and stops in onDestroy, where the
 * receiver is also unregistered. A tap saves the device's MAC address and name to the device
 * table, keyed by MAC address. It then registers the device with BleUtils, broadcasts
 * CURRENT_DEVICE_CHANGED and finishes with the address as its result.
 */
package com.fenberel.ble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberel.base.adapter.MyListViewAdapter;
import com.fenberel.db.DBHelper;
import com.fenberel.util.BluetoothUtil;

import java.util.ArrayList;

/**
 * Scans for thermometers and lists them; a tap stores the device and returns its address under
 * "MacAddress".
 */
public class DeviceScanActivity extends Activity implements AdapterView.OnItemClickListener {
	private ArrayList<BluetoothDevice> devices;
	private MyListViewAdapter<BluetoothDevice> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		// Rows read the scanner's own list through this field, so each refresh shows what the scan
		// has found so far.
		devices = BluetoothUtil.getInstance(this).bluetoothDevices;
		adapter = new MyListViewAdapter<BluetoothDevice>(devices, this, android.R.layout.simple_list_item_2, null) {
			@Override
			protected void initItemLayout(View view, int position) {
				((TextView) view.findViewById(android.R.id.text1)).setText(devices.get(position).getName());
				((TextView) view.findViewById(android.R.id.text2)).setText(devices.get(position).getAddress());
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The receiver is registered before the scan starts, so no update broadcast is missed.
		registerReceiver(scanReceiver, new IntentFilter(BluetoothUtil.ACTION_SCAN_DATA_UPDATE));
		BluetoothUtil.getInstance(this).startScanBluetooth();
	}

	private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BluetoothDevice device = devices.get(position);
		BlueToothDeviceBean bean = new BlueToothDeviceBean();
		bean.setMacAddr(device.getAddress());
		bean.setDeviceName(device.getName());
		ContentValues row = new ContentValues();
		row.put(DBHelper.DeviceInfo.DEVICE_MAC_ADDR, bean.getMacAddr());
		row.put(DBHelper.DeviceInfo.DEVICE_NAME, bean.getDeviceName());
		ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
		rows.add(row);
		// Keyed by MAC address, so choosing a stored device again updates its row instead of
		// adding a second one.
		DBHelper.getInstance(getApplication()).updateOrInsert(DBHelper.TB_DEVICE_INFO, rows,
				DBHelper.DeviceInfo.DEVICE_MAC_ADDR);
		BleUtils.getInstance().addDevice(bean.getMacAddr(), bean);
		sendBroadcast(new Intent(BleTestActivity.CURRENT_DEVICE_CHANGED));
		setResult(RESULT_OK, new Intent().putExtra("MacAddress", bean.getMacAddr()));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scan however the screen closes, by a tap or by the back key.
		BluetoothUtil.getInstance(this).stopScanBluetooth();
		unregisterReceiver(scanReceiver);
	}
}
