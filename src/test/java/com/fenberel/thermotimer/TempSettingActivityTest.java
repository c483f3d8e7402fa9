/*
 * Checks that the doneness screen refuses to confirm in two cases: with no row selected, and with
 * the custom row chosen but its temperature empty. Each refusal shows its own toast, keeps the
 * screen open and leaves the result as RESULT_CANCELED.
 */
package com.fenberel.thermotimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenberel.AppTesting;
import com.fenberel.thermotimer.bean.FoodBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TempSettingActivityTest extends AppTesting {

	@Test
	public void confirmWithoutRowOrTemperatureIsRefused() {
		FoodBean chicken = new FoodBean("Chicken", R.drawable.chicken_level_list, FoodBean.FoodType.STANDARD);
		// Only the well-done temperature is filled in for this food.
		chicken.welldone = 74f;
		TempSettingActivity setting = start(TempSettingActivity.class,
				new Intent(app, TempSettingActivity.class).putExtra("foodBean", chicken));
		setting.findViewById(R.id.cook).performClick();
		assertEquals("Please select at least one item.", ShadowToast.getTextOfLatestToast());

		// Child 4 of the group is the custom row, whose temperature field starts empty.
		ViewGroup customRow = (ViewGroup) setting.<ViewGroup>findViewById(R.id.group).getChildAt(4);
		assertEquals("", customRow.<TextView>findViewById(R.id.temperature).getText().toString());
		customRow.findViewById(R.id.radio).performClick();
		setting.findViewById(R.id.cook).performClick();
		assertEquals("Please set a temperature for the food.", ShadowToast.getTextOfLatestToast());
		assertFalse(setting.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(setting).getResultCode());
	}
}
