package com.fenberel.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fenberel.ble.BlueToothDeviceBean;

/**
 * Reads and builds the six-byte frames exchanged with the thermometer. Every byte is written as two
 * lower-case hex digits.
 *
 * <pre>
 * From the thermometer:
 *   08 PP SS HH LL FF   temperature of probe PP (00 the Mini's own reading, 01..04 the probes);
 *                       SS 00 positive, anything else negative; value HH + LL + FF / 10 degrees C
 *   20 ba 01 00 00 00   battery low
 *   20 ba 00 00 00 00   battery normal
 *   cf 12 00 00 00 00   unit is Celsius
 *   cf 12 01 00 00 00   unit is Fahrenheit
 *   a0 04 00 00 00 00   the thermometer asks for the hello again
 * To the thermometer:
 *   a0 01 00 00 00 00   hello (connectDevice)
 *   b0 PP HH LL FF SS   target of probe PP (position + 1), HH the excess over 255, LL the rest,
 *                       FF the tenths, SS 01 for a negative target
 *   c0 PP 00 00 00 00   buzzer of probe PP off (lockAlarming)
 *   c0 PP 01 00 00 00   buzzer of probe PP on (unlockAlarming)
 *   cf 12 00 00 00 00   show Celsius
 *   cf 12 01 00 00 00   show Fahrenheit
 * </pre>
 */
public class BleCommandUtils {

	public static final String HELLO = "a00100000000";
	public static final String UNIT_CENTIGRADE = "cf1200000000";
	public static final String UNIT_FAHRENHEIT = "cf1201000000";

	/**
	 * Two lower-case hex digits a byte, so {0x20, 0xba, 1, 0, 0, 0} gives "20ba01000000". A null
	 * array gives "".
	 */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes != null) {
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
		}
		return sb.toString();
	}

	/**
	 * Splits a hex string into its byte strings: "08010000190a" gives {"08", "01", "00", "00",
	 * "19", "0a"}.
	 */
	public static String[] splitHexBytes(String hex) {
		String[] datas = new String[hex.length() / 2];
		for (int i = 0; i < datas.length; i++) {
			datas[i] = hex.substring(2 * i, 2 * i + 2);
		}
		return datas;
	}

	public static boolean isTempPositive(String sign) {
		return "00".equals(sign);
	}

	/**
	 * Magnitude of a temperature frame: HH + LL + FF / 10. For example "2d", "ff", "05" gives
	 * 45 + 255 + 0.5 = 300.5.
	 */
	public static float GetTempData(String high, String low, String fraction) {
		return Integer.parseInt(high, 16) + Integer.parseInt(low, 16)
				+ Integer.parseInt(fraction, 16) / 10f;
	}

	/**
	 * Decimal text to two hex digits of its low byte: "63" gives "3f", "255" gives "ff".
	 */
	public static String decimalToHex(String decimal) {
		return String.format("%02x", Integer.parseInt(decimal.trim()) & 0xff);
	}

	public static float calculateFahrenheitTemperature(float centigrade) {
		return centigrade * 9 / 5 + 32;
	}

	public static float calculateCentigradeTemperature(float fahrenheit) {
		return (fahrenheit - 32) * 5 / 9;
	}

	public static void connectDevice(Context context, BlueToothDeviceBean device) {
		send(context, device, HELLO);
	}

	/**
	 * Sends the target of the probe at position; high, low and fraction are hex, a byte each.
	 */
	public static void SetTempToDevice(Context context, BlueToothDeviceBean device, int position,
			String high, String low, String fraction, boolean negative) {
		send(context, device, "b0" + probe(position) + twoDigits(high) + twoDigits(low) + twoDigits(fraction)
				+ (negative ? "01" : "00"));
	}

	public static void lockAlarming(Context context, BlueToothDeviceBean device, int position) {
		send(context, device, "c0" + probe(position) + "00000000");
	}

	public static void unlockAlarming(Context context, BlueToothDeviceBean device, int position) {
		send(context, device, "c0" + probe(position) + "01000000");
	}

	public static void setUnitToCentigrade(Context context, BlueToothDeviceBean device) {
		send(context, device, UNIT_CENTIGRADE);
	}

	public static void setUnitToFahrenheit(Context context, BlueToothDeviceBean device) {
		send(context, device, UNIT_FAHRENHEIT);
	}

	/** Callers pass the high part as "0", so each part is padded to a whole byte. */
	private static String twoDigits(String hex) {
		return hex.length() < 2 ? "0" + hex : hex;
	}

	private static String probe(int position) {
		return decimalToHex("" + (position + 1));
	}

	/**
	 * Writes the frame through the device's link; without a device or a link nothing is sent.
	 */
	private static void send(Context context, BlueToothDeviceBean device, String hex) {
		if (device == null || device.getMacAddr() == null) {
			return;
		}
		String[] bytes = splitHexBytes(hex);
		byte[] frame = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			frame[i] = (byte) Integer.parseInt(bytes[i], 16);
		}
		device.getBluetoothLeClass(context).writeFrame(frame);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}
}
