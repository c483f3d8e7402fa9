package com.fenberel.ui.bean;

import com.fenberel.util.PreferencesUtils;

/**
 * One reading of the temperature history: degrees Celsius and the time it was taken.
 */
public class DataBean {
	private float centigrade;
	private long date;

	/**
	 * 0 °C, taken now.
	 */
	public DataBean() {
		this(0, System.currentTimeMillis());
	}

	public DataBean(float centigrade, long date) {
		this.centigrade = centigrade;
		this.date = date;
	}

	/**
	 * Milliseconds since the epoch.
	 */
	public long getDate() {
		return date;
	}

	/**
	 * Unit 0 gives °C as stored; any other unit gives °F (100 °C is 212 °F).
	 */
	public float getTemperature(int unit) {
		if (unit == PreferencesUtils.CENTIGRADE_TEMPERATURE) {
			return centigrade;
		}
		return centigrade * 9 / 5 + 32;
	}
}
