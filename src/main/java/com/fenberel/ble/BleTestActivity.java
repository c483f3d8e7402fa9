/*
 * Shows the remembered BLE devices in a list and lets the user connect to one, send it a one-byte
 * command, add devices or delete them. onCreate first reloads the shared device map in BleUtils
 * from the database, then initView copies that map into the adapter's list. A
 * CURRENT_DEVICE_CHANGED broadcast repeats that copy. Tapping a row makes it currentDevice,
 * connects it if needed and attaches mOnDataAvailable, whose write callback rebroadcasts the
 * written bytes. Long-press removes a device from the shared map, the database and the adapter
 * together.
 */
package com.fenberel.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.fenberel.db.DBHelper;
import com.fenberel.thermotimer.R;
import com.fenberel.util.BleCommandUtils;

import java.util.ArrayList;

public class BleTestActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Action that other code broadcasts to make this screen reload its list from BleUtils;
	 * initView registers receiver for it.
	 */
	public static final String CURRENT_DEVICE_CHANGED = "com.dc.deivcechange";
	private DeviceListAdapter deviceListAdapter;
	private ArrayList<BlueToothDeviceBean> devices;
	private ListView listview;
	private Button start_button;
	private Button stop_button;
	private Button add_button;

	/**
	 * Device last tapped in the list; it is null until the first tap, so sendCommand and the
	 * connection receiver check it before use.
	 */
	public BlueToothDeviceBean currentDevice;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Last connection state reported for currentDevice, as a BluetoothProfile STATE_ value; it
	 * stays -1 until a matching broadcast arrives.
	 */
	private int connectState = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bletest_activity);
		// Must run before initView, because initView fills the list from the map this call
		// reloads.
		BleUtils.getInstance().updateDevice(this);
		initView();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.dachengsoftware.leagendobd.ACTION_GATT_CONNECTED");
		registerReceiver(bluetoothGattReceiver, iFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(bluetoothGattReceiver);
		// initView registers the device-change receiver only when there is an adapter.
		if (mBluetoothAdapter != null) {
			unregisterReceiver(receiver);
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		deviceListAdapter = new DeviceListAdapter(this);

		listview.setAdapter(deviceListAdapter);
		start_button = (Button) findViewById(R.id.start_button);
		stop_button = (Button) findViewById(R.id.stop_button);
		add_button = (Button) findViewById(R.id.add_button);
		add_button.setOnClickListener(this);
		start_button.setOnClickListener(this);
		stop_button.setOnClickListener(this);

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// Checks if Bluetooth is supported on the device.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "不支持ble", Toast.LENGTH_SHORT).show();
			// Returning here skips the rest of setup, so devices stays null and no device-change
			// receiver is registered.
			finish();
			return;
		}

		// Turns Bluetooth on directly, without asking the user, when it is off.
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}

		IntentFilter filter = new IntentFilter(CURRENT_DEVICE_CHANGED);
		registerReceiver(receiver, filter);

		// devices is the adapter's own list, so clearing it, refilling it and then notifying
		// changes what the ListView shows. Later refreshes reuse this same reference.
		devices = deviceListAdapter.getDevices();
		devices.clear();
		devices.addAll(BleUtils.getInstance().getDeviceList());
		deviceListAdapter.notifyDataSetChanged();
	}

	private BroadcastReceiver bluetoothGattReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.dachengsoftware.leagendobd.ACTION_GATT_CONNECTED")) {
				// The state is expected to be a BluetoothProfile STATE_ constant, and is -1 when
				// the extra is absent.
				final int state = intent.getIntExtra("state", -1);
				final String macAddress = intent.getStringExtra("UUID");
				deviceListAdapter.notifyDataSetChanged();
				// Every connection broadcast refreshes the list, but only a broadcast for
				// currentDevice's address updates connectState. A broadcast about another device
				// leaves it unchanged.
				if (currentDevice != null
						&& macAddress.equals(currentDevice.getMacAddr())) {
					Log.e("state", "" + state);
					connectState = state;
					switch (state) {
					case BluetoothProfile.STATE_CONNECTING:
						Log.e("state", "STATE_CONNECTING");
						break;
					case BluetoothProfile.STATE_CONNECTED:
						Log.e("state", "STATE_CONNECTED");
						break;
					case BluetoothProfile.STATE_DISCONNECTED:
						Log.e("state", "STATE_DISCONNECTED");
						break;
					case BluetoothProfile.STATE_DISCONNECTING:
						Log.e("state", "STATE_DISCONNECTING");
						break;
					}

				}
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(CURRENT_DEVICE_CHANGED)) {
				currentDeviceChange();

			}
		}
	};

	/**
	 * Rebuilds the list from the shared map, in the map's insertion order.
	 */
	private void currentDeviceChange() {
		devices.clear();
		devices.addAll(BleUtils.getInstance().getDeviceList());
		deviceListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The BluetoothLeClass is fetched from the bean on each use. connect is skipped when the
		// device is already marked connected, so repeated taps do not reconnect it.
		currentDevice = (BlueToothDeviceBean) deviceListAdapter.getItem(position);
		if (!currentDevice.getBluetoothLeClass(this).isConnected) {
			currentDevice.getBluetoothLeClass(this).connect(currentDevice.getMacAddr());
		}
		deviceListAdapter.notifyDataSetChanged();

		// The listener is set on every tap, so the callbacks of each tapped device go to
		// mOnDataAvailable.
		currentDevice.getBluetoothLeClass(this).setOnDataAvailableListener(
				mOnDataAvailable);
	}

	@SuppressLint("NewApi")
	private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			System.out.println("----------mOnDataAvailable----------");
			// Only successful reads are logged, with the value shown as a hex string.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.e("mOnDataAvailable",
						"onCharRead " + gatt.getDevice().getName() + " read "
								+ characteristic.getUuid().toString() + " -> "
								+ BleCommandUtils.bytesToHexString(characteristic.getValue()));
			}
		}

		@Override
		@SuppressLint("NewApi")
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			System.out.println("----------mOnDataAvailable----------");
			Log.e("mOnDataAvailable",
					"onCharWrite " + gatt.getDevice().getName() + " write "
							+ characteristic.getUuid().toString() + " -> "
							+ BleCommandUtils.bytesToHexString(characteristic.getValue()));
			// Forwards the written value as the byte-array extra "data" so that other components
			// can react to it.
			Intent intent = new Intent("com.dachengsoftware.datanotify");
			intent.putExtra("data", characteristic.getValue());
			sendBroadcast(intent);
		}

	};

	@Override
	public void onClick(View v) {
		if (v == add_button) {
			Intent intent = new Intent(this, DeviceScanActivity.class);
			startActivityForResult(intent, 0);
		} else if (v == start_button) {
		} else if (v == stop_button) {
			// Sends the single byte 1 to currentDevice; nothing is sent if no device has been
			// tapped yet.
			sendCommand((byte) 1);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		BlueToothDeviceBean device = (BlueToothDeviceBean) deviceListAdapter.getItem(position);
		// Removing the device from the shared map, the database and the adapter keeps all three in
		// step. Returning true consumes the long press, so onItemClick does not also fire.
		BleUtils.allDeviceMap.remove(device.getMacAddr());
		DBHelper.getInstance(getApplication()).deleteDeviceByMacAddr(
				device.getMacAddr());
		deviceListAdapter.removeDevice(position);
		deviceListAdapter.notifyDataSetChanged();
		return true;
	}

	/**
	 * Wraps the command in a one-byte frame for currentDevice and does nothing while currentDevice
	 * is null.
	 */
	public void sendCommand(byte command) {
		if (currentDevice != null) {
			currentDevice.getBluetoothLeClass(this).writeFrame(new byte[] { command });
		}
	}

}
