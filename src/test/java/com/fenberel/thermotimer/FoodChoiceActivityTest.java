package com.fenberel.thermotimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fenberel.AppTesting;
import com.fenberel.base.adapter.BaseWatcherActivity;
import com.fenberel.db.FoodDBHelper;
import com.fenberel.standin.ThermometerStandIn;
import com.fenberel.thermotimer.bean.FoodBean;
import com.fenberel.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class FoodChoiceActivityTest extends AppTesting {

	@Test
	public void builtInFoodSetsTheProbeTargetOnTheThermometer() {
		ThermometerStandIn t2 = ThermometerStandIn.t2(T2_ADDRESS);
		connectedT2(t2);
		FoodChoiceActivity foods = openFoods();
		GridView grid = foods.findViewById(R.id.grid);
		// Cell index 3 of the adapter is the built-in chicken; the view is built directly from the
		// adapter rather than taken from laid-out children.
		View chicken = grid.getAdapter().getView(3, null, grid);
		assertEquals("Chicken", ((TextView) chicken.findViewById(R.id.title)).getText().toString());
		chicken.performClick();
		IntentForResult request = shadowOf(foods).getNextStartedActivityForResult();
		assertEquals(TempSettingActivity.class.getName(), request.intent.getComponent().getClassName());

		TempSettingActivity setting = start(TempSettingActivity.class, request.intent);
		// Child 3 of the doneness group is the well-done row, which gives the 74°C target checked
		// after the result returns.
		View wellDone = setting.<ViewGroup>findViewById(R.id.group).getChildAt(3);
		wellDone.findViewById(R.id.radio).performClick();
		setting.findViewById(R.id.cook).performClick();
		assertTrue(setting.isFinishing());
		// Robolectric does not pass results between activities by itself, so the setting screen's
		// result code and intent are handed to the picker by hand.
		shadowOf(foods).receiveResult(request.intent, shadowOf(setting).getResultCode(),
				shadowOf(setting).getResultIntent());
		// Lets the picker's posted work run, including the frame write to the thermometer.
		idle(500);

		assertEquals(74f, BaseWatcherActivity.probeBeans.get(0).getSettingcentigradeTemperature(), 0.01f);
		assertEquals("Chicken", BaseWatcherActivity.probeBeans.get(0).getFoodName());
		// The written-frames list serves as the assert message, so a failure shows every frame
		// that was sent.
		assertTrue(t2.getWrittenFrames().toString(), t2.getWrittenFrames().contains("b001004a0000"));
		assertTrue(foods.isFinishing());
	}

	@Test
	public void customFoodsAreAddedEditedDeletedAndCappedAtFour() {
		ThermometerStandIn t2 = ThermometerStandIn.t2(T2_ADDRESS);
		connectedT2(t2);
		FoodChoiceActivity foods = openFoods();
		foods.findViewById(R.id.right_bt).performClick();
		// The right_bt button opens an empty custom form; Brisket at 90 is both saved to the
		// database and applied to probe 0.
		customFood(foods, "Brisket", "90", R.id.ok);
		assertEquals(90f, BaseWatcherActivity.probeBeans.get(0).getSettingcentigradeTemperature(), 0.01f);
		assertEquals("[Brisket 90.0]", stored());

		foods = openFoods();
		// Index 0 is the saved custom entry, so the click reopens it for editing rather than
		// adding a new one.
		clickFood(foods, 0);
		customFood(foods, "Ribs", "95", R.id.ok);
		assertEquals("[Ribs 95.0]", stored());
		assertEquals("Ribs", BaseWatcherActivity.probeBeans.get(0).getFoodName());

		foods = openFoods();
		clickFood(foods, 0);
		// A lone "." is not a number; the stored entry keeps 95.0 even though the form still
		// returns RESULT_OK.
		customFood(foods, "Ribs", ".", R.id.ok);
		assertEquals("[Ribs 95.0]", stored());

		foods = openFoods();
		clickFood(foods, 0);
		// A null name leaves the form fields untouched and presses delete instead of ok.
		customFood(foods, null, null, R.id.delete);
		assertEquals("[]", stored());
		GridView grid = foods.findViewById(R.id.grid);
		// With no custom foods left, only the eight built-in cells remain.
		assertEquals(8, grid.getAdapter().getCount());

		for (String name : new String[] { "A", "B", "C", "D" }) {
			foods = openFoods();
			// The add button stays visible while there are fewer than four custom foods.
			assertEquals(View.VISIBLE, foods.findViewById(R.id.right_bt).getVisibility());
			foods.findViewById(R.id.right_bt).performClick();
			customFood(foods, name, "60", R.id.ok);
		}
		assertEquals("[A 60.0, B 60.0, C 60.0, D 60.0]", stored());
		// After the fourth custom food, a freshly opened picker hides the add button.
		assertEquals(View.GONE, openFoods().findViewById(R.id.right_bt).getVisibility());
	}

	@Test
	public void fahrenheitTargetIsSentInTenthsOfADegree() {
		// Stored unit 1 makes the picker treat typed temperatures as Fahrenheit.
		PreferencesUtils.getInstance().saveSharedPreferences(app, "temper_units", 1);
		ThermometerStandIn t2 = ThermometerStandIn.t2(T2_ADDRESS);
		connectedT2(t2);
		FoodChoiceActivity foods = openFoods();
		foods.findViewById(R.id.right_bt).performClick();
		customFood(foods, "Brisket", "160", R.id.ok);
		// The bean keeps Celsius: (160 − 32) × 5/9 ≈ 71.1°C; the frame written to the thermometer
		// is checked on its own.
		assertEquals(71.1f, BaseWatcherActivity.probeBeans.get(0).getSettingcentigradeTemperature(), 0.05f);
		assertTrue(t2.getWrittenFrames().toString(), t2.getWrittenFrames().contains("b00100470100"));
	}

	/** As DeviceDetailActivity opens it for the T2's first probe. */
	private FoodChoiceActivity openFoods() {
		// Position 0 with the string type "Grob" selects the T2's first probe.
		return start(FoodChoiceActivity.class, new Intent(app, FoodChoiceActivity.class)
				.putExtra("position", 0).putExtra("devicetype", "Grob"));
	}

	private void clickFood(FoodChoiceActivity foods, int index) {
		GridView grid = foods.findViewById(R.id.grid);
		grid.getAdapter().getView(index, null, grid).performClick();
	}

	/** Follows the CustomFoodActivity the food screen asked for, and returns its result. */
	private void customFood(FoodChoiceActivity foods, String name, String temperature, int button) {
		// Takes the picker's pending request, so each call consumes exactly one started-for-result
		// activity.
		IntentForResult request = shadowOf(foods).getNextStartedActivityForResult();
		assertEquals(CustomFoodActivity.class.getName(), request.intent.getComponent().getClassName());
		CustomFoodActivity custom = start(CustomFoodActivity.class, request.intent);
		if (name != null) {
			custom.<TextView>findViewById(R.id.food_name).setText(name);
			custom.<TextView>findViewById(R.id.temperature).setText(temperature);
		}
		custom.findViewById(button).performClick();
		// Delete ends with RESULT_OK as well, and that result is forwarded to the picker in the
		// same way.
		assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
		shadowOf(foods).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(custom).getResultIntent());
		idle(100);
	}

	private String stored() {
		List<String> foods = new ArrayList<>();
		// Formats each stored custom food as its name and degrees in database order, for example
		// "[Brisket 90.0]".
		for (FoodBean food : FoodDBHelper.getInstance(app).getAllAddFoods()) {
			foods.add(food.foodName + " " + food.degreeTemperature);
		}
		return foods.toString();
	}
}
