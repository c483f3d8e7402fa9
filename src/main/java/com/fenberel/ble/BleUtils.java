/*
 * Holds the process-wide set of remembered BLE devices as a static map from MAC address to bean,
 * kept in insertion order. updateDevice rebuilds the map from the database, addDevice inserts one
 * entry, and getDeviceList returns a new list snapshot for adapters. connectAllDevice and
 * disConnectAllDevice walk the same map and act through each bean's BluetoothLeClass.
 */
package com.fenberel.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.fenberel.db.DBHelper;
import com.fenberel.thermotimer.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class BleUtils {
	/**
	 * Created lazily in getInstance, which is synchronized so that concurrent first calls create
	 * only one instance.
	 */
	private static BleUtils instance;
	private HashMap<String, BluetoothDevice> devices;
	/**
	 * Static and public, so it is shared by all callers and edited directly as well, for example
	 * by the long-press delete in BleTestActivity.
	 */
	public static LinkedHashMap<String, BlueToothDeviceBean> allDeviceMap = new LinkedHashMap<String, BlueToothDeviceBean>();

	private BleUtils() {
		devices = new LinkedHashMap<String, BluetoothDevice>();
	}

	public synchronized static BleUtils getInstance(){
		if (instance == null) {
			instance = new BleUtils();
		}
		return instance;
	}
	/**
	 * 连接所有已经关联的设备
	 */
	public void connectAllDevice(Context mContext) {
		for (Iterator<BlueToothDeviceBean> deviceIterator = allDeviceMap.values()
				.iterator(); deviceIterator.hasNext();) {
			BlueToothDeviceBean device = deviceIterator.next();
			final BluetoothLeClass bleManager = device.getBluetoothLeClass(mContext);
			// Devices already marked connected are skipped.
			if (!bleManager.isConnected) {
				bleManager.connect(device.getMacAddr());
			}
		}
	}

	/**
	 * 断开所有已经关联的设备
	 */
	public void disConnectAllDevice(Context mContext) {
		for (Iterator<BlueToothDeviceBean> deviceIterator = allDeviceMap.values()
				.iterator(); deviceIterator.hasNext();) {
			BlueToothDeviceBean device = deviceIterator.next();
			BluetoothLeClass bleManager = device.getBluetoothLeClass(mContext);
			bleManager.disconnect();
			// The flag is cleared right after disconnect, so a following connectAllDevice
			// reconnects every device.
			bleManager.isConnected = false;
		}
	}

	public LinkedHashMap<String, BlueToothDeviceBean> getAllDevice() {
		return allDeviceMap;
	}

	/**
	 * 获取列表对象
	 * 
	 * @return
	 */
	public List<BlueToothDeviceBean> getDeviceList() {
		// Copying into a new ArrayList lets callers clear or change the list without touching the
		// map.
		Iterator<BlueToothDeviceBean> deviceIterator = allDeviceMap.values()
				.iterator();
		List<BlueToothDeviceBean> tmpList = new ArrayList<BlueToothDeviceBean>();
		while (deviceIterator.hasNext()) {
			tmpList.add(deviceIterator.next());
		}
		return tmpList;
	}

	/**
	 * 从数据库更新全局设备
	 */
	public void updateDevice(Context context) {
		allDeviceMap.clear();
		List<BlueToothDeviceBean> storedDevices = DBHelper.getInstance(
				(MyApplication)context.getApplicationContext()).getAllDevices();
		allDeviceMap.clear();
		for (int i = 0; i < storedDevices.size(); i++) {
			BlueToothDeviceBean device = storedDevices.get(i);
			// Entries are keyed by MAC address, so a repeated address keeps the later bean in the
			// first one's position.
			allDeviceMap.put(device.getMacAddr(), device);
		}
	}
	/**
	 * 添加一个新的设备到全局设备
	 */
	public void addDevice(String key, BlueToothDeviceBean bean){
		// The caller chooses the key, whereas updateDevice keys each entry by MAC address.
		allDeviceMap.put(key, bean);
	}
}
