/*
 * Lists devices held in its own list, in the platform's two-line item layout; callers change that
 * list through getDevices and removeDevice.
 */
package com.fenberel.ble;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenberel.base.adapter.MyListViewAdapter;
import com.fenberel.thermotimer.R;

import java.util.ArrayList;

/**
 * Lists stored devices: name, then MAC address and whether the device's link is connected.
 */
public class DeviceListAdapter extends MyListViewAdapter<BlueToothDeviceBean> {

	public DeviceListAdapter(Context context) {
		super(new ArrayList<BlueToothDeviceBean>(), context, android.R.layout.simple_list_item_2, null);
	}

	public ArrayList<BlueToothDeviceBean> getDevices() {
		return (ArrayList<BlueToothDeviceBean>) mList;
	}

	public void removeDevice(int position) {
		mList.remove(position);
	}

	@Override
	protected void initItemLayout(View view, int position) {
		BlueToothDeviceBean device = mList.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(device.getDeviceName());
		// A device that has no link yet gets a new one here, and a new link is not connected, so
		// such a device shows as disconnected.
		int state = device.getBluetoothLeClass(mContext).isConnected ? R.string.device_connected
				: R.string.device_disconnected;
		((TextView) view.findViewById(android.R.id.text2)).setText(device.getMacAddr() + "  "
				+ mResources.getString(state));
	}
}
