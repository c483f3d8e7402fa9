/*
 * Tests the hex and temperature helpers of BleCommandUtils and the command frames written to a
 * connected thermometer. A temperature travels as a sign byte, a byte for whole degrees above 255,
 * a byte for whole degrees up to 255 and a tenths byte. The last two tests link a
 * ThermometerStandIn through AppTesting's connectedT2 and compare the frames it records.
 */
package com.fenberel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenberel.AppTesting;
import com.fenberel.base.adapter.BaseMainActivity;
import com.fenberel.ble.BlueToothDeviceBean;
import com.fenberel.standin.ThermometerStandIn;
import com.fenberel.thermotimer.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BleCommandUtilsTest extends AppTesting {

	@Test
	public void readsSignWholeDegreesAboveTwoFiftyFiveAndTenths() {
		// The hex text is cut into two-character pairs, one per byte.
		String[] frame = BleCommandUtils.splitHexBytes("0801012dff05");
		assertArrayEquals(new String[] { "08", "01", "01", "2d", "ff", "05" }, frame);
		// The sign byte "01" means below zero and "00" means above.
		assertFalse(BleCommandUtils.isTempPositive(frame[2]));
		assertTrue(BleCommandUtils.isTempPositive("00"));
		// 0x2d is 45 and 0xff is 255, with 5 tenths: 45 + 255 + 0.5 = 300.5.
		assertEquals(300.5f, BleCommandUtils.GetTempData(frame[3], frame[4], frame[5]), 0.001f);
		// 0x19 is 25, plus 9 tenths, gives 25.9.
		assertEquals(25.9f, BleCommandUtils.GetTempData("00", "19", "09"), 0.001f);
	}

	@Test
	public void hexTextRoundTrips() {
		String hex = BleCommandUtils.bytesToHexString(new byte[] { 0x20, (byte) 0xba, 1, 0, 0, 0x0f });
		assertEquals("20ba0100000f", hex);
		assertArrayEquals(new String[] { "20", "ba", "01", "00", "00", "0f" }, BleCommandUtils.splitHexBytes(hex));
		// Results are padded to two lower-case digits.
		assertEquals("05", BleCommandUtils.decimalToHex("5"));
		assertEquals("3f", BleCommandUtils.decimalToHex("63"));
		assertEquals("ff", BleCommandUtils.decimalToHex("255"));
	}

	@Test
	public void convertsBetweenFahrenheitAndCelsius() {
		assertEquals(212f, BleCommandUtils.calculateFahrenheitTemperature(100f), 0.001f);
		// -40 is where the two scales meet.
		assertEquals(-40f, BleCommandUtils.calculateFahrenheitTemperature(-40f), 0.001f);
		// (146.3 - 32) * 5 / 9 = 63.5.
		assertEquals(63.5f, BleCommandUtils.calculateCentigradeTemperature(146.3f), 0.001f);
	}

	@Test
	public void connectedThermometerReceivesTargetBuzzerAndUnitFrames() {
		ThermometerStandIn t2 = ThermometerStandIn.t2(T2_ADDRESS);
		MainActivity main = connectedT2(t2);
		BlueToothDeviceBean device = BaseMainActivity.getCurrentDevice();
		// Counts the frames already recorded, so only frames from this test are compared.
		int before = t2.getWrittenFrames().size();
		// 300.5 °C on the second probe, as FoodChoiceActivity sends it: excess over 255, 255, tenths
		BleCommandUtils.SetTempToDevice(main, device, 1, BleCommandUtils.decimalToHex("45"), "ff", "05", false);
		BleCommandUtils.SetTempToDevice(main, device, 0, "00", "0a", "02", true);
		BleCommandUtils.lockAlarming(main, device, 0);
		BleCommandUtils.unlockAlarming(main, device, 1);
		BleCommandUtils.setUnitToFahrenheit(main, device);
		idle(0);
		List<String> sent = new ArrayList<>(t2.getWrittenFrames().subList(before, before + 5));
		// Probe indexes 0 and 1 go out as bytes 01 and 02, the target frame ends in 01 when the
		// last argument is true, and all five frames arrive in call order.
		assertEquals(Arrays.asList("b0022dff0500", "b001000a0201", "c00100000000", "c00201000000", "cf1201000000"), sent);
		String[] target = BleCommandUtils.splitHexBytes(sent.get(0));
		assertEquals(300.5f, BleCommandUtils.GetTempData(target[2], target[3], target[4]), 0.001f);
	}

	@Test
	public void nothingIsSentWithoutALink() {
		ThermometerStandIn t2 = ThermometerStandIn.t2(T2_ADDRESS);
		MainActivity main = connectedT2(t2);
		// Drops the link and runs the disconnect through the app before any command is tried.
		t2.disconnect();
		idle(0);
		int before = t2.getWrittenFrames().size();
		BleCommandUtils.SetTempToDevice(main, BaseMainActivity.getCurrentDevice(), 0, "00", "40", "00", false);
		BleCommandUtils.lockAlarming(main, BaseMainActivity.getCurrentDevice(), 0);
		idle(0);
		// Neither call adds a frame once the link is down.
		assertEquals(before, t2.getWrittenFrames().size());
	}
}
