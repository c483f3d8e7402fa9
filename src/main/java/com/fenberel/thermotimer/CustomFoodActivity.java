/*
 * Lets the user enter or edit a food's name and target temperature and returns them to the caller.
 * initView shows the unit picked in preferences, fills the fields from a FoodBean extra when one
 * is passed (converting to Fahrenheit if that unit is set), and wires the confirm and delete
 * buttons. Both actions stop the checking timer, put the action code and any original FoodBean
 * into a result intent with RESULT_OK, and finish through ActivityManager. Confirm first requires
 * both fields to be non-empty, otherwise it only shows a toast and stays open.
 */
package com.fenberel.thermotimer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberel.base.ActivityManager;
import com.fenberel.base.adapter.BaseWatcherActivity;
import com.fenberel.thermotimer.bean.FoodBean;
import com.fenberel.util.BleCommandUtils;
import com.fenberel.util.PreferencesUtils;

public class CustomFoodActivity extends BaseWatcherActivity {
	
	/**
	 * This is the Key for the bundle passing data
	 */
	public static final String EXTRA_ACTION = "action";
	
	/**
	 * The value for the action for adding a new food
	 */
	public static final int ACTION_CONFIRM = 1;
	
	/**
	 * The value for the action for deleting a food
	 */
	public static final int ACTION_DELETE = 0;
	
	private TextView temperatureTextView;
	
	private TextView foodNameTextView;
	
	/**
	 * The food passed in for editing; it stays null when adding a new food, so the result then
	 * carries no foodBean extra.
	 */
	private FoodBean foodBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_food_dialog_layout);
	}

	@Override
	protected void initView() {
		super.initView();
		TextView unitTV = (TextView)findViewById(R.id.input_unit);
		// A missing preference defaults to centigrade, and any other stored value is treated as
		// Fahrenheit.
		int unit = PreferencesUtils.getInstance().getIntValue(this, "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE);
		boolean isUnitCentigrade = unit == PreferencesUtils.CENTIGRADE_TEMPERATURE;
		if(isUnitCentigrade){
			//Centigrade
			unitTV.setText(R.string.unitC);
		}else{
			unitTV.setText(R.string.unitF);
		}
		foodNameTextView = (TextView) findViewById(R.id.food_name);
		temperatureTextView = (TextView) findViewById(R.id.temperature);
		// Check for some intent extra to update information 
		FoodBean foodBean = (FoodBean)getIntent().getSerializableExtra("foodBean");
		if(foodBean != null){
			this.foodBean = foodBean;
			foodNameTextView.setText(foodBean.foodName);
			if(isUnitCentigrade){
				temperatureTextView.setText(""+foodBean.degreeTemperature);
			}else{
				//convert to the Fahrenheit
				temperatureTextView.setText(""+BleCommandUtils.calculateFahrenheitTemperature(foodBean.degreeTemperature));
			}
		}
		confirmButton = findViewById(R.id.ok);
		deleteButton = findViewById(R.id.delete);
		confirmButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	private View confirmButton;
	
	private View deleteButton;
	
	@Override
	protected boolean hasMoreButton() {
		return false;
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected String getActivityTitle() {
		return getResources().getString(R.string.new_food_dialog_title);
	}

	private void doDelete(){
		showTestToast("doDelete");
		stopCheckingTimer();
		Intent intent = new Intent();
		if(foodBean != null){
			// Pass back the food being deleted
			intent.putExtra("foodBean", foodBean);
		}
		
		// The delete action is sent even when no foodBean was passed in, so the caller gets a
		// delete with no food attached.
		intent.putExtra(EXTRA_ACTION, ACTION_DELETE);
		setResult(Activity.RESULT_OK, intent);
		ActivityManager.getInstance().finishActivity();
	}
	
	private void doConfirm(){
		showTestToast("doConfirm");
		String foodName = foodNameTextView.getText().toString();
		// Checking the name before the temperature means an empty name is reported first and gets
		// focus.
		if(foodName.isEmpty()){
			foodNameTextView.requestFocus();
			Toast.makeText(this, R.string.please_input_new_food_name, Toast.LENGTH_LONG).show();
			
		}else{
			String temperature = temperatureTextView.getText().toString();
			if(temperature.isEmpty()){
				Toast.makeText(this, R.string.please_set_temperature_for_the_food, Toast.LENGTH_LONG).show();
				
			}else{
				stopCheckingTimer();
				Intent intent = new Intent();
				if(foodBean != null){
					// Set the intent data to edit the food
					intent.putExtra("foodBean", foodBean);
				}
				intent.putExtra(EXTRA_ACTION, ACTION_CONFIRM);
				intent.putExtra("name", foodName);
				// Sent as the raw entered text in whichever unit was shown, with no conversion
				// back to centigrade.
				intent.putExtra("temperature", temperature);
				setResult(Activity.RESULT_OK, intent);
				ActivityManager.getInstance().finishActivity();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Two separate checks, so a view that is neither button only gets the base class handling.
		if(v == confirmButton){
			doConfirm();
		}
		if(v == deleteButton){
			doDelete();
		}
	}
}
