package com.fenberel.thermotimer;

import android.app.Application;
import android.content.Context;

import com.fenberel.ble.BluetoothLeClass;
import com.fenberel.service.SoundingService;
import com.fenberel.thermotimer.bean.RingBean;
import com.fenberel.ui.bean.DataBean;
import com.fenberel.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Holds the app-wide state: the Mini's temperature history, the chosen alarm sounds and the current
 * link.
 */
public class MyApplication extends Application {
	/** Set first in onCreate; the probe beans read their saved values through it. */
	public static Context context;
	/** The Mini's temperature history. */
	public static ArrayList<DataBean> dataBeans = new ArrayList<DataBean>();
	private static MyApplication application;

	public int textSize;
	public BluetoothLeClass bluetoothLeClass;
	/** 0 the timer alarm sound, 1 the temperature alarm sound. */
	public RingBean[] rings = new RingBean[2];
	public int timerRingIndex;
	public int temperatureRingIndex;

	public static MyApplication getApplication() {
		return application;
	}

	@Override
	public void onCreate() {
		context = this;
		application = this;
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// SettingActivity saves the chosen sounds' positions under these keys.
		timerRingIndex = PreferencesUtils.getInstance().getIntValue(this, "TimerAlarmcount", 0);
		temperatureRingIndex = PreferencesUtils.getInstance().getIntValue(this, "Temperaturecount", 0);
		SoundingService.start(this);
	}
}
