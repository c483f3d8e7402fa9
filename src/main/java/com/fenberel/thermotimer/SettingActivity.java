/*
 * Settings screen for the temperature unit and for the timer and temperature alarm sounds. The two
 * alarm rows open RingActivity, which writes its choice into MyApplication, and onResume copies
 * the ring indexes back so they are current when the user returns. The radio buttons only track
 * the chosen unit in temperIndex until the save button is pressed. saveRings then writes the
 * rings, indexes and unit to preferences and sends the unit to the current device. It sends the
 * unit again from a background thread one second later, and the screen closes.
 */
package com.fenberel.thermotimer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.fenberel.base.ActivityManager;
import com.fenberel.base.adapter.BaseMainActivity;
import com.fenberel.base.adapter.BaseWatcherActivity;
import com.fenberel.util.BleCommandUtils;
import com.fenberel.util.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 此类为定时器和测温模式设置界面.
 * 
 */
public class SettingActivity extends BaseWatcherActivity implements
		CompoundButton.OnCheckedChangeListener {

	private RelativeLayout Timer_Alarm_layout, Temperature_Alarm_layout;

	private RadioButton setting_leftRadioButton; // 华氏度
	private RadioButton setting_rightRadioButton; // 摄氏度
	private RadioGroup setting_radioGroup; // 摄华氏度组

	/**
	 * Local copies of MyApplication's ring indexes, refreshed in initView and onResume and written
	 * out by saveRings.
	 */
	private int timerRingIndex = 0;
	private int temperatureRingIndex = 0;
	/**
	 * The unit chosen on screen is persisted and sent to the device only when save is pressed, so
	 * leaving any other way discards a change.
	 */
	private int temperIndex = PreferencesUtils.CENTIGRADE_TEMPERATURE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setDebugMode(true);
		setContentView(R.layout.setting_activity_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
		timerRingIndex = MyApplication.getApplication().timerRingIndex;
		temperatureRingIndex = MyApplication.getApplication().temperatureRingIndex;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected boolean hasMoreButton() {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Save stores everything and then closes; clicks on any other view go to the base class
		// handling.
		if (v.getId() == R.id.save_bt) {
			saveRings();
			ActivityManager.getInstance().finishActivity();
			finish();
		} else {
			super.onClick(v);
		}
	}

	private void saveRings() {
		// Each alarm slot is saved only when it is not null; a null slot leaves its earlier
		// preference values unchanged.
		if (MyApplication.getApplication().rings[0] != null) {
			PreferencesUtils.getInstance().saveSharedPreferences(mContext,
					"TimerAlarmRid",
					MyApplication.getApplication().rings[0].rid);
			PreferencesUtils.getInstance().saveSharedPreferences(mContext,
					"TimerAlarmShowName",
					MyApplication.getApplication().rings[0].showName);
			// Stored alongside the sound, taken from the copy refreshed in onResume after
			// RingActivity updated MyApplication.
			PreferencesUtils.getInstance().saveSharedPreferences(mContext,
					"TimerAlarmcount", timerRingIndex);
		}
		if (MyApplication.getApplication().rings[1] != null) {
			PreferencesUtils.getInstance().saveSharedPreferences(mContext,
					"TemperatureAlarmRid",
					MyApplication.getApplication().rings[1].rid);
			PreferencesUtils.getInstance().saveSharedPreferences(mContext,
					"TemperatureAlarmShowName",
					MyApplication.getApplication().rings[1].showName);
			PreferencesUtils.getInstance().saveSharedPreferences(mContext,
					"Temperaturecount", temperatureRingIndex);
		}
		// The unit is written to preferences before the command is sent, and the delayed thread
		// below reads that saved value back, so both sends use the same unit. If temperIndex
		// matches neither constant, nothing is saved or sent here.
		if (temperIndex == PreferencesUtils.CENTIGRADE_TEMPERATURE) {
			PreferencesUtils.getInstance().saveSharedPreferences(SettingActivity.this,
					"temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE);
			BleCommandUtils.setUnitToCentigrade(MyApplication.getApplication(),
					BaseMainActivity.getCurrentDevice());// 保存设备中
		} else if (temperIndex == PreferencesUtils.FAHRENHEIT_TEMPERATURE) {
			PreferencesUtils.getInstance().saveSharedPreferences(SettingActivity.this,
					"temper_units", PreferencesUtils.FAHRENHEIT_TEMPERATURE);
			BleCommandUtils.setUnitToFahrenheit(
					SettingActivity.this, BaseMainActivity.getCurrentDevice());// 保存设备中
		}
		// Sends the unit a second time after one second, reading it from preferences rather than
		// from temperIndex. Any exception, including an interrupted sleep, is swallowed and skips
		// this second send.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					int temperUnits = PreferencesUtils.getInstance().getIntValue(
							MyApplication.getApplication(), "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE);
					if (temperUnits == PreferencesUtils.CENTIGRADE_TEMPERATURE) {		// 一秒后按已保存的单位再发送一次
						BleCommandUtils.setUnitToCentigrade(
								MyApplication.getApplication(),
								BaseMainActivity.getCurrentDevice());
					} else {
						BleCommandUtils.setUnitToFahrenheit(
								MyApplication.getApplication(),
								BaseMainActivity.getCurrentDevice());
					}
				} catch (Exception e) {
				}
			}
		});
		thread.start();
	}

	@Override
	protected void initView() {
		super.initView();

		setting_radioGroup = (RadioGroup) findViewById(R.id.setting_radioGroup);

		setting_leftRadioButton = (RadioButton) findViewById(R.id.setting_leftRadioButton);
		// The Fahrenheit listener is attached before the stored unit is applied and the Celsius
		// one after it. Either way temperIndex already holds the stored value, so any callback
		// here leaves it unchanged.
		setting_leftRadioButton.setOnCheckedChangeListener(this);
		setting_rightRadioButton = (RadioButton) findViewById(R.id.setting_rightRadioButton);
		timerRingIndex = MyApplication.getApplication().timerRingIndex;
		temperatureRingIndex = MyApplication.getApplication().temperatureRingIndex;

		findViewById(R.id.save_bt).setOnClickListener(this);

		// A missing preference defaults to Celsius. A value matching neither constant checks no
		// button but still stays in temperIndex.
		temperIndex = PreferencesUtils.getInstance().getIntValue(SettingActivity.this, "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE);
		if (temperIndex == PreferencesUtils.CENTIGRADE_TEMPERATURE) {
			setting_rightRadioButton.setChecked(true);
		} else if (temperIndex == PreferencesUtils.FAHRENHEIT_TEMPERATURE) {
			setting_leftRadioButton.setChecked(true);
		}
		setting_rightRadioButton.setOnCheckedChangeListener(this);
		Timer_Alarm_layout = (RelativeLayout) findViewById(R.id.Timer_Alarm_layout);
		Timer_Alarm_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 selects the timer slot and 1 the temperature slot in RingActivity.
				openRingActivity(mResources.getString(R.string.Timer_Alarm), 0);
			}
		});
		Temperature_Alarm_layout = (RelativeLayout) findViewById(R.id.Temperature_Alarm_layout);
		Temperature_Alarm_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRingActivity(mResources.getString(R.string.Temperature_Alarm), 1);
			}
		});
	}

	private void openRingActivity(String dialogTitle, int index) {
		Intent intent = new Intent(this, RingActivity.class);
		intent.putExtra("title", dialogTitle);
		// Sent as a string because RingActivity reads it with getStringExtra and parses it; an int
		// extra would read there as null and fall back to 0.
		intent.putExtra("index", "" + index);
		startActivity(intent);

	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Setting_activity_title);
	}

	/**
	 * Only the newly checked button changes temperIndex, so the uncheck event of the other button
	 * is ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == setting_leftRadioButton) { // 是否选中华氏度
			if (isChecked == true) {
				temperIndex = PreferencesUtils.FAHRENHEIT_TEMPERATURE;
			}
		} else if (buttonView == setting_rightRadioButton) { // 是否选中摄氏度
			if (isChecked == true) {
				temperIndex = PreferencesUtils.CENTIGRADE_TEMPERATURE;

			}
		}
	}

}
