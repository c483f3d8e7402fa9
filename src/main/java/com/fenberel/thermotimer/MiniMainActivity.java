/*
 * Runs the main screen for the Mini device type. It shows a three-row list and a separate
 * current-temperature line, and keeps both up to date from Bluetooth LE data. Connection and
 * signal broadcasts reach the receiver built in createBlueRssiUpdateReceiver, and written
 * characteristic values reach the listener built in createOnDataAvailableListener. Both pass UI
 * work to bleStatusHandler as numbered messages, so views are only touched on the thread that
 * created the activity. Parsed readings go into probeBean and the static nowProbeBean, and channel
 * "01" readings are also appended to the shared MyApplication.dataBeans history. Once the
 * connection is ready, initDeviceData sends the saved target and unit back to the device.
 */
package com.fenberel.thermotimer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberel.base.ActivityManager;
import com.fenberel.base.adapter.BaseMainActivity;
import com.fenberel.base.adapter.MyListViewAdapter;
import com.fenberel.ble.BlueToothDeviceBean;
import com.fenberel.ble.BluetoothLeClass;
import com.fenberel.thermotimer.bean.MiniItemBean;
import com.fenberel.thermotimer.bean.MiniProbeBean;
import com.fenberel.thermotimer.bean.ProbeBean;
import com.fenberel.ui.bean.DataBean;
import com.fenberel.util.BatteryUtil;
import com.fenberel.util.BitmapUtil;
import com.fenberel.util.BleCommandUtils;
import com.fenberel.util.FoodFlashControl;
import com.fenberel.util.FoodFlashUtil;
import com.fenberel.util.PreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles a single probe: initView puts probeBean as the only entry of the inherited probeBeans
 * list, so base-class code that walks probeBeans sees just this one.
 */
public class MiniMainActivity extends BaseMainActivity {
	private MiniProbeBean probeBean = new MiniProbeBean();
	/**
	 * Static, so the channel "00" reading it holds is shared by every instance of this activity.
	 * It feeds only nowtemp_textview (message 0), never the list rows.
	 */
	static ProbeBean nowProbeBean = new MiniProbeBean();
	private LinearLayout nowtemp_layout;
	private TextView nowtemp_textview;

	private List<MiniItemBean> miniItemBeans;

	/**
	 * Last channel "01" temperature in centigrade, copied from probeBean so the same value is
	 * stored in the history entry.
	 */
	private float nowC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityname = "MiniMainActivity";
		devicetype = "Mini";
		setContentView(R.layout.activity_main);

