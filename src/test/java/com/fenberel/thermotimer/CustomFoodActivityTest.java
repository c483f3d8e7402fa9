/*
 * Checks that CustomFoodActivity refuses OK first with an empty name, then with a name but no
 * temperature; each time it shows a toast and stays open.
 */
package com.fenberel.thermotimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.fenberel.AppTesting;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CustomFoodActivityTest extends AppTesting {

	@Test
	public void emptyNameOrTemperatureIsRefused() {
		CustomFoodActivity custom = start(CustomFoodActivity.class);
		custom.findViewById(R.id.ok).performClick();
		assertEquals("Please enter a name for the food.", ShadowToast.getTextOfLatestToast());
		assertFalse(custom.isFinishing());

		// Only the name is filled in, so the temperature check is the one reached next.
		custom.<TextView>findViewById(R.id.food_name).setText("Brisket");
		custom.findViewById(R.id.ok).performClick();
		assertEquals("Please set a temperature for the food.", ShadowToast.getTextOfLatestToast());
		assertFalse(custom.isFinishing());
	}
}
