/*
 * Shows a food's doneness presets plus one custom-degree row as radio-button rows, lets the user
 * pick one, and returns the chosen temperature text to the caller. initView reads the serialized
 * FoodBean from the launching intent under "foodBean". Only when that bean is present does it
 * build the rows and wire the confirm button. initViewComponents collects each row's radio into
 * radioBTs, and setCheck uses that list to keep a single radio checked, because the radios sit
 * inside separate row layouts rather than directly in the RadioGroup. On confirm, the checked
 * row's temperature text and the bean go into the result intent with RESULT_OK.
 */
package com.fenberel.thermotimer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberel.base.ActivityManager;
import com.fenberel.base.adapter.BaseWatcherActivity;
import com.fenberel.thermotimer.bean.FoodBean;
import com.fenberel.util.BleCommandUtils;
import com.fenberel.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class TempSettingActivity extends BaseWatcherActivity {

    private FoodBean foodBean = new FoodBean();
    private List<RadioButton> radioBTs = new ArrayList<RadioButton>();
    private RadioGroup radioGroup;
    private View confirmButton;

    @Override
    public void onClick(View v) {
        // Lets the base activity handle the click first; this method only reacts to the confirm
        // button.
        super.onClick(v);
        if (v == confirmButton) {
            // Rows are scanned in order and the first checked radio decides the result; setCheck
            // keeps at most one checked.
            for (int i = 0; i < radioBTs.size(); i++) {
                if (radioBTs.get(i).isChecked()) {
                    // The temperature field is a sibling of the radio, so it is looked up through
                    // the radio's parent row.
                    TextView tv = (TextView) ((ViewGroup) radioBTs.get(i).getParent()).findViewById(R.id.temperature);
                    String temperatrue = tv.getText().toString();
                    // Text is empty when the preset was the Float.MIN_VALUE sentinel
                    // (getTemperatrueText returns "") or the user cleared the custom field; the
                    // field is focused and the screen stays open.
                    if (temperatrue.isEmpty()) {
                        tv.requestFocus();
                        Toast.makeText(this, R.string.please_set_temperature_for_the_food, Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        stopCheckingTimer();
                        Intent intent = new Intent();
                        intent.putExtra("foodBean", foodBean);
                        // The temperature is returned as the displayed string, so it is in
                        // whichever unit the "temper_units" preference selected (Celsius or
                        // Fahrenheit), and the caller must read it in that unit.
                        intent.putExtra("temperature", tv.getText().toString());

                        setResult(RESULT_OK, intent);
                        ActivityManager.getInstance().finishActivity();
                    }

                    return;
                }
            }
            // Reached only when no radio in radioBTs is checked.
            Toast.makeText(this, R.string.please_select_last_one_item, Toast.LENGTH_LONG).show();
        }
    }

    private void onCook(String temperatrue) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cook_setting_dialog_layout);
    }

    @Override
    protected void initView() {
        super.initView();
        // If the extra is missing, foodBean keeps its empty default, no rows are initialised and
        // confirmButton stays null, so confirm clicks are never matched.
        FoodBean obj = (FoodBean) getIntent().getSerializableExtra("foodBean");
        if (obj != null) {
            foodBean = obj;
            initViewComponents();
            showTestToast(foodBean.foodName + "");
            confirmButton = findViewById(R.id.cook);
            confirmButton.setOnClickListener(this);
        } else {
            showToast("Error occur!");
        }
    }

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

    /**
     * Assumes every child of the group contains a view with id radio; radioBTs is filled in child
     * order.
     */
    private void initViewComponents() {
        radioGroup = (RadioGroup) findViewById(R.id.group);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View v = radioGroup.getChildAt(i);
            RadioButton r = (RadioButton) v.findViewById(R.id.radio);
            radioBTs.add(r);
        }
        initRadioButtons();
    }

    /**
     * 初始化RadioButton信息
     */
    private void initRadioButtons() {
        if (foodBean == null) {
            return;
        }
        // 1. 初始化textview

        int[] labelResIds = new int[]{R.string.rare, R.string.med_rare, R.string.Medium, R.string.Welldone, R.string.Setting_Degree};
        switch (foodBean.foodType) {
            case STANDARD:
                labelResIds[3] = R.string.standard;
                break;
            case INDOOR:
                labelResIds[3] = R.string.comfortable;
                break;
            case BEEF:
                labelResIds[3] = R.string.Welldone;
                break;
        }
        if (!foodBean.isCustom) {
            labelResIds[3] = R.string.Welldone;
        } else {
            labelResIds[3] = R.string.new_food_dialog_title;
        }
        // For STANDARD, INDOOR and BEEF this switch sets the fourth label; only for CUSTOM does
        // the isCustom choice above remain.
        switch (foodBean.foodType) {// 这段用于将模式名称的显示改为 标准,舒适度,全熟

            case STANDARD:
                labelResIds[3] = R.string.standard;
                break;
            case INDOOR:
                labelResIds[3] = R.string.comfortable;
                break;
            case BEEF:
                labelResIds[3] = R.string.Welldone;
                break;
        }
        labelResIds[4] = R.string.Setting_Degree;// 设置为自定义标准

        // 2. 初始化温度信息
        String[] temperature = new String[labelResIds.length];
        // The bean stores Celsius values; the Fahrenheit branch converts each one before display.
        int unit;
        if (PreferencesUtils.getInstance().getIntValue(this, "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE) == PreferencesUtils.CENTIGRADE_TEMPERATURE) {// 选中摄氏度
            temperature[0] = getTemperatrueText(foodBean.rare);
            temperature[1] = getTemperatrueText(foodBean.medRare);
            temperature[2] = getTemperatrueText(foodBean.medium);
            temperature[3] = getTemperatrueText(foodBean.welldone);
            temperature[4] = getTemperatrueText(foodBean.degreeTemperature);
            unit = R.string.unitC;
        } else {// 选中华氏度
            temperature[0] = getTemperatrueText(BleCommandUtils.calculateFahrenheitTemperature(foodBean.rare));
            temperature[1] = getTemperatrueText(BleCommandUtils.calculateFahrenheitTemperature(foodBean.medRare));
            temperature[2] = getTemperatrueText(BleCommandUtils.calculateFahrenheitTemperature(foodBean.medium));
            temperature[3] = getTemperatrueText(BleCommandUtils.calculateFahrenheitTemperature(foodBean.welldone));
            // The custom degree is checked for the sentinel before conversion, so an unset value
            // still shows as blank instead of a converted number.
            temperature[4] = getTemperatrueText(foodBean.degreeTemperature == Float.MIN_VALUE ? Float.MIN_VALUE
                    : BleCommandUtils.calculateFahrenheitTemperature(foodBean.degreeTemperature));
            unit = R.string.unitF;
        }
        // labelResIds and temperature have five entries and are indexed by child position, so the
        // group can hold at most five rows.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View row = radioGroup.getChildAt(i);
            RadioButton rb = (RadioButton) row.findViewById(R.id.radio);
            // Each radio forwards a check to setCheck, which unchecks the radios in the other
            // rows.
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        setCheck((RadioButton) buttonView);
                    }
                }
            });
            rb.setText(labelResIds[i]);
            // 文本框默认如下
            EditText et = (EditText) row.findViewById(R.id.temperature);
            RadioButton radio = (RadioButton) row.findViewById(R.id.radio);
            TextView temperatrueUnitTV = (TextView) row.findViewById(R.id.input_unit);
            View textLayout = (View) et.getParent();
            // Every row except the custom one gets fixed text and background colours; the custom
            // row keeps its layout defaults.
            if (i != 4) {
                radio.setTextColor(0xFFA52227);
                textLayout.setBackgroundColor(0x00FFFFFF);
                et.setTextColor(0xFFA52227);
                temperatrueUnitTV.setTextColor(0xFFA52227);
            }

            // Only the custom row accepts typing; the preset rows display their values without
            // taking focus on touch.
            if (i == 4) {
                et.setFocusableInTouchMode(true);
            } else {
                et.setFocusableInTouchMode(false);
            }
            et.setText(temperature[i]);
            TextView unitTV = (TextView) row.findViewById(R.id.input_unit);
            unitTV.setText(unit);
        }

        // 控制牛肉的baby beef状态显示
        int visibility = View.GONE;
        // The first three rows (rare, medium rare, medium) are shown only when the food name
        // equals the localized beef string, so the match depends on the name being stored in the
        // current language.
        if (foodBean.foodName.equals(getResources().getString(R.string.beef))) {
            visibility = View.VISIBLE;
        }
        for (int i = 0; i < 3; i++) {
            radioGroup.getChildAt(i).setVisibility(visibility);
        }
    }

    /**
     * Calling setChecked(false) on the other radios fires their listeners with isChecked false,
     * which are ignored, so this does not recurse.
     */
    private void setCheck(RadioButton r) {

        r.setChecked(true);
        for (int i = 0; i < radioBTs.size(); i++) {
            if (r != radioBTs.get(i)) {
                radioBTs.get(i).setChecked(false);
            }
        }
    }


    /**
     * 获取温度值的字符串
     */
    private String getTemperatrueText(float temperatrue) {
        // Float.MIN_VALUE marks an unset temperature and becomes ""; other values use Float's
        // string form, for example 63f gives "63.0".
        return temperatrue == Float.MIN_VALUE ? "" : temperatrue + "";
    }
}
