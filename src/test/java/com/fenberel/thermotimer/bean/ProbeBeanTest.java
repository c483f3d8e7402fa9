/*
 * Checks the probe beans: one-decimal formatting, when a T2 probe counts its target as reached,
 * the Mini probe's per-second countdown, and that food and target settings saved on a T2 probe
 * read back in a new bean built with the same index. The countdown test relies on AppTesting's
 * idle to advance time, so each assertion depends on the calls before it.
 */
package com.fenberel.thermotimer.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenberel.AppTesting;

import org.junit.Test;

public class ProbeBeanTest extends AppTesting {

	@Test
	public void parseTruncatesToOneDecimal() {
		// 36.87 gives 36.8 rather than 36.9, and -1.25 gives -1.2, so the value is cut off, not
		// rounded.
		assertEquals("36.8", ProbeBean.formatOneDecimal(36.87f));
		assertEquals("-1.2", ProbeBean.formatOneDecimal(-1.25f));
		assertEquals("25.0", ProbeBean.formatOneDecimal(25f));
	}

	@Test
	public void targetIsReachedOnlyOnceSetAndRead() {
		// Probe 0 has no target set yet, so even 100 degrees is not done; probe 1 is done only
		// once the reading reaches its 70 target exactly.
		T2ProbeBean probe = new T2ProbeBean(0);
		probe.setCentigradeTemperature(100f);
		assertFalse(probe.isTempDone());
		probe = new T2ProbeBean(1);
		probe.setSettingcentigradeTemperature(70f);
		assertFalse(probe.isTempDone());
		probe.setCentigradeTemperature(69.9f);
		assertFalse(probe.isTempDone());
		probe.setCentigradeTemperature(70f);
		assertTrue(probe.isTempDone());
	}

	@Test
	public void countdownTicksEachSecondAndEnds() {
		MiniProbeBean probe = new MiniProbeBean();
		// 3723000 ms is 1 h 2 min 3 s.
		probe.startCount(3723000L);
		assertEquals("01:02:03", probe.getFormatedTime());
		// 90061000 ms shows 25 hours, so hours are not wrapped at 24.
		probe.startCount((25 * 3600 + 61) * 1000L);
		assertEquals("25:01:01", probe.getFormatedTime());
		idle(1000);
		assertEquals("25:01:00", probe.getFormatedTime());
		// A zero start leaves the running countdown going, one second lower each idle second.
		probe.startCount(0);
		idle(1000);
		assertEquals("25:00:59", probe.getFormatedTime());
		assertFalse(probe.isTimeDone());
		// Reset stops the ticking but keeps the last shown time.
		probe.resetTimer();
		idle(2000);
		assertEquals("25:00:59", probe.getFormatedTime());
		probe.startCount(2000);
		idle(1000);
		assertFalse(probe.isTimeDone());
		idle(1000);
		assertTrue(probe.isTimeDone());
		assertEquals("00:00:00", probe.getFormatedTime());
	}

	@Test
	public void savedFoodAndTargetReloadAtTheSamePosition() {
		// A second bean at index 0 reads back what the first one stored, while index 1 and a fresh
		// Mini probe report nothing set.
		T2ProbeBean probe = new T2ProbeBean(0);
		probe.setSettingcentigradeTemperature(63.5f);
		probe.setFoodName("Beef");
		probe.setFoodImgId(7);
		T2ProbeBean again = new T2ProbeBean(0);
		assertEquals(63.5f, again.getSettingcentigradeTemperature(), 0.001f);
		assertEquals("Beef", again.getFoodName());
		assertEquals(7, again.getFoodImgId());
		assertFalse(new T2ProbeBean(1).isTempSet());
		assertFalse(new MiniProbeBean().isFoodSet());
	}
}
