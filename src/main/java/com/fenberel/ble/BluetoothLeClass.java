/*
 * Manages one GATT link: connect, discover services, turn on notifications for the data
 * characteristic, then write queued frames. writeFrame starts a write only when the queue was
 * empty, and each write callback pops the head and starts the next. While connected, RSSI is read
 * every RSSI_PERIOD on the main-thread handler and broadcast as a three-level signal. Losing the
 * link clears the queue and the characteristic, so writeFrame refuses frames until services are
 * found again.
 */
package com.fenberel.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.UUID;

/**
 * The GATT link to one thermometer. Connection changes are broadcast with the int extra "state"
 * (BluetoothProfile states, and STATE_READY once the data characteristic notifies) and the MAC
 * address in the extra "UUID". Notified frames go to the listener's onCharacteristicWrite.
 */
public class BluetoothLeClass {
	public static final String ACTION_GATT_CONNECTED = "com.dachengsoftware.leagendobd.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_RSSI_CHANGE = "com.dachengsoftware.leagendobd.ACTION_GATT_RSSI_CHANGE";
	public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static final UUID DATA_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** The state broadcast once the data characteristic notifies. */
	public static final int STATE_READY = -100;
	private static final long RSSI_PERIOD = 3000;

	/**
	 * Set by every connection-state callback; true only after STATE_CONNECTED and until the next
	 * state change.
	 */
	public boolean isConnected;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;
	/**
	 * Set only once notification is enabled in onServicesDiscovered and nulled on any disconnect;
	 * writes need it non-null.
	 */
	private BluetoothGattCharacteristic dataCharacteristic;
	private String address;
	private OnDataAvailableListener listener;
	/** GATT takes one write at a time, so frames wait here for the previous write's answer. */
	private final LinkedList<byte[]> writeQueue = new LinkedList<byte[]>();

	public interface OnDataAvailableListener {
		void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

		void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
	}

	public BluetoothLeClass(Context context) {
		// Application context, so this long-lived link keeps no activity alive; it also sends the
		// broadcasts.
		this.context = context.getApplicationContext();
	}

	public void setOnDataAvailableListener(OnDataAvailableListener listener) {
		this.listener = listener;
	}

	/**
	 * Drops any earlier link and connects to the device at address.
	 */
	public boolean connect(String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || address == null) {
			return false;
		}
		// The earlier GATT client is closed first; otherwise it would stay open beside the new
		// one.
		if (gatt != null) {
			gatt.close();
		}
		this.address = address;
		gatt = adapter.getRemoteDevice(address).connectGatt(context, false, callback);
		return gatt != null;
	}

	public void disconnect() {
		handler.removeCallbacks(readRssi);
		if (gatt != null) {
			gatt.disconnect();
		}
	}

	/**
	 * Queues one frame for the data characteristic; false when there is no ready link.
	 */
	public synchronized boolean writeFrame(byte[] frame) {
		if (!isConnected || dataCharacteristic == null) {
			return false;
		}
		writeQueue.add(frame);
		// Size 1 means nothing was in flight, so this frame is written now; for example, with
		// three frames queued quickly, the second and third wait for two write callbacks.
		if (writeQueue.size() == 1) {
			writeHead();
		}
		return true;
	}

	private synchronized void writeHead() {
		// A frame the stack refuses is dropped and the next one tried; an accepted frame stays at
		// the head until onWritten removes it.
		while (!writeQueue.isEmpty() && dataCharacteristic != null) {
			dataCharacteristic.setValue(writeQueue.peek());
			if (gatt.writeCharacteristic(dataCharacteristic)) {
				return;
			}
			writeQueue.poll();
		}
	}

	private synchronized void onWritten() {
		// Runs whatever the write status was, so a failed write still lets the queue move on.
		writeQueue.poll();
		writeHead();
	}

	private void broadcast(String action, int state) {
		Intent intent = new Intent(action);
		intent.putExtra("state", state);
		intent.putExtra("UUID", address);
		context.sendBroadcast(intent);
	}

	private final Runnable readRssi = new Runnable() {
		@Override
		public void run() {
			// Rescheduling only while connected makes the loop end by itself after the link drops.
			if (isConnected && gatt != null) {
				gatt.readRemoteRssi();
				handler.postDelayed(this, RSSI_PERIOD);
			}
		}
	};

	private final BluetoothGattCallback callback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			isConnected = newState == BluetoothProfile.STATE_CONNECTED;
			if (isConnected) {
				gatt.discoverServices();
				handler.postDelayed(readRssi, RSSI_PERIOD);
			} else {
				// Same lock as writeFrame, so no frame can be queued against a characteristic
				// being dropped.
				synchronized (BluetoothLeClass.this) {
					dataCharacteristic = null;
					writeQueue.clear();
				}
				handler.removeCallbacks(readRssi);
			}
			broadcast(ACTION_GATT_CONNECTED, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattService service = gatt.getService(SERVICE_UUID);
			// A missing service or characteristic leaves dataCharacteristic null: no frames can be
			// written and STATE_READY is never sent.
			BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(DATA_UUID);
			if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
				return;
			}
			dataCharacteristic = characteristic;
			// Writing ENABLE_NOTIFICATION_VALUE to the client config descriptor switches
			// notifications on, and STATE_READY waits for its callback; without the descriptor,
			// ready is broadcast at once.
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(descriptor);
			} else {
				broadcast(ACTION_GATT_CONNECTED, STATE_READY);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// A failed descriptor write sends no STATE_READY for this link.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcast(ACTION_GATT_CONNECTED, STATE_READY);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (listener != null) {
				listener.onCharacteristicWrite(gatt, characteristic);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (listener != null) {
				listener.onCharacteristicRead(gatt, characteristic, status);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			onWritten();
		}

		// 1 strong, 2 medium, 3 weak.
		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// For example, -60 dBm gives 1, -80 gives 2 and -90 gives 3.
				broadcast(ACTION_GATT_RSSI_CHANGE, rssi >= -70 ? 1 : rssi >= -85 ? 2 : 3);
			}
		}
	};
}
