/*
 * Drives the cook-setting and new-food dialogs through their views and records each listener call
 * in one shared list. Both dialogs open over a started FoodChoiceActivity and are found through
 * ShadowDialog. Toasts are read through ShadowToast.
 */
package com.fenberel.thermotimer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenberel.AppTesting;
import com.fenberel.thermotimer.FoodChoiceActivity;
import com.fenberel.thermotimer.R;
import com.fenberel.thermotimer.bean.FoodBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DialogsTest extends AppTesting {

	@Test
	public void dialogsReportTheChoiceToTheirListeners() {
		FoodChoiceActivity foods = start(FoodChoiceActivity.class);
		// The fourth entry of the activity's shared food list; the dialog's fourth row below is
		// expected to be this same food.
		FoodBean chicken = FoodChoiceActivity.list.get(3);
		final List<Object> heard = new ArrayList<>();

		new CookSettingDialog(foods, chicken).show(new CookSettingDialog.DialogListener() {
			public void onDismiss() {
				heard.add("dismiss");
			}

			public void onConfirm(FoodBean bean, String temper) {
				heard.add(bean);
				heard.add(temper);
			}
		});
		Dialog cook = ShadowDialog.getLatestDialog();
		// Confirming with no row chosen only shows a toast and calls neither listener method.
		cook.findViewById(R.id.cook).performClick();
		assertEquals("Please select at least one item.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, heard.size());
		((ViewGroup) cook.findViewById(R.id.group)).getChildAt(3).findViewById(R.id.radio).performClick();
		cook.findViewById(R.id.cook).performClick();
		// Runs posted work so that the dismiss callback has arrived before the list is checked.
		idle(0);
		assertSame(chicken, heard.get(0));
		// The target is handed over as the text of a float, and onConfirm comes before onDismiss.
		assertEquals("[74.0, dismiss]", heard.subList(1, heard.size()).toString());
		assertFalse(cook.isShowing());

		heard.clear();
		NewFoodDialog.DialogListener listener = new NewFoodDialog.DialogListener() {
			public void onDismiss() {
			}

			public void onConfirm(FoodBean bean, String name, String temper) {
				heard.add(bean + " " + name + " " + temper);
			}

			public void onDelete(FoodBean bean) {
				heard.add(bean);
			}
		};
		// Without a bean, the dialog adds a new food, so onConfirm gets null as its bean.
		new NewFoodDialog(foods).show(listener);
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.ok).performClick();
		assertEquals("Please enter a name for the food.", ShadowToast.getTextOfLatestToast());
		add.<TextView>findViewById(R.id.food_name).setText("Brisket");
		add.<TextView>findViewById(R.id.temperature).setText("90");
		add.findViewById(R.id.ok).performClick();
		assertEquals("[null Brisket 90]", heard.toString());
		assertFalse(add.isShowing());

		FoodBean brisket = new FoodBean("Brisket", 90f, true);
		new NewFoodDialog(foods, brisket).show(listener);
		Dialog edit = ShadowDialog.getLatestDialog();
		// Editing fills the temperature field from the bean's float, so 90f shows as "90.0".
		assertEquals("90.0", edit.<TextView>findViewById(R.id.temperature).getText().toString());
		edit.findViewById(R.id.delete).performClick();
		// Delete hands back the very bean the dialog was opened with; index 1 because the add
		// above already put one entry in the list.
		assertSame(brisket, heard.get(1));
	}
}
