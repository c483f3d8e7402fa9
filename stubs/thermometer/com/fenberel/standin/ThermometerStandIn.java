/*
 * Stand-in for one Bluetooth LE grill thermometer, written for this project's runs and tests under
 * Robolectric's Bluetooth shadows. It is not the real device: it plays its part so that the app's
 * own BluetoothUtil, BluetoothLeClass, BleCommandUtils and screens run unchanged against it.
 */
package com.fenberel.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.fenberel.ble.BluetoothLeClass;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * In range from construction: every second it answers the scans running, and while the app has its
 * notifications on over a live link it sends each probe's temperature (start plus rise per second
 * elapsed) and the battery state. It keeps every frame the app writes, answers unit frames by
 * sending them back, and answers RSSI reads with the value set.
 */
public class ThermometerStandIn {
	public static final String T2_NAME = "T2 multiple";
	public static final String MINI_NAME = "Mini Grill";

	private final BluetoothDevice device;
	private final int[] probes;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<String> written = new ArrayList<String>();
	private float startTemperature = 20;
	private float risePerSecond = 0.5f;
	private boolean batteryLow;
	private int rssi = -60;
	private int seconds;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic data;
	private boolean notifying;

	/** A "T2 multiple" with probes 01 and 02. */
	public static ThermometerStandIn t2(String address) {
		return new ThermometerStandIn(T2_NAME, address, 1, 2);
	}

	/** A "Mini Grill" with its own reading 00 and probe 01. */
	public static ThermometerStandIn mini(String address) {
		return new ThermometerStandIn(MINI_NAME, address, 0, 1);
	}

	public ThermometerStandIn(String name, String address, int... probes) {
		this.probes = probes;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
		handler.postDelayed(tick, 1000);
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public void setTemperature(float start, float risePerSecond) {
		this.startTemperature = start;
		this.risePerSecond = risePerSecond;
		this.seconds = 0;
	}

	public void setBatteryLow(boolean low) {
		batteryLow = low;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
		if (gatt != null) {
			shadowOf(gatt).setRssi(rssi);
		}
	}

	/** Every frame the app wrote, in order, as lower-case hex. */
	public List<String> getWrittenFrames() {
		return written;
	}

	public boolean isConnected() {
		return gatt != null && shadowOf(gatt).isConnected();
	}

	/** Drops the link, as when the thermometer is switched off. */
	public void disconnect() {
		notifying = false;
		shadowOf(gatt).notifyDisconnection(device.getAddress());
	}

	/** Sends one frame to the app now, as a notification. */
	public void send(String hex) {
		if (notifying) {
			byte[] frame = new byte[hex.length() / 2];
			for (int i = 0; i < frame.length; i++) {
				frame[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			data.setValue(frame);
			app.onCharacteristicChanged(gatt, data, frame);
		}
	}

	/** The frame "08 PP SS HH LL FF" for a temperature in degrees C. */
	public static String temperatureFrame(int probe, float centigrade) {
		int tenths = Math.round(Math.abs(centigrade) * 10);
		int whole = tenths / 10;
		return "08" + hex(probe) + (centigrade < 0 ? "01" : "00") + hex(Math.max(whole - 255, 0))
				+ hex(Math.min(whole, 255)) + hex(tenths % 10);
	}

	private static String hex(int value) {
		return String.format("%02x", value);
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(
					shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
				scan.onLeScan(device, rssi, new byte[0]);
			}
			if (notifying) {
				for (int probe : probes) {
					send(temperatureFrame(probe, startTemperature + risePerSecond * seconds));
				}
				send(batteryLow ? "20ba01000000" : "20ba00000000");
				seconds++;
			}
			handler.postDelayed(this, 1000);
		}
	};

	private void onNewGatt(BluetoothGatt newGatt) {
		gatt = newGatt;
		notifying = false;
		BluetoothGattService service = new BluetoothGattService(BluetoothLeClass.SERVICE_UUID,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		data = new BluetoothGattCharacteristic(BluetoothLeClass.DATA_UUID,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		data.addDescriptor(new BluetoothGattDescriptor(BluetoothLeClass.CLIENT_CONFIG_UUID,
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(data);
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(data);
		shadow.setRssi(rssi);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new Recorder());
		handler.post(() -> shadow.notifyConnection(device.getAddress()));
	}

	/** Passes the GATT answers on to the app, noting what the app writes. */
	private class Recorder extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState != BluetoothProfile.STATE_CONNECTED) {
				notifying = false;
			}
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			notifying = true;
			app.onDescriptorWrite(g, descriptor, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			StringBuilder value = new StringBuilder();
			for (byte b : c.getValue()) {
				value.append(hex(b & 0xff));
			}
			final String frame = value.toString();
			written.add(frame);
			app.onCharacteristicWrite(g, c, status);
			if (frame.startsWith("cf12")) {
				handler.post(() -> send(frame));
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int value, int status) {
			app.onReadRemoteRssi(g, value, status);
		}
	}
}
