package com.fenberel.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Scans for the thermometers. bluetoothDevices is the one list the screens show; each device is
 * added once, by address.
 */
public class BluetoothUtil {
	public static final String ACTION_SCAN_DATA_UPDATE = "com.fenberel.bluetooth.scan.data.update";
	public static final String ACTION_SCAN_STOP = "com.fenberel.bluetooth.scan.stopAlarming";
	public static final List<String> DEVICE_NAMES = Arrays.asList("T2 multiple", "Mini Grill");
	private static final long SCAN_PERIOD = 10000;

	private static BluetoothUtil instance;
	public ArrayList<BluetoothDevice> bluetoothDevices = new ArrayList<BluetoothDevice>();
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private BluetoothUtil(Context context) {
		this.context = context;
	}

	public static synchronized BluetoothUtil getInstance(Context context) {
		if (instance == null) {
			instance = new BluetoothUtil(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Starts a scan, or restarts the one running; it stops by itself after 10 s.
	 */
	public void startScanBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return;
		}
		stopScanBluetooth();
		adapter.startLeScan(scanCallback);
		handler.postDelayed(scanTimeout, SCAN_PERIOD);
	}

	public void stopScanBluetooth() {
		handler.removeCallbacks(scanTimeout);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			adapter.stopLeScan(scanCallback);
		}
	}

	private final Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			stopScanBluetooth();
			context.sendBroadcast(new Intent(ACTION_SCAN_STOP));
		}
	};

	private void addDevice(BluetoothDevice device) {
		if (!DEVICE_NAMES.contains(device.getName())) {
			return;
		}
		for (BluetoothDevice known : bluetoothDevices) {
			if (known.getAddress().equals(device.getAddress())) {
				return;
			}
		}
		bluetoothDevices.add(device);
		context.sendBroadcast(new Intent(ACTION_SCAN_DATA_UPDATE));
	}

	// Results may come on a binder thread, so the list is changed on the main thread only.
	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					addDevice(device);
				}
			});
		}
	};
}
