/*
 * Checks that a playing alarm stops when the phone starts ringing and stays silent across a check
 * while ringing. Once the call state returns to idle, the next check must play it again.
 */
package com.fenberel.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.fenberel.AppTesting;
import com.fenberel.standin.ThermometerStandIn;
import com.fenberel.util.PreferencesUtils;


import org.junit.Test;

public class SoundingServiceTest extends AppTesting {

	@Test
	public void aCallSilencesTheAlarmUntilItEnds() throws Exception {
		PreferencesUtils.getInstance().saveSharedPreferences(app, "SavedTemperature_T2_0", 30f);
		ThermometerStandIn t2 = ThermometerStandIn.t2(T2_ADDRESS);
		t2.setTemperature(40, 0);
		connectedT2(t2);
		check();
		assertTrue(soundPlaying());

		callState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(soundPlaying());
		check();
		assertFalse(soundPlaying());

		callState(TelephonyManager.CALL_STATE_IDLE);
		check();
		assertTrue(soundPlaying());
	}

	/**
	 * Sets the shadow call state, sends the phone-state broadcast the app listens for, then runs
	 * the main looper so receivers handle it.
	 */
	private void callState(int state) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		idle(0);
	}

}
