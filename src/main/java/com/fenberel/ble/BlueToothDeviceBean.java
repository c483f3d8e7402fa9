package com.fenberel.ble;

import android.content.Context;

/**
 * A stored or chosen thermometer: its MAC address, its name and the GATT link to it.
 */
public class BlueToothDeviceBean {
	private String macAddr;
	private String deviceName;
	private BluetoothLeClass bluetoothLeClass;

	public String getMacAddr() {
		return macAddr;
	}

	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setBluetoothLeClass(BluetoothLeClass bluetoothLeClass) {
		this.bluetoothLeClass = bluetoothLeClass;
	}

	/**
	 * The link set for this device, or a new one for the context on first use.
	 */
	public BluetoothLeClass getBluetoothLeClass(Context context) {
		if (bluetoothLeClass == null) {
			bluetoothLeClass = new BluetoothLeClass(context);
		}
		return bluetoothLeClass;
	}
}
