/*
 * Shows a dialog for entering a food name and a temperature, optionally prefilled from an existing
 * FoodBean. The unit label follows the stored temperature-unit preference. Confirm checks the
 * fields and passes the bean and both strings to onConfirm. Delete passes the bean to onDelete.
 * Both actions, like back, dismiss the dialog and drop it, so each instance is shown once through
 * show.
 */
package com.fenberel.thermotimer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberel.thermotimer.R;
import com.fenberel.thermotimer.bean.FoodBean;
import com.fenberel.util.PreferencesUtils;

public final class NewFoodDialog{
	private Dialog dg;
	public interface DialogListener{
		public void onDismiss();
		public void onConfirm(FoodBean bean, String name, String temper);
		public void onDelete(FoodBean bean);
	}
	private DialogListener l;
	private TextView titleTV, foodNameTV, temperatureTV, unitTV;
	private View backBT, confirmBT, deleteBT;
	private FoodBean bean;
	public NewFoodDialog(Context context) {
		this(context, null);
	}
	/**
	 * The bean may be null for a new food; the fields then start empty and onConfirm and onDelete
	 * receive null.
	 */
	public NewFoodDialog(Context context, FoodBean bean) {
		this.bean = bean;
		init(context);
	}
	private void init(Context context) {		
		dg = new Dialog(context, R.style.baseDialogStyle);
		dg.setContentView(R.layout.add_food_dialog_layout);	
		titleTV = (TextView)dg.findViewById(R.id.title);
		backBT = dg.findViewById(R.id.back);	
		dg.findViewById(R.id.right_bt).setVisibility(View.GONE);
		foodNameTV = (TextView)dg.findViewById(R.id.food_name);
		temperatureTV = (TextView)dg.findViewById(R.id.temperature);
		unitTV = (TextView)dg.findViewById(R.id.input_unit);
		confirmBT = dg.findViewById(R.id.ok);
		deleteBT = dg.findViewById(R.id.delete);
		titleTV.setText(R.string.new_food_dialog_title);
		if(PreferencesUtils.getInstance().getIntValue(dg.getContext(), "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE) == PreferencesUtils.CENTIGRADE_TEMPERATURE){
			unitTV.setText(R.string.unitC);
		}
		else {
			unitTV.setText(R.string.unitF);
		}
			
		if(bean != null){
			foodNameTV.setText(bean.foodName);
			// The temperature is written as the bean's float text, e.g. 60f becomes "60.0".
			temperatureTV.setText(bean.degreeTemperature + "");
		}
		backBT.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dg.dismiss();
				dg = null;
			}
		});
		confirmBT.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The name is checked first; the temperature is checked only once the name is
				// filled, and the first empty field stops the confirm.
				if(foodNameTV.getText().toString().isEmpty()){
					foodNameTV.requestFocus();
					Toast.makeText(dg.getContext(), R.string.please_input_new_food_name, Toast.LENGTH_LONG).show();
				}else if(temperatureTV.getText().toString().isEmpty()){
					Toast.makeText(dg.getContext(), R.string.please_set_temperature_for_the_food, Toast.LENGTH_LONG).show();
				}else{
					// Both values are passed as raw strings, and no number parsing happens here.
					if(l != null)l.onConfirm(bean, foodNameTV.getText().toString(), temperatureTV.getText().toString());
					dg.dismiss();
					dg = null;
				}					
			}
		});
		deleteBT.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Delete runs with no confirmation, and the listener gets the bean exactly as
				// passed in.
				if(l != null)l.onDelete(bean);
				dg.dismiss();
				dg = null;
			}
		});
	}
	
	public void show(DialogListener l){
		// The listener must be set before any click, since the buttons read it when pressed.
		this.l = l;
		dg.show();
		
	}
}
