/*
 * Builds a cook-settings dialog from rows in a RadioGroup, where each row holds a radio button, a
 * temperature field and a unit label. When a FoodBean is given, the rows get labels and
 * temperatures, shown in Celsius or converted to Fahrenheit according to the stored unit
 * preference. The cook button reads the checked row's temperature text and hands it, with the
 * bean, to the listener's onConfirm. Callers pass that listener through show. Any dismissal then
 * reports onDismiss.
 */
package com.fenberel.thermotimer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberel.thermotimer.R;
import com.fenberel.thermotimer.bean.FoodBean;
import com.fenberel.util.BleCommandUtils;
import com.fenberel.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public final class CookSettingDialog{
	/**
	 * Backing dialog; set to null after back or cook, so each instance is shown once.
	 */
	private Dialog dg;
	public interface DialogListener{
		public void onDismiss();
		public void onConfirm(FoodBean bean, String temper);
	}
	/**
	 * Each row's radio button, in row order; index i matches row i of the group and names[i].
	 */
	private List<RadioButton> radioBTs;
	private DialogListener l;
	private TextView titleTV;
	private View backBT, confirmBT, deleteBT, centerConfirm;
	private FoodBean bean;
	public CookSettingDialog(Context context) {
		this(context, null);
	}
	public CookSettingDialog(Context context, FoodBean bean) {
		radioBTs = new ArrayList<RadioButton>();
		this.bean = bean;
		init(context);
	}
	private void init(Context context) {		
		dg = new Dialog(context, R.style.baseDialogStyle);
		dg.setContentView(R.layout.cook_setting_dialog_layout);	
		titleTV = (TextView)dg.findViewById(R.id.title);
		backBT = dg.findViewById(R.id.back);	
		dg.findViewById(R.id.right_bt).setVisibility(View.GONE);
		confirmBT = dg.findViewById(R.id.ok);		
		deleteBT = dg.findViewById(R.id.delete);
		centerConfirm = dg.findViewById(R.id.cook);
		RadioGroup group = (RadioGroup)dg.findViewById(R.id.group);
		// The radios sit inside row containers rather than directly in the RadioGroup, so the
		// group does not make them exclusive; setCheck does that using this list.
		for(int i=0; i<group.getChildCount(); i++){
			 View v = group.getChildAt(i); 
			 radioBTs.add((RadioButton)v.findViewById(R.id.radio));
		}
		titleTV.setText(R.string.new_food_dialog_title);
		backBT.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dg.dismiss();
				dg = null;
			}
		});
		// Runs on every dismissal path, including back and onCook, so the listener always hears
		// onDismiss.
		dg.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(l != null)l.onDismiss();
			}
		});
		centerConfirm.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only the first checked row counts: an empty field gets focus and a toast,
				// otherwise its text goes to onCook. The return then skips the 'select one item'
				// toast, which shows only when no row is checked.
				for(int i=0; i<radioBTs.size(); i++){
					if(radioBTs.get(i).isChecked()){
						TextView tv = (TextView)((ViewGroup)radioBTs.get(i).getParent()).findViewById(R.id.temperature);
						if(tv.getText().toString().isEmpty()){
							tv.requestFocus();
							Toast.makeText(dg.getContext(), R.string.please_set_temperature_for_the_food, Toast.LENGTH_LONG).show();		
						}else{
							onCook(tv.getText().toString());
						}
						return;
					}
				}
				Toast.makeText(dg.getContext(), R.string.please_select_last_one_item, Toast.LENGTH_LONG).show();
			}
		});
		
		if(bean != null){
			// String resource ids for the five row labels, matched to rows by index.
			int[] names = new int[5];
			names[0] = R.string.rare;
			names[1] = R.string.med_rare;
			names[2] = R.string.Medium;
			switch (bean.foodType) {
			case STANDARD:
				names[3] = R.string.standard;
				break;
			case INDOOR:
				names[3] = R.string.comfortable;
				break;
			case BEEF:
				names[3] = R.string.Welldone;
				break;
			default:
				break;
			}
			if(bean.isCustom) names[3] = R.string.new_food_dialog_title;
			else names[3] = R.string.Welldone;
			// This switch sets the final label for row 3: STANDARD, INDOOR and BEEF override the
			// custom/well-done choice above, and other types keep it.
			switch (bean.foodType) {
			case STANDARD:
				names[3] = R.string.standard;
				break;
			case INDOOR:
				names[3] = R.string.comfortable;
				break;
			case BEEF:
				names[3] = R.string.Welldone;
				break;
			default:
				break;
			}
		    names[4] = R.string.Setting_Degree;
			String[] temperatrue = new String[5];
			int unit = 0;
			// The unit preference defaults to centigrade when unset. Float.MIN_VALUE marks an
			// unset temperature and becomes blank text.
			if(PreferencesUtils.getInstance().getIntValue(dg.getContext(), "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE) == PreferencesUtils.CENTIGRADE_TEMPERATURE){
				temperatrue[0] = getTemperatrueText(bean.rare);
				temperatrue[1] = getTemperatrueText(bean.medRare);
				temperatrue[2] = getTemperatrueText(bean.medium);
				temperatrue[3] = getTemperatrueText(bean.welldone);
				temperatrue[4] = getTemperatrueText(bean.degreeTemperature);
				unit = R.string.unitC;
			}
			else{
				temperatrue[0] = getTemperatrueText(BleCommandUtils.calculateFahrenheitTemperature(bean.rare));
				temperatrue[1] = getTemperatrueText(BleCommandUtils.calculateFahrenheitTemperature(bean.medRare));
				temperatrue[2] = getTemperatrueText(BleCommandUtils.calculateFahrenheitTemperature(bean.medium));
				temperatrue[3] = getTemperatrueText(BleCommandUtils.calculateFahrenheitTemperature(bean.welldone));
				// The degree value skips conversion when unset, so Float.MIN_VALUE stays blank
				// instead of turning into a converted number.
				temperatrue[4] = getTemperatrueText(bean.degreeTemperature == Float.MIN_VALUE ? 
						Float.MIN_VALUE : BleCommandUtils.calculateFahrenheitTemperature(bean.degreeTemperature));
				unit = R.string.unitF;
			}
			
			// names and temperatrue hold five entries, so this loop expects at most five rows; a
			// sixth row would index past them.
			for(int i=0; i<group.getChildCount(); i++){
				 View v = group.getChildAt(i);
				 ((RadioButton)v.findViewById(R.id.radio)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {							
							// Single selection is only wired here, so it applies only when a bean
							// was given.
							if(isChecked)setCheck((RadioButton)buttonView);							
						}
				});
				 ((RadioButton)v.findViewById(R.id.radio)).setText(names[i]);
				 EditText et = (EditText)v.findViewById(R.id.temperature);
				 RadioButton radio = (RadioButton)v.findViewById(R.id.radio);
				 TextView temperatrueUnitTV = (TextView)v.findViewById(R.id.input_unit);
				 View textLayout = (View)et.getParent();
				 // Rows 0–3 get red text on a white field; row 4 keeps the layout's styling.
				 if(i!=4){
					 radio.setTextColor(0xffA52227);
					 textLayout.setBackgroundColor(0xffffffff); 
					 et.setTextColor(0xffA52227);
					 temperatrueUnitTV.setTextColor(0xffA52227);
				 }
				 // Only the custom degree entry is editable
				 if(i == 4)et.setFocusableInTouchMode(true); else et.setFocusableInTouchMode(false);
				 et.setText(temperatrue[i]);
				 ((TextView)v.findViewById(R.id.input_unit)).setText(unit);
			}
			// The first three doneness levels are only shown for beef
			int visibility = View.GONE;
			// The beef test compares with the localized R.string.beef, so a name saved under
			// another language will not match.
			if(bean.foodName.equals(dg.getContext().getResources().getString(R.string.beef))){
				visibility = View.VISIBLE;
			}
			// Rows 0–2 are rare, medium rare and medium; they are hidden unless the beef test
			// matched.
			for(int j=0; j<3; j++){
				 View v = group.getChildAt(j);
				 v.setVisibility(visibility);
			}
		}
	}
	private void onCook(String temper){
		// onConfirm runs before dismiss, so the listener sees onConfirm and then onDismiss.
		if(l != null)l.onConfirm(bean, temper);
		dg.dismiss();
		dg = null;
	}
	private void setCheck(RadioButton r){
		// Unchecking the others fires their listeners with false, which do nothing, so this does
		// not recurse.
		r.setChecked(true);
		for(int i=0; i<radioBTs.size(); i++){
			if(r != radioBTs.get(i))
				radioBTs.get(i).setChecked(false);			
		}
	}
	public void show(DialogListener l){
		// The listener is stored before showing, so the dismiss callback can reach it.
		this.l = l;
		dg.show();
		
	}
	private String getTemperatrueText(float temperatrue){
		// Float.MIN_VALUE gives "", and any other value uses Java float text, e.g. 63f becomes
		// "63.0".
		return (temperatrue == Float.MIN_VALUE) ?  "" : (temperatrue + "");
	}
}
