/*
 * Walks the more menu from screen to screen. Each open() call shows the menu, taps one entry,
 * checks that the menu hides and the intended activity was requested, then starts that activity
 * for the next step. The entries used are index 4 for About, 2 for Operation, 0 for Timer and 1
 * for Settings.
 */
package com.fenberel.thermotimer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenberel.AppTesting;

import org.junit.Test;

public class MenuTest extends AppTesting {

	@Test
	public void menuEntriesOpenTheirScreens() {
		MainSelectProductActivity selection = start(MainSelectProductActivity.class);
		AboutActivity about = (AboutActivity) open(selection, 4, AboutActivity.class);
		assertEquals("Version  1.0", text(about, R.id.verison));
		assertEquals("About", text(about, R.id.title));
		OperationActivity operation = (OperationActivity) open(about, 2, OperationActivity.class);
		assertEquals(app.getString(R.string.operation_steps), text(operation, R.id.operation_text));
		assertEquals("Operation", text(operation, R.id.title));
		assertEquals("Timer", text(open(operation, 0, TimerActivity.class), R.id.title));
		// Reuses the about screen as the starting point, so the menu must open again after one of
		// its entries has already been used.
		assertEquals("Settings", text(open(about, 1, SettingActivity.class), R.id.title));
	}

	/** Opens the menu with more_bt, taps entry index and starts the screen it asks for. */
	private Activity open(Activity from, int index, Class<? extends Activity> screen) {
		TextView more = (TextView) from.findViewById(R.id.more_bt);
		ViewGroup menu = (ViewGroup) from.findViewById(R.id.more_layout);
		more.performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// While the menu is open, the more button reads "Close".
		assertEquals("Close", more.getText().toString());
		menu.getChildAt(index).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		// Takes the next intent started from this activity only.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
