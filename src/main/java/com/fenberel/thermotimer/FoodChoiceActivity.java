/*
 * Shows a grid of built-in foods plus user-made custom foods, and sends the chosen target
 * temperature to the current probe over BLE. The grid is backed by the static list, which
 * initFoodList rebuilds from string resources and then initDB fills with custom rows read through
 * FoodDBHelper. Tapping a built-in food opens TempSettingActivity (request 0); tapping a custom
 * food, or the title bar's right button, opens CustomFoodActivity (request 1). onActivityResult
 * routes the answers to settingTemp, onCustomFoodCreated or deleteCustomFood. settingTemp converts
 * to Celsius, encodes the value for the device type, and then closes screens through
 * ActivityManager.
 */
package com.fenberel.thermotimer;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberel.base.ActivityManager;
import com.fenberel.base.adapter.BaseMainActivity;
import com.fenberel.base.adapter.BaseWatcherActivity;
import com.fenberel.base.adapter.MyListViewAdapter;
import com.fenberel.db.FoodDBHelper;
import com.fenberel.service.SoundingService;
import com.fenberel.thermotimer.bean.FoodBean;
import com.fenberel.thermotimer.bean.ProbeBean;
import com.fenberel.thermotimer.dialog.CookSettingDialog;
import com.fenberel.thermotimer.dialog.MyBaseDialog;
import com.fenberel.thermotimer.dialog.NewFoodDialog;
import com.fenberel.util.BleCommandUtils;
import com.fenberel.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class FoodChoiceActivity extends BaseWatcherActivity
{

    public static final String EXTRA_FOOD_BEAN = "foodBean";
    public static final String EXTRA_FOOD_NAME = "name";
    public static final String EXTRA_TEMPERATURE = "temperature";

    /**
     * Custom foods as last read from the database; their order matches the first entries of list,
     * because initDB inserts them at the front.
     */
    ArrayList<FoodBean> foodBeans = new ArrayList<FoodBean>();
    private FoodDBHelper foodDBHelper;    
    private BaseAdapter adapter;
    private GridView gridView;
    /**
     * Static, so it outlives this activity instance and is shared by every instance; initView
     * rebuilds it only when it is empty.
     */
    public static List<FoodBean> list = new ArrayList<>();
    private MyBaseDialog dialog;    
    private boolean foodsetting = false;
    /**
     * Read from the "customTemp" preference; an empty value makes initTitleBar show the add
     * button.
     */
    private String CustomTemp;
    private String CustomName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	 showTestToast("FoodChoiceActivity onCreate:\n" +
                 FoodChoiceActivity.class.getName());
    	 activityname="FoodChoiceActivity";
         setContentView(R.layout.food_choice_activity_layout);
    }

	private void initDB(){
		
		Log.d("num", "------------------------");
    	foodBeans.clear();
        // Replaces the field with a fresh list, so the clear above only empties the previous one.
        foodBeans= foodDBHelper.getAllAddFoods();
        
        for(int i=0;i<foodBeans.size();i++){
        	// Inserting at index i puts custom foods ahead of the built-ins, in database order;
        	// two custom rows give [c0, c1, indoor, beef, ...].
        	list.add(i,new FoodBean(foodBeans.get(i).foodName, foodBeans.get(i).degreeTemperature, true));
        	// Custom foods have a single target, so welldone carries the stored temperature.
        	list.get(i).welldone = foodBeans.get(i).degreeTemperature;
        	list.get(i).foodType = FoodBean.FoodType.CUSTOM;
        
        }
    	// At four or more custom foods the add button is hidden.
    	if(foodBeans.size()>=4)
    		rightBT.setVisibility(View.GONE);
        else
        	rightBT.setVisibility(View.VISIBLE);
	}
	  @Override  
	    protected void onResume(){    
	        super.onResume();  
	        // onActivityResult runs before onResume, so this count already reflects any add or
	        // delete done there.
	        if(foodBeans.size()>=4)
	    		rightBT.setVisibility(View.GONE);
	        else
	        	rightBT.setVisibility(View.VISIBLE);
	    } 
    @Override
    protected boolean hasMoreButton()
    {
        return true;
    }
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		CustomTemp = PreferencesUtils.getInstance()
				.getStringValue(FoodChoiceActivity.this, "customTemp", "");
		
		if (CustomTemp.equals(""))
			rightBT.setVisibility(View.VISIBLE);
		// Clicks on the add button reach this activity's onClick.
		rightBT.setOnClickListener(FoodChoiceActivity.this);
	}
	/**
	 * Clears the shared list and adds eight built-in foods, each with targets parsed by
	 * Float.valueOf from string resources; text that is not a number throws NumberFormatException.
	 * Custom foods are placed in front by initDB at the end.
	 */
	private void initFoodList(){
		list.clear();
		list.add(new FoodBean(mResources.getString(R.string.indoor),
				R.drawable.indoor_level_list,FoodBean.FoodType.INDOOR));
		// list.size()-1 is the entry added just above.
		list.get(list.size()-1).welldone = Float.valueOf(mResources.getString(R.string.indoor_welldone));
		list.add(new FoodBean(mResources.getString(R.string.beef),
				R.drawable.beef_level_list,FoodBean.FoodType.BEEF));
		// Only beef gets all four doneness levels; the other foods get welldone only.
		list.get(list.size()-1).rare = Float.valueOf(mResources.getString(R.string.beef_rare));
		list.get(list.size()-1).medium = Float.valueOf(mResources.getString(R.string.beef_med_dium));
		list.get(list.size()-1).medRare = Float.valueOf(mResources.getString(R.string.beef_med_rare));
		list.get(list.size()-1).welldone = Float.valueOf(mResources.getString(R.string.beef_welldone));
		list.add(new FoodBean(mResources.getString(R.string.lamb),
				R.drawable.lamb_level_list,FoodBean.FoodType.STANDARD));
		list.get(list.size()-1).welldone = Float.valueOf(mResources.getString(R.string.lamb_welldone));
		list.add(new FoodBean(mResources.getString(R.string.chicken),
				R.drawable.chicken_level_list,FoodBean.FoodType.STANDARD));
		list.get(list.size()-1).welldone = Float.valueOf(mResources.getString(R.string.chicken_welldone));
		list.add(new FoodBean(mResources.getString(R.string.turkey),
				R.drawable.turkey_level_list,FoodBean.FoodType.STANDARD));
		list.get(list.size()-1).welldone = Float.valueOf(mResources.getString(R.string.turkey_welldone));
		list.add(new FoodBean(mResources.getString(R.string.pork),
				R.drawable.pork_level_list,FoodBean.FoodType.STANDARD));
		list.get(list.size()-1).welldone = Float.valueOf(mResources.getString(R.string.pork_welldone));
		list.add(new FoodBean(mResources.getString(R.string.fish),
				R.drawable.fish_level_list,FoodBean.FoodType.STANDARD));
		list.get(list.size()-1).welldone = Float.valueOf(mResources.getString(R.string.fish_welldone));
		list.add(new FoodBean(mResources.getString(R.string.hamburg),
				R.drawable.hamburg_level_list,FoodBean.FoodType.STANDARD));
		list.get(list.size()-1).welldone = Float.valueOf(mResources.getString(R.string.hamburg_welldone));
	
		
		CustomTemp = PreferencesUtils.getInstance()
				.getStringValue(FoodChoiceActivity.this, "customTemp", "");
		CustomName = PreferencesUtils.getInstance()
				.getStringValue(FoodChoiceActivity.this, "customName", "");
		// Needs foodDBHelper, so it must run after initView has set it.
		initDB();

	}

    @Override
    protected void initView()
    {
    	super.initView();
    	// The helper must exist before initFoodList, because initDB reads through it.
    	foodDBHelper = FoodDBHelper.getInstance((MyApplication) mContext
				.getApplicationContext());
        foodBeans= foodDBHelper.getAllAddFoods();
        CustomTemp = PreferencesUtils.getInstance()
				.getStringValue(FoodChoiceActivity.this, "customTemp", "");
        System.out.println("------------init CustomTemp--------------"+CustomTemp);
        // A list kept from an earlier instance is reused as it is.
        if(list.isEmpty()){
        	initFoodList();
        }
        gridView = (GridView) this.findViewById(R.id.grid);
        // The adapter holds list itself, so later rebuilds show up after notifyDataSetChanged.
        initAdapter();
        gridView.setAdapter(adapter);
    }

    private void initAdapter()
    {
        adapter = new MyListViewAdapter<FoodBean>(list, mContext,
                R.layout.food_choice_grid_item_layout, null)
        {
			@Override
            protected void initItemLayout(View v, final int position)
            {
                TextView titleTV = (TextView) v.findViewById(R.id.title);
                ImageView iconIV = (ImageView) v.findViewById(R.id.img);
                ImageView delete_image = (ImageView) v
                        .findViewById(R.id.delete_image);
                titleTV.setText(list.get(position).foodName);
                iconIV.setImageResource(list.get(position).foodImgId);
                
                // Only custom foods can be deleted from the grid.
                if (list.get(position).isCustom)
                {
                    delete_image.setVisibility(View.VISIBLE);
                } else
                {
                    delete_image.setVisibility(View.GONE);
                }
                delete_image.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // foodBeans.get(position) names the same food as list.get(position)
                        // because custom entries occupy the first positions in database order.
                        dialog = MyBaseDialog.getInstance(
                                FoodChoiceActivity.this, "",getResources().getString(R.string.Confirmdelete) +
        						foodBeans.get(position).foodName + "?");
                        dialog.show(getResources().getString(R.string.Confirmdelete) +
        						foodBeans.get(position).foodName + "?");
						// Alarm checking is paused while the dialog is open and turned back on by
						// both onDismiss and onConfirm.
						isAllowCheckingAlarming = false;
                        dialog.setListener(new MyBaseDialog.ConfirmDialogListener()
                        {

                            @Override
                            public void onDismiss()
                            {
								showTestToast("onDismiss");
								isAllowCheckingAlarming=true;
                            }

                            @Override
                            public void onConfirm()
                            {
								showTestToast("onConfirm");
								isAllowCheckingAlarming=true;
								String foodName = list.get(position).foodName;
								ProbeBean probeBean = getCurProbeBean();
								// If the current probe targets the food being deleted, its target
								// is set to Float.MIN_VALUE, the warning sound stops and the
								// device alarm is locked before the row goes.
								if(probeBean!=null && probeBean.isFoodSet() &&
										probeBean.getFoodName().equals(foodName)) {
									probeBean
											.setSettingcentigradeTemperature(Float.MIN_VALUE);
									SoundingService.stopWarning();
									BleCommandUtils.lockAlarming(mContext,
											MiniMainActivity.getCurrentDevice(),
											probeBean.getProbePosition());
									dismissTempDialog();
								}
								foodDBHelper.deleteFoodByName(list.get(position).foodName);
								// Rebuilds list from resources and the database, so the grid no
								// longer shows the deleted row.
								initFoodList();
								adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                // set() binds the FoodBean at bind time, so the click selects the object shown in
                // this cell.
                v.setOnClickListener(new View.OnClickListener()
                {
                	private FoodBean bean;
					@Override
					public void onClick(View v) {
						// Resolves to the private overload by its FoodBean parameter, which does
						// not recurse.
						onClick(bean);
					}
					private void onClick(FoodBean bean){
						selectFood(bean);
					}
					public  View.OnClickListener set(FoodBean bean){this.bean = bean;return this;}
                }.set(list.get(position)));
            }
        };
    }
	
    /**
     * Custom foods open CustomFoodActivity for editing; built-in foods open TempSettingActivity.
     */
    private void selectFood(FoodBean bean) {
        if (bean.isCustom) {
			showCustomFoodActivity(bean);
		} else {
            startTempSettingActivity(bean);
        }
    }

    private void openFoodDialog(FoodBean bean)
    {
       if (bean.isCustom)
        {
            showCustomFoodActivity(bean);
        } else
        {
            // On confirm the checking timer stops before the temperature is sent.
            CookSettingDialog cookSettingDialog = new CookSettingDialog(
                    mContext, bean);
            cookSettingDialog
                    .show(new com.fenberel.thermotimer.dialog.CookSettingDialog.DialogListener()
                    {

                        @Override
                        public void onDismiss()
                        {
                        }

                        @Override
                        public void onConfirm(FoodBean foodBean, String temperature)
                        {
                            stopCheckingTimer();
                            settingTemp(foodBean, temperature);
                        }
                    });
        }
    }

    // Temperatures above 255 are sent as the excess over 255 plus a 255 byte.
    private void settingTemp(FoodBean foodBean, String strTemp)
    {
    	// The probe whose target is being set; the food image and name are stored on it before any
    	// value is parsed.
    	ProbeBean probeBean = getCurProbeBean();
		// "Grob" sends to BaseMainActivity's current device at this activity's position; "Mini"
		// sends to MiniMainActivity's device at index 0. Any other type sends nothing but still
		// closes the screens below.
		if(devicetype.equals("Grob")) {
			probeBean.setFoodImgId(foodBean.foodImgId);
			probeBean.setFoodName(foodBean.foodName);
			try {
				// The probe always stores Celsius; a Fahrenheit entry is converted first.
				if(PreferencesUtils.getInstance()
						.getIntValue(mContext, "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE) == PreferencesUtils.FAHRENHEIT_TEMPERATURE)
					probeBean.setSettingcentigradeTemperature(BleCommandUtils
							.calculateCentigradeTemperature(Float.valueOf(strTemp)));
				else
					probeBean.setSettingcentigradeTemperature(Float.valueOf(strTemp));
				// The fraction is the first digit after '.', in tenths. For example, 72.25 gives
				// integer 72 and fraction "2", and 72.0 gives "0".
				String strfloattemp = probeBean.getSettingcentigradeTemperature() + "";
				// From 0 to 255 the first field is "0". For example, 72.25 sends "0", hex of 72
				// and hex of 2.
				if (probeBean.getSettingcentigradeTemperature() <= 255 && probeBean.getSettingcentigradeTemperature() >= 0) {

					System.out.println("--------------deviceBean.settingcentigradeTemperature-----------------=" + probeBean.getSettingcentigradeTemperature());
					BleCommandUtils.SetTempToDevice(mContext, BaseMainActivity.getCurrentDevice(), position, "0",
							BleCommandUtils.decimalToHex((int) probeBean.getSettingcentigradeTemperature() + ""), BleCommandUtils.decimalToHex(strfloattemp.substring(strfloattemp.indexOf('.') + 1, strfloattemp.indexOf('.') + 2)), false);
				} else if (probeBean.getSettingcentigradeTemperature() > 255) {
					// For example, 300.5 sends hex of 45, hex of 255 and hex of 5.
					BleCommandUtils.SetTempToDevice(mContext, BaseMainActivity.getCurrentDevice(), position, BleCommandUtils.decimalToHex((int) (probeBean.getSettingcentigradeTemperature() - 255) + ""), BleCommandUtils.decimalToHex(255 + ""), BleCommandUtils.decimalToHex(strfloattemp.substring(strfloattemp.indexOf('.') + 1, strfloattemp.indexOf('.') + 2)), false);
				} else {
					// Negative target: the integer is sent without its sign, and the last flag is
					// true.
					BleCommandUtils.SetTempToDevice(mContext, BaseMainActivity.getCurrentDevice(), position, "0", BleCommandUtils.decimalToHex((int) (-probeBean.getSettingcentigradeTemperature()) + ""), BleCommandUtils.decimalToHex(strfloattemp.substring(strfloattemp.indexOf('.') + 1, strfloattemp.indexOf('.') + 2)), true);

				}
			}catch (Exception e){e.printStackTrace();}
		}else if(devicetype.equals("Mini")){
			probeBean.setFoodImgId(foodBean.foodImgId);
			probeBean.setFoodName(foodBean.foodName);
			try{
				if(PreferencesUtils.getInstance()
						.getIntValue(mContext, "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE) == PreferencesUtils.FAHRENHEIT_TEMPERATURE)
					probeBean.setSettingcentigradeTemperature(BleCommandUtils
							.calculateCentigradeTemperature(Float.valueOf(strTemp)));
				else
					probeBean.setSettingcentigradeTemperature(Float.valueOf(strTemp));
				String strfloattemp = probeBean.getSettingcentigradeTemperature()+"";
				// In this branch negative targets are handled inside the first case.
				if (probeBean.getSettingcentigradeTemperature() <= 255){
							System.out.println("--------------miniProbeBean.setingcentigradeTemperature-----------------=" + probeBean.getSettingcentigradeTemperature());
							if (probeBean.getSettingcentigradeTemperature() >= 0)
								BleCommandUtils.SetTempToDevice(mContext, MiniMainActivity.getCurrentDevice(), 0, "0",
										BleCommandUtils.decimalToHex((int) probeBean.getSettingcentigradeTemperature()+""), BleCommandUtils.decimalToHex(strfloattemp.substring(strfloattemp.indexOf('.') + 1, strfloattemp.indexOf('.') + 2)), false);
							else
								BleCommandUtils.SetTempToDevice(mContext, MiniMainActivity.getCurrentDevice(), 0, "0",
										BleCommandUtils.decimalToHex(((int) probeBean.getSettingcentigradeTemperature()+"").substring(1)), BleCommandUtils.decimalToHex(strfloattemp.substring(strfloattemp.indexOf('.') + 1, strfloattemp.indexOf('.') + 2)), true);
				} else{

					BleCommandUtils.SetTempToDevice(mContext, MiniMainActivity.getCurrentDevice(), 0, BleCommandUtils.decimalToHex((int) (probeBean.getSettingcentigradeTemperature() - 255) + ""),BleCommandUtils.decimalToHex(255 + ""), BleCommandUtils.decimalToHex(strfloattemp.substring(strfloattemp.indexOf('.')+1, strfloattemp.indexOf('.')+2)), false);
				}
			}catch (Exception e){e.printStackTrace();}
		}

        // Runs whether or not the send succeeded; a failure to close DeviceDetailActivity is only
        // printed.
        ActivityManager.getInstance().finishActivity();
        try
        {
            ActivityManager.getInstance().finishActivity(DeviceDetailActivity.class);
        }catch (Exception e){e.printStackTrace();}
    }

    private void openCustomFoodDialog(FoodBean bean)
    {
        // Dialog-based route: delete goes to deleteCustomFood and confirm goes to
        // onCustomFoodCreated.
        NewFoodDialog newFoodDialog = new NewFoodDialog(mContext, bean);
        newFoodDialog
                .show(new com.fenberel.thermotimer.dialog.NewFoodDialog.DialogListener()
                {

                    @Override
                    public void onDismiss()
                    {
                    }

                    @Override
                    public void onDelete(FoodBean foodBean)
                    {
                        deleteCustomFood(foodBean);
                    }

                    @Override
                    public void onConfirm(FoodBean foodBean,
                            String foodname, String temperature)
                    {
                        onCustomFoodCreated(foodBean, foodname, temperature);
                    }
                });
    }

    private void onCustomFoodCreated(FoodBean foodBean, String foodname,
            String temperature)
    {
		try {
			if (null != foodBean) {
				// The temperature is read first, so text that is no number keeps the old row. The row
				// stored under the old name is then deleted, so a rename leaves no stale row.
				// updateOrInsert is keyed on FOOD_NAME.
				foodBean.degreeTemperature = Float.valueOf(temperature);
				foodDBHelper.deleteFoodByName(foodBean.foodName);
				foodBean.foodName = foodname;
				// An edited custom food takes its welldone from the fish resource.
				foodBean.welldone = Float.valueOf(mResources.getString(R.string.fish_welldone));
			} else {
				// A null bean means a new custom food.
				foodBean = new FoodBean();
			}
			ArrayList<ContentValues> foodCV = new ArrayList<ContentValues>();
			ContentValues cv = new ContentValues();
			// The row is stored under the new name.
			cv.put(FoodDBHelper.FoodInfo.FOOD_NAME, foodname);
			foodBean.foodName = foodname;
			// The database always holds Celsius; a Fahrenheit entry is converted before it is
			// stored and put on the bean.
			if(PreferencesUtils.getInstance()
					.getIntValue(mContext, "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE) == PreferencesUtils.FAHRENHEIT_TEMPERATURE) {
				float tempC = BleCommandUtils
						.calculateCentigradeTemperature(Float.valueOf(temperature));
				cv.put(FoodDBHelper.FoodInfo.FOOD_TEMP, Float.valueOf(tempC));
				foodBean.degreeTemperature = tempC;
			}else {
				cv.put(FoodDBHelper.FoodInfo.FOOD_TEMP, Float.valueOf(temperature));
				foodBean.degreeTemperature = Float.valueOf(temperature);
			}
			foodBean.isCustom = true;

			foodCV.add(cv);
			foodDBHelper.updateOrInsert("food", foodCV, FoodDBHelper.FoodInfo.FOOD_NAME);
			//update UI
			ArrayList<FoodBean> foodBeans= foodDBHelper.getAllAddFoods();
			Log.d("num", "foodBeans num="+foodBeans.size());
			for(int i=0;i<foodBeans.size();i++){
				Log.d("num", "food name="+foodBeans.get(i).foodName);
				Log.d("num", "food id="+foodBeans.get(i).id);
				Log.d("num", "food temp="+foodBeans.get(i).degreeTemperature);
			}
			initFoodList();
			adapter.notifyDataSetChanged();
			// Gets the raw entered text, so settingTemp does its own Fahrenheit conversion; it
			// also closes the screen.
			settingTemp(foodBean, temperature);
			adapter.notifyDataSetChanged();
		}catch (Exception e){}
    }

    private void deleteCustomFood(FoodBean bean)
    {
        if (null != bean)
        {
			// Same probe reset as the grid's delete button, done when the probe targets this food.
			ProbeBean miniProbeBean = getCurProbeBean();
			if(miniProbeBean!=null && miniProbeBean.isFoodSet() &&
					miniProbeBean.getFoodName().equals(bean.foodName)) {
				miniProbeBean
						.setSettingcentigradeTemperature(Float.MIN_VALUE);
				SoundingService.stopWarning();
				BleCommandUtils.lockAlarming(mContext,
						MiniMainActivity.getCurrentDevice(),
						miniProbeBean.getProbePosition());
				dismissTempDialog();
			}
            list.remove(bean);
			foodBeans.remove(bean);
            // The row is removed by name, and initFoodList then rebuilds the grid from the
            // database.
            foodDBHelper.deleteFoodByName(bean.foodName);
			initFoodList();
			adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected boolean hasTitleBar()
    {
        return true;
    }

    @Override
    protected String getActivityTitle()
    {
        return getString(R.string.Food_Choice_activity_title);
    }

    private void addCustomFood() {
        showCustomFoodActivity(null);
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // The add button opens CustomFoodActivity without a bean, which creates a new food.
        if (v == rightBT) {
            addCustomFood();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Runs after the base teardown.
        ActivityManager.getInstance().showAllActivity();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        showTestToast("onActivityResult requestCode: " + requestCode);
        // Request 0 is TempSettingActivity: the returned bean and temperature text go straight to
        // settingTemp. Results other than RESULT_OK are ignored on both paths.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK)
            {
                stopCheckingTimer();
                FoodBean foodBean = (FoodBean)data.getSerializableExtra(EXTRA_FOOD_BEAN);
                String temperature = data.getStringExtra(EXTRA_TEMPERATURE);
                settingTemp(foodBean, temperature);
            }
        }
        else
        {
            if (resultCode == RESULT_OK)
            {
                FoodBean foodBean = (FoodBean)data.getSerializableExtra(EXTRA_FOOD_BEAN);
                // A missing action reads as -1, which counts as save, not delete.
                int action = data.getIntExtra("action", -1);
                if (action == CustomFoodActivity.ACTION_DELETE) {
                    deleteCustomFood(foodBean);
                } else {
                    String foodname = data.getStringExtra(EXTRA_FOOD_NAME);
                    String temperature = data.getStringExtra(EXTRA_TEMPERATURE);
                    onCustomFoodCreated(foodBean, foodname, temperature);
                }
            }
        }
    }
    
    private void startTempSettingActivity(FoodBean foodBean) {
        Intent intent = new Intent(this, TempSettingActivity.class);
        intent.putExtra(EXTRA_FOOD_BEAN, foodBean);
        startActivityForResult(intent, 0);
    }
    
    private void showCustomFoodActivity(FoodBean foodBean) {
        Intent intent = new Intent(this, CustomFoodActivity.class);
        if (foodBean != null) {
            intent.putExtra(EXTRA_FOOD_BEAN, foodBean);
        }
        // Request code 1 marks CustomFoodActivity results in onActivityResult.
        startActivityForResult(intent, 1);
    }
    
}
