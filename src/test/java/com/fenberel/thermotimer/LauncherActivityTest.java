/*
 * Checks the splash screen's delay. Launched as the launcher would start it, the splash starts
 * nothing at once, then opens product selection after three seconds and finishes. When destroyed
 * before that, it opens nothing.
 */
package com.fenberel.thermotimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenberel.AppTesting;

import org.junit.Test;

public class LauncherActivityTest extends AppTesting {

	@Test
	public void splashOpensProductSelection() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LauncherActivity splash = start(LauncherActivity.class, launch);
		assertNull(nextStarted());
		idle(3000);
		assertEquals(MainSelectProductActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashLeftEarlyOpensNothing() {
		// Destroying the splash before the delay ends must cancel its pending start.
		destroy(start(LauncherActivity.class));
		idle(3000);
		assertNull(nextStarted());
	}
}
