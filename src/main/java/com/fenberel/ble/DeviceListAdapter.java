package com.fenberel.ble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberel.thermotimer.R;

import java.util.ArrayList;

/**
 * Lists stored devices: name, then MAC address and whether the device's link is connected.
 */
public class DeviceListAdapter extends BaseAdapter {
	private final ArrayList<BlueToothDeviceBean> mLeDevices = new ArrayList<BlueToothDeviceBean>();
	private final Context context;

	public DeviceListAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<BlueToothDeviceBean> getmLeDevices() {
		return mLeDevices;
	}

	public void removedevice(int position) {
		mLeDevices.remove(position);
	}

	@Override
	public int getCount() {
		return mLeDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mLeDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		BlueToothDeviceBean device = mLeDevices.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(device.getDeviceName());
		int state = device.getBluetoothLeClass(context).isConnected ? R.string.device_connected
				: R.string.device_disconnected;
		((TextView) view.findViewById(android.R.id.text2)).setText(device.getMacAddr() + "  "
				+ context.getString(state));
		return view;
	}
}