		log("onCreate");

	}

	@Override
	protected void initView() {
		super.initView();
		showTestToast(getClass().getName() + "\ninitView");
		Log.d("tyhdark", "devicetype=" + devicetype);
		baseActivity = this;
		probeBeans = new ArrayList<ProbeBean>(1);
		probeBeans.add(probeBean);
		nowtemp_layout = (LinearLayout) findViewById(R.id.nowtemp_layout);

		nowtemp_layout.setVisibility(View.VISIBLE);
		nowtemp_textview = (TextView) findViewById(R.id.nowtemp_textview);
		back_button = (ImageView) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving through the back button clears the shared history and the probe state
				// and stops all alarms and checks before the equipment choice screen opens. It
				// then finishes this activity through ActivityManager.
				MyApplication.dataBeans.clear();
				probeBean.removeData();
				stopTempAlarming();
				stopTimerAlarming();
				stopCheckingTimer();
				Intent intent = new Intent(MiniMainActivity.this, EquipmentChoiceActivity.class);
				intent.putExtra("devicetype", 1);
				startActivity(intent);
				ActivityManager.getInstance().finishActivity();
			}
		});

		miniItemBeans = new ArrayList<MiniItemBean>();
		// The rows are bound by index in initItemLayout and in its click listener (0, 1, 2), so
		// the order added here must match those branches.
		miniItemBeans.add(new MiniItemBean(getResources().getString(R.string.not_preinstall), null, getResources().getString(R.string.temp_setting)));
		miniItemBeans.add(new MiniItemBean(getResources().getString(R.string.not_preinstall), null, getResources().getString(R.string.curve_see)));
		miniItemBeans.add(new MiniItemBean(getResources().getString(R.string.not_preinstall), null, getResources().getString(R.string.time_setting)));
		batteryIV = (ImageView) findViewById(R.id.battery);
		signalIV = (ImageView) findViewById(R.id.signal);
		mainLV = (ListView) findViewById(R.id.list);
		initAdapter();
		mainLV.setAdapter(adapter);
		BatteryUtil.getInstance().addView(batteryIV);
		// Starts with signal level 0 and battery level 4 until the first RSSI broadcast or battery
		// message replaces them.
		updateSignal(0);
		updateBattery(4);

	}

	@Override
	protected void onDestroy() {
		// Pending messages -1 to 4 are dropped here so that none of them redraws views after the
		// activity is destroyed.
		bleStatusHandler.removeMessages(2);
		bleStatusHandler.removeMessages(3);
		bleStatusHandler.removeMessages(4);
		bleStatusHandler.removeMessages(1);
		bleStatusHandler.removeMessages(0);
		bleStatusHandler.removeMessages(-1);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sends the user to the home screen and consumes the event. The activity is
		// therefore not finished; only back_button leaves it for the equipment choice screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Messages: 0 redraws the current-temperature line, 1 reports a failed connection, -1 handles
	 * a ready connection, 2 refreshes the list, and 3 and 4 set the battery flicker state and icon
	 * level. Any other value is ignored.
	 */
	Handler bleStatusHandler = new Handler() {
		private WeakReference<MiniMainActivity> instance = new WeakReference<MiniMainActivity>(MiniMainActivity.this);

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Returns without touching views once the referenced activity has been collected.
			if (instance.get() == null) {
				return;
			}
			String str;
			switch (msg.what) {
			case 0:
				if (PreferencesUtils.getInstance().getIntValue(instance.get(), "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE) == PreferencesUtils.FAHRENHEIT_TEMPERATURE) {
					// Float.MIN_VALUE marks "no reading" throughout this class, so the placeholder
					// string plus the unit is shown instead of a number.
					if (nowProbeBean.getFahrenheitTemperature() == Float.MIN_VALUE) {
						str = instance.get().mResources.getString(R.string.no_temperature_value) + instance.get().mResources.getString(R.string.unitF);
					} else {
						str = ProbeBean.formatOneDecimal(nowProbeBean.getFahrenheitTemperature()) + instance.get().mResources.getString(R.string.unitF);
					}
				} else {
					if (nowProbeBean.getCentigradeTemperature() == Float.MIN_VALUE) {
						str = instance.get().mResources.getString(R.string.no_temperature_value) + instance.get().mResources.getString(R.string.unitC);
					} else {
						str = ProbeBean.formatOneDecimal(nowProbeBean.getCentigradeTemperature()) + instance.get().mResources.getString(R.string.unitC);
					}
				}

				nowtemp_textview.setText(str);
				break;
			case 1:
				connectFail();
				break;
			// Order matters here: connectSuccess runs first, then initDeviceData writes the stored
			// target and unit to the now-ready device.
			case -1:
				showTestToast("connected");
				connectSuccess();
				initDeviceData();
				break;
			case 2:
				try {
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 3:
				// Message 3 pairs flicker mode 0 with battery level 2, and message 4 pairs flicker
				// mode 1 with level 4. Both are sent from onCharacteristicWrite after one of two
				// exact written values.
				BatteryUtil.getInstance().batteryFlicker(0);
				updateBattery(2);
				break;
			case 4:
				BatteryUtil.getInstance().batteryFlicker(1);
				updateBattery(4);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected BroadcastReceiver createBlueRssiUpdateReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.dachengsoftware.leagendobd.ACTION_GATT_RSSI_CHANGE")) {
					// Maps the RSSI state to an inverted signal level: 1 gives level 2, 2 gives 1,
					// and 3 gives 0. Any other state, including the default 0, leaves the icon
					// unchanged.
					int rssi = intent.getIntExtra("state",
							0);
					if (rssi == 1) {
						updateSignal(2);
					} else if (rssi == 2) {
						updateSignal(1);
					} else if (rssi == 3) {
						updateSignal(0);
					}
				} else if (intent.getAction().equals("com.dachengsoftware.leagendobd.ACTION_GATT_CONNECTED")) {
					int state = intent.getIntExtra("state", -1000);
					// State 0 means disconnected: the signal icon is set to level 3, a toast is
					// shown and message 1 runs connectFail. Only BluetoothLeClass.STATE_READY
					// triggers the connected path, and every other state is ignored.
					if (state == 0) {
						updateSignal(3);
						Toast.makeText(mContext, getResources().getString(R.string.blue_disconnect), Toast.LENGTH_SHORT).show();
						bleStatusHandler.sendEmptyMessage(1);
					} else {
						if (state == BluetoothLeClass.STATE_READY)
							bleStatusHandler.sendEmptyMessage(-1);
					}
				} else if (intent.getAction().equals("com.fenberel.set.new.temp")) {
					// A new target temperature is answered by broadcasting the lockAlarming
					// action.
					sendBroadcast("com.fenberel.temp.lockAlarming");
					log("SET_NEW_TEMP");
				}
			}

		};
	}

	@Override
	protected BluetoothLeClass.OnDataAvailableListener createOnDataAvailableListener() {
		return new BluetoothLeClass.OnDataAvailableListener() {

			@Override
			public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			}

			@Override
			@SuppressLint("NewApi")
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
				Log.e("mOnDataAvailable", "onCharWrite " + gatt.getDevice().getName() + " write " + characteristic.getUuid().toString() + " -> " + BleCommandUtils.bytesToHexString(characteristic.getValue()));
				// The written bytes are compared as a lowercase-free hex string. Exact matches
				// drive the battery and unit handling below, and any value starting with "08" is
				// parsed as a temperature.
				String data = BleCommandUtils.bytesToHexString(characteristic.getValue());
				Intent intent = new Intent("com.dachengsoftware.leagendobd.ACTION_GATT_Battay_CHANGE");
				// Each of the two battery values both posts a handler message (3 or 4) and
				// broadcasts the battery action with extra 0 or 1, so other screens get the same
				// state.
				if (data.equals("20ba01000000")) {
					bleStatusHandler.sendEmptyMessage(3);
					intent.putExtra("battay", 0);
					sendBroadcast(intent);
				} else if (data.equals("20ba00000000")) {
					bleStatusHandler.sendEmptyMessage(4);
					intent.putExtra("battay", 1);
					sendBroadcast(intent);
				}
				// The device-side unit is saved as the temper_units preference, which handlers and
				// row binding read on every redraw.
				if (data.equals("cf1200000000")) {
					log("摄氏度");
					PreferencesUtils.getInstance().saveSharedPreferences(MiniMainActivity.this, "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE);
				} else if (data.equals("cf1201000000")) {
					log("华氏度");
					PreferencesUtils.getInstance().saveSharedPreferences(MiniMainActivity.this, "temper_units", PreferencesUtils.FAHRENHEIT_TEMPERATURE);
				}
				datas = BleCommandUtils.splitHexBytes(data);
				// Layout used here: datas[1] picks the channel ("00" or "01"), datas[2] gives the
				// sign through isTempPositive, and datas[3] to datas[5] are decoded by
				// GetTempData. A frame starting with "08" must therefore have at least six
				// entries.
				if (datas[0].equals("08")) {

					if (datas[1].equals("00")) {
						if (BleCommandUtils.isTempPositive(datas[2])) {
							// The channel "00" reading only updates the static nowProbeBean and
							// redraws the header line through message 0.
							nowProbeBean.setCentigradeTemperature(BleCommandUtils.GetTempData(datas[3], datas[4], datas[5]));
							bleStatusHandler.sendEmptyMessage(0);
						} else {
							nowProbeBean.setCentigradeTemperature(-BleCommandUtils.GetTempData(datas[3], datas[4], datas[5]));
							bleStatusHandler.sendEmptyMessage(0);
						}
					} else if (datas[1].equals("01")) {
						if (BleCommandUtils.isTempPositive(datas[2])) {
							try {
								probeBean.setCentigradeTemperature(BleCommandUtils.GetTempData(datas[3], datas[4], datas[5]));
								nowC = probeBean.getCentigradeTemperature();
								// Only real readings are recorded. If GetTempData throws, the
								// catch stores Float.MIN_VALUE instead and nothing is added to the
								// history.
								if (probeBean.getCentigradeTemperature() != Float.MIN_VALUE) {
									// keep the recorded history bounded
									if (MyApplication.dataBeans.size() > 36000) {
										// Trimming only starts above 36000 entries and removes
										// from the front until 18000 remain. For example, at 36001
										// entries, 18001 of the oldest are dropped, and adding
										// this entry brings the size to 18001.
										while (MyApplication.dataBeans.size() > 18000) {
											MyApplication.dataBeans.remove(0);
										}
									}
									MyApplication.dataBeans.add(new DataBean(nowC, System.currentTimeMillis()));
								}
							} catch (Exception e) {
								probeBean.setCentigradeTemperature(Float.MIN_VALUE);
							}
						} else {
							try {
								// Same as the positive branch, but GetTempData's result is negated
								// before it is stored.
								probeBean.setCentigradeTemperature(-BleCommandUtils.GetTempData(datas[3], datas[4], datas[5]));
								nowC = probeBean.getCentigradeTemperature();
								if (probeBean.getCentigradeTemperature() != Float.MIN_VALUE) {
									if (MyApplication.dataBeans.size() > 36000) {
										while (MyApplication.dataBeans.size() > 18000) {
											MyApplication.dataBeans.remove(0);
										}
									}
									MyApplication.dataBeans.add(new DataBean(nowC, System.currentTimeMillis()));
								}
							} catch (Exception e) {
								probeBean.setCentigradeTemperature(Float.MIN_VALUE);
							}
						}
					}
					// Message 2 is posted for every "08" frame on any channel, so list rows such
					// as the current temperature redraw after each reading.
					bleStatusHandler.sendEmptyMessage(2);
				}
			}
		};
	}

	private void initAdapter() {
		adapter = new MyListViewAdapter<MiniItemBean>(miniItemBeans, mContext, R.layout.minilist_item, null) {
			class ViewHolder {
				TextView value_textview, tip_textview;
				TextView name_textview;
				ImageView image_icon;
				RelativeLayout item_layout;
				FoodFlashControl timeFlashControl;
				FoodFlashUtil flashUtil;
			}

			@SuppressLint("ResourceAsColor")
			@Override
			protected void initItemLayout(View v, final int position) {
				final MiniItemBean bean = miniItemBeans.get(position);
				ViewHolder vh = (ViewHolder) v.getTag();
				// A recycled row keeps its ViewHolder in the tag, so the views are looked up and
				// the FoodFlashUtil is built only when the tag is missing.
				if (!(vh instanceof ViewHolder)) {
					vh = new ViewHolder();
					vh.value_textview = (TextView) v.findViewById(R.id.value_textview);
					vh.tip_textview = (TextView) v.findViewById(R.id.tip_textview);
					vh.name_textview = (TextView) v.findViewById(R.id.name_textview);
					vh.image_icon = (ImageView) v.findViewById(R.id.image_icon);
					vh.item_layout = (RelativeLayout) v.findViewById(R.id.item_layout);
					if (vh.flashUtil == null) {
						vh.flashUtil = new FoodFlashUtil(getResources().getColor(R.color.twhite),getResources().getColor(R.color.color_1),getResources().getColor(R.color.color_1),
								getResources().getColor(R.color.white),getResources().getColor(R.color.color_1),getResources().getColor(R.color.white),getResources().getColor(R.color.color_1),
								getResources().getColor(R.color.white),R.drawable.icon_trend_red,R.drawable.icon_trend_write,vh.value_textview,vh.tip_textview,vh.name_textview,vh.image_icon,vh.item_layout);
						vh.flashUtil.setActivity(MiniMainActivity.this);
					}
				}
				v.setTag(vh);
				vh.name_textview.setText(bean.name);
				vh.tip_textview.setText(bean.tip);
				if (position == 0) {
					// Row 0 shows the target in the unit chosen in preferences, using the setting
					// value matched to that unit. With no target set, the value is hidden and the
					// tip text is shown instead.
					if (probeBean.isTempSet()) {
						vh.value_textview.setVisibility(View.VISIBLE);
						String str;
						if (PreferencesUtils.getInstance().getIntValue(mContext, "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE) == PreferencesUtils.FAHRENHEIT_TEMPERATURE) {
							str = ProbeBean.formatOneDecimal(probeBean.getSettingfahrenheitTemperature()) + mResources.getString(R.string.unitF);
							vh.tip_textview.setVisibility(View.VISIBLE);
							vh.tip_textview.setText(getResources().getString(R.string.target_temp));
						} else {
							str = ProbeBean.formatOneDecimal(probeBean.getSettingcentigradeTemperature()) + mResources.getString(R.string.unitC);
							vh.tip_textview.setVisibility(View.VISIBLE);
							vh.tip_textview.setText(getResources().getString(R.string.target_temp));
						}
						vh.value_textview.setText(str);
					} else {
						vh.value_textview.setVisibility(View.GONE);
						vh.tip_textview.setText(getResources().getString(R.string.not_preinstall));
					}

					mImageLoader.displayImage(bean.imagePath, vh.image_icon, BitmapUtil.getDefaultImgOptions(R.drawable.icon_temperature_red));
				} else if (position == 1) {
					// Row 1 flashes while the probe is in temperature alarm and stops flashing
					// otherwise. Because bind runs on every refresh, the flash follows the alarm
					// state.
					if (probeBean.isInTempAlarming()) {
						vh.flashUtil.startFlash();
					} else {
						vh.flashUtil.stopFlash();
					}
					// The tip label appears only when a real reading exists. The value text is
					// shown either way with getFormatedTemp's output.
					if (probeBean.getCentigradeTemperature() != Float.MIN_VALUE) {
						vh.tip_textview.setVisibility(View.VISIBLE);
						vh.tip_textview.setText(getResources().getString(R.string.now_temp));
						vh.value_textview.setVisibility(View.VISIBLE);
					} else {
						vh.tip_textview.setVisibility(View.GONE);
					}
					vh.value_textview.setVisibility(View.VISIBLE);
					vh.value_textview.setText(probeBean.getFormatedTemp());

					mImageLoader.displayImage(bean.imagePath, vh.image_icon, BitmapUtil.getDefaultImgOptions(R.drawable.testdrawable));
				} else if (position == 2) {
					vh.item_layout.setBackgroundResource(R.color.twhite);
					mImageLoader.displayImage(bean.imagePath, vh.image_icon, BitmapUtil.getDefaultImgOptions(R.drawable.icon_timer_red));
					// Row 2 shows the formatted countdown only when a time is set; otherwise it
					// shows the not-preinstalled text like row 0.
					if (probeBean.isTimeSet()) {
						vh.value_textview.setVisibility(View.VISIBLE);
						vh.value_textview.setText(probeBean.getFormatedTime());
						vh.tip_textview.setText(getResources().getString(R.string.time_countdown));
					} else {
						vh.value_textview.setVisibility(View.GONE);
						vh.tip_textview.setText(getResources().getString(R.string.not_preinstall));
					}

					if (probeBean.isTimeDone()) {
					}
				}
				vh.item_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each row opens its own screen with devicetype "Mini" as a string extra.
						// The position captured at bind time decides which screen.
						if (position == 0) {
							Intent intent = new Intent(mContext, FoodChoiceActivity.class);
							intent.putExtra("devicetype", "Mini");
							startActivity(intent);
						} else if (position == 1) {
							Intent intent = new Intent(mContext, DeviceDetailActivity.class);
							intent.putExtra("devicetype", "Mini");
							startActivity(intent);
						} else if (position == 2) {
							Intent intent = new Intent(mContext, TimerActivity.class);
							intent.putExtra("devicetype", "Mini");
							startActivity(intent);
						}
					}
				});
			}
		};
	}

	

	/**
	 * Called from handler message -1 after a ready connection. It sends the stored target (when
	 * set) and then the stored unit, so the device matches what the app last saved.
	 */
	void initDeviceData() {
		showTestToast("initDeviceData");
		if(probeBean!=null){
			if(probeBean.isTempSet()){
				// The tenths digit is cut from the float's text form, the character right after
				// the '.'. For example, 70.0 becomes "70.0" and sends 70 and 0.
				String temp_10 = "" + probeBean.getSettingcentigradeTemperature();
				// Only targets from 0 to 255 are sent, because the integer part is converted to
				// hex as a single value. The tenths digit is sent separately. For example,
				// 62.5 is sent as 62 and 5, each converted to hex.
				if (probeBean.getSettingcentigradeTemperature() <= 255f&&probeBean.getSettingcentigradeTemperature() >= 0f) {
					showTestToast("set device data");
					System.out.println("--------------deviceBean.settingcentigradeTemperature-----------------="+probeBean.getSettingcentigradeTemperature());
					log("initDeviceData value:" + probeBean.getSettingcentigradeTemperature());
					BleCommandUtils.SetTempToDevice(mContext, currentDevice, 0, "0", BleCommandUtils.decimalToHex(""+ (int) probeBean.getSettingcentigradeTemperature()),
							BleCommandUtils.decimalToHex(temp_10.substring(temp_10.indexOf('.') + 1, temp_10.indexOf('.') + 2)), false);
				}
			}
			// The unit is written even when no target is set. Only the two known preference values
			// send a command, and any other value sends nothing.
			int units = PreferencesUtils.getInstance().getIntValue(this, "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE);
			if (units == PreferencesUtils.CENTIGRADE_TEMPERATURE) {
				BleCommandUtils.setUnitToCentigrade(this, BaseMainActivity.getCurrentDevice());
			} else if (units == PreferencesUtils.FAHRENHEIT_TEMPERATURE) {
				BleCommandUtils.setUnitToFahrenheit(this, BaseMainActivity.getCurrentDevice());
			}
		}
		
	}

}
