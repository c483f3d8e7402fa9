/*
 * Checks the app's own ActivityManager stack. Back closes its own screen when the newer screen is
 * already finishing. finishActivity closes every screen of one class and leaves the others, and
 * finishAllActivity then closes the rest.
 */
package com.fenberel.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenberel.AppTesting;
import com.fenberel.thermotimer.AboutActivity;
import com.fenberel.thermotimer.OperationActivity;
import com.fenberel.thermotimer.R;

import org.junit.Test;

public class ActivityManagerTest extends AppTesting {

	@Test
	public void backFinishesTheNewestScreenNotAlreadyFinishing() {
		AboutActivity about = start(AboutActivity.class);
		OperationActivity operation = start(OperationActivity.class);
		// operation is still the newest screen but is already finishing; onTop makes about the
		// running screen again.
		operation.finish();
		onTop(about);
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void finishesEveryScreenOfAClassThenAll() {
		AboutActivity first = start(AboutActivity.class);
		OperationActivity operation = start(OperationActivity.class);
		AboutActivity second = start(AboutActivity.class);
		ActivityManager.getInstance().finishActivity(AboutActivity.class);
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
		assertFalse(operation.isFinishing());
		ActivityManager.getInstance().finishAllActivity();
		assertTrue(operation.isFinishing());
	}
}
