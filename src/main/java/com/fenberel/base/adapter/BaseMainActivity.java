/*
 * Abstract base activity that connects to the Bluetooth LE device whose address arrives in the
 * "deviceAddress" extra and refreshes the list adapter once a second. It shares the connection
 * through MyApplication and the static currentDevice. onCreate registers the receiver that
 * subclasses build; initView then connects, shows a progress dialog and starts a 10-second
 * timeout. Subclasses report the outcome through connectSuccess or connectFail; if the timeout
 * fires first, every tracked activity is finished and the equipment choice screen opens. onDestroy
 * dereferences bluetoothLeClass and countHandler, so it relies on initView having run.
 */
package com.fenberel.base.adapter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenberel.base.ActivityManager;
import com.fenberel.base.MyBaseHandler;
import com.fenberel.ble.BlueToothDeviceBean;
import com.fenberel.ble.BluetoothLeClass;
import com.fenberel.service.SoundingService;
import com.fenberel.thermotimer.EquipmentChoiceActivity;
import com.fenberel.thermotimer.MyApplication;
import com.fenberel.thermotimer.R;
import com.fenberel.ui.dialog.MyDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseMainActivity extends BaseWatcherActivity {

	/**
	 * 当前device
	 */
	protected static BlueToothDeviceBean currentDevice = new BlueToothDeviceBean();
	/**
	 * Created once by startCount and nulled in onDestroy.
	 */
	protected Handler countHandler;
	protected BaseAdapter adapter;
	protected String[] datas;
	/**
	 * 蓝牙连接对象
	 */
	protected BluetoothLeClass bluetoothLeClass;

	protected ImageView signalIV;
	protected ImageView batteryIV;
	protected ListView mainLV;

	/**
	 * 显示温度
	 */
	public static final String SHOWTEMP = "com.fenberel.temp.show";

	/**
	 * 温度提示
	 */
	public static final String TEMP_TIP = "com.fenberel.temp.tip";
	/**
	 * 温度停止
	 */
	public static final String TEMP_STOP = "com.fenberel.temp.lockAlarming";

	/**
	 * 再次提示
	 */
	public static final String TEMP_TIP_AGAIN = "com.fenberel.time.tip.again";
	/**
	 * 倒计时
	 */
	public static final String TIME_TIP = "com.fenberel.time.tip";

	/**
	 * 设置一个新的温度值
	 */
	public static final String SET_NEW_TEMP = "com.fenberel.set.new.temp";
	protected ImageView back_button;
	private BroadcastReceiver blueRssiUpdateReceiver;

	/**
	 * The level is handed to the image's current drawable; the null check lets layouts without
	 * this view call it safely.
	 */
	protected void updateSignal(int level) {
		setImageViewLevel(signalIV, level);
	}

	protected void updateBattery(int level) {
		setImageViewLevel(batteryIV, level);
	}

	void setImageViewLevel(ImageView iv, int level) {
		if (iv != null) {
			iv.setImageLevel(level);
		}
	}

	/**
	 * Registered in onCreate for the RSSI, GATT connected and SET_NEW_TEMP actions, and
	 * unregistered in onDestroy.
	 */
	protected abstract BroadcastReceiver createBlueRssiUpdateReceiver();

	protected abstract BluetoothLeClass.OnDataAvailableListener createOnDataAvailableListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setDebugMode(true);
		// One filter covers the connection broadcasts and SET_NEW_TEMP, so a single subclass
		// receiver handles all three.
		IntentFilter filter = new IntentFilter();

		filter.addAction("com.dachengsoftware.leagendobd.ACTION_GATT_RSSI_CHANGE");

		filter.addAction("com.dachengsoftware.leagendobd.ACTION_GATT_CONNECTED");

		filter.addAction(SET_NEW_TEMP);

		blueRssiUpdateReceiver = createBlueRssiUpdateReceiver();

		registerReceiver(blueRssiUpdateReceiver, filter);
	}

	@Override
	protected void initView() {
		super.initView();

		initDevice();
		startCount();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	protected void initDevice() {
		String Address = getIntent().getStringExtra("deviceAddress");
		bluetoothLeClass = new BluetoothLeClass(mContext);
		bluetoothLeClass.connect(Address);
		MyApplication.getApplication().bluetoothLeClass = bluetoothLeClass;
		// The listener is attached after connect is issued and before the dialog appears.
		bluetoothLeClass.setOnDataAvailableListener(createOnDataAvailableListener());

		currentDevice.setMacAddr(Address);
		currentDevice.setBluetoothLeClass(bluetoothLeClass);

		// The dialog stays up until connectSuccess, the timeout or onDestroy dismisses it.
		reconnectProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.connecting_my_product));
		startReSearchCounter();
	}

	protected void onDestroy() {
		super.onDestroy();

		// Sends a lock command for probe positions 0 and 1 so the device stops alarming; any
		// exception is swallowed so the rest of the teardown still runs.
		try {
			lockProbe(0);
			lockProbe(1);
		} catch (Exception e) {
		}

		isConnected = false;
		unregisterReceiver(blueRssiUpdateReceiver);
		bluetoothLeClass.disconnect();
		countHandler.removeMessages(0);
		countHandler = null;
		// A connection attempt still running neither leaves its dialog nor times out later.
		stopReSearchCounter();

		adapter = null;

		// Clears the application-wide reference published by initDevice.
		MyApplication.getApplication().bluetoothLeClass = null;

		SoundingService.stopWarning();

		// probeBeans is static, so this empties the probe list for every activity.
		if (probeBeans != null) {
			probeBeans.clear();
		}
	}

	/**
	 * 每秒刷新一次列表
	 */
	protected void startCount() {
		if (countHandler == null) {
			// Each message schedules the next one 1000 ms later. One send therefore starts a loop
			// that ends when onDestroy removes the message or obj.get() returns null.
			countHandler = new MyBaseHandler<BaseMainActivity>(this) {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					if (obj.get() != null) {
						if (obj.get().adapter != null) {
							obj.get().adapter.notifyDataSetChanged();
						}
						// Rescheduling here, after the refresh, keeps the loop going only while
						// the activity is still reachable.
						sendEmptyMessageDelayed(0, 1000);
					} else {
						// Activity已被回收，停止刷新
						this.removeMessages(0);
					}
				};
			};
			countHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	@Override
	protected boolean hasMoreButton() {
		return true;
	}

	@Override
	protected String getActivityTitle() {
		return "";
	}

	/**
	 * Both the back key and the button call reSearch, which reconnects to the same address, shows
	 * a fresh progress dialog and restarts the timeout.
	 */
	protected void showResearchDialog() {
		String tip = getResources().getString(R.string.bt_disconnected);
		String buttonText = getResources().getString(R.string.Research);
		new MyDialog(this, tip, buttonText, new MyDialog.OnButtonListener() {

			@Override
			public void onKeyBack() {
				Log.v("MiniMainActivity", "onKeyBack");
				reSearch();
			}

			@Override
			public void onClick() {
				Log.v("MiniMainActivity", "onClick");
				reSearch();
			}

			private void reSearch() {
				String Address = getIntent().getStringExtra("deviceAddress");
				bluetoothLeClass.connect(Address);
				reconnectProgressDialog = ProgressDialog.show(BaseMainActivity.this, "", getResources().getString(R.string.connecting_my_product));
				startReSearchCounter();
			}
		}).show();
	}

	public static BlueToothDeviceBean getCurrentDevice() {
		return currentDevice;
	}

	private Handler reSearchCounterHandler;
	private ProgressDialog reconnectProgressDialog;

	/**
	 * 开始重连超时计时，超时后返回设备选择界面
	 */
	public void startReSearchCounter() {
		// The null guard keeps at most one timeout pending: calls at 0 s and 4 s still time out at
		// 10 s, not 14 s.
		if (reSearchCounterHandler == null) {
			reSearchCounterHandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					showTestToast("time out!");
					// With no progress dialog up, the research dialog is shown just before every
					// activity is finished.
					if (reconnectProgressDialog != null) {
						reconnectProgressDialog.dismiss();
						reconnectProgressDialog = null;
					} else {
						showResearchDialog();
					}
					this.removeMessages(0);
					reSearchCounterHandler = null;

					// Every tracked activity is closed, then EquipmentChoiceActivity opens with
					// devicetype 1.
					ActivityManager.getInstance().finishAllActivity();

					Intent intent = new Intent(BaseMainActivity.this, EquipmentChoiceActivity.class);
					intent.putExtra("devicetype", 1);
					startActivity(intent);
				};
			};
			reSearchCounterHandler.sendEmptyMessageDelayed(0, 10000);
		}
	}

	/**
	 * isConnected is what BaseWatcherActivity checks before raising temperature alarms.
	 */
	protected void connectSuccess(){
		isConnected = true;
		stopReSearchCounter();
	}

	private void stopReSearchCounter() {
		if (reconnectProgressDialog != null) {
			reconnectProgressDialog.dismiss();
			reconnectProgressDialog = null;
		}
	
		if (reSearchCounterHandler != null) {
			reSearchCounterHandler.removeMessages(0);
			reSearchCounterHandler = null;
		}
	}
	
	/**
	 * The research dialog appears only when no connection attempt is pending; during an attempt
	 * the timeout handles failure.
	 */
	protected void connectFail(){
		isConnected = false;

		if (reconnectProgressDialog == null) {
			showResearchDialog();
		}
	}
}
