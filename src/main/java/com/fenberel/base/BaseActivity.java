/*
 * Base activity that wraps each subclass page in a shared frame with a title bar, a "more"
 * navigation menu and two overlay tip dialogs (temperature and time). The subclass calls
 * setContentView, which builds the view tree and then calls initTitleBar, initView,
 * initBottomLayout and initDialog in that order. The static devicetype picks the dialog wording
 * and is passed to every activity opened from the menu. Both the back button and the back key
 * first close an open menu, and only finish the activity through ActivityManager when it is
 * closed.
 */
package com.fenberel.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberel.thermotimer.AboutActivity;
import com.fenberel.thermotimer.MyApplication;
import com.fenberel.thermotimer.OperationActivity;
import com.fenberel.thermotimer.R;
import com.fenberel.thermotimer.SettingActivity;
import com.fenberel.thermotimer.TimerActivity;

/**
 * 具有新标题样式的Activity基类
 *
 */
@SuppressLint(value = { "HandlerLeak" })
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	// Values compared against devicetype; only a match with DEVICE_TYPE_T2 adds a probe position
	// to the dialog text.
	public static final String DEVICE_TYPE_T2 = "Grob";
	public static final String DEVICE_TYPE_MINI = "Mini";

	protected boolean isTempDialogShow = false;
	protected boolean isTimeDialogShow = false;

	// Static, so all activities of this base share it; the start value "all" matches neither
	// constant, so the dialogs use the text without a position.
	protected static String devicetype = "all";

	protected static String activityname = "";

	// 是否连接设备
	public static boolean isConnected = false;

	protected Context mContext;
	protected TextView titleTV, right_tv; 
	public TextView ok_textview,float_textview;
	protected TextView timeoktextview;  
	protected TextView oktextView;
	protected RelativeLayout timelayout,dialoglayout;
	protected ImageView backBT, rightBT;
	protected TextView moreBT;
	protected View moreLayout;

	protected LinearLayout timerTV, settingTV, operationTV, researchTV, aboutTV;

	protected LayoutInflater mInflater;
	protected Resources mResources;
	private View menuBG;
	// Set by either show method and cleared by either dismiss method, so it does not track the two
	// dialogs separately.
	protected boolean isPopupShow;
	// Screen width in pixels, read in onCreate; it must be set before setContentView because both
	// dialog widths are derived from it.
	int width;

	protected boolean isPopupShow() {
		return isPopupShow;
	}

	WindowManager.LayoutParams wmParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTestToast("onCreate:\n" + this.getClass().getName());
		mContext = this;
		ActivityManager.getInstance().addActivity(this);
		mInflater = LayoutInflater.from(this);
		mResources = getResources();
		// 适配1080P分辨率屏幕
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		
		DisplayMetrics metrics = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth= metrics.widthPixels;
		int screenHeight=metrics.heightPixels;
		float DEFAULT_WIDTH = 1080f;
		float DEFAULT_HEIGHT = 1920f;
		// Scales a base text size of 70 against a 1080x1920 reference and takes the smaller ratio,
		// e.g. 720x1280 gives 0.667 for both ratios and a size of round(46.67) = 47, while
		// 1080x2340 gives min(1.0, 1.219) = 1.0 and a size of 70.
		float widthRatio = screenWidth / DEFAULT_WIDTH;
		float heightRatio = screenHeight / DEFAULT_HEIGHT;
		float RATIO = Math.min(widthRatio, heightRatio);
		MyApplication.getApplication().textSize = Math.round(70 * RATIO);
	}
	
	@Override
	protected void onResume() {
		log("onResume");
		super.onResume();
		// titleTV is only assigned when hasTitleBar() is true, so this guard avoids a null view;
		// the subclass title replaces any meta-data title set in initTitleBar.
		if (hasTitleBar()) {
			titleTV.setText(getActivityTitle());
		}
	}

	@Override
	protected void onPause() {
		log("onPause");
		super.onPause();
		// moreLayout stays null when the page has no more button; closing the menu here means the
		// page shows it closed when it returns.
		if (moreLayout != null) {
			moreLayout.setVisibility(View.GONE);
			moreBT.setText(mResources.getString(R.string.more));
		}
	}

	@Override
	protected void onStart() {
		log("onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		log("onStop");
		super.onStop();
	}

	// Messages 101 and 102 both clear any pending 101 and 102; message 103 clears only a pending
	// 101.
	Handler tipHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				log("tipHandler 101");
				removeMessages(101);
				removeMessages(102);
				break;
			case 102:
				log("tipHandler 102");
				removeMessages(101);
				removeMessages(102);
				break;
			case 103:
				log("tipHandler 103");
				removeMessages(101);
				break;
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override 
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The base frame is inflated without a parent, and the page, then the temperature dialog,
		// then the time dialog are appended, so the dialogs draw above the page content.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.base_layout, null);
		super.setContentView(rootView);
		View  rootMainView = inflater.inflate(layoutResID, null); 
		View  dialog = inflater.inflate(R.layout.dialog_layout, null);
		View  timedialog = inflater.inflate(R.layout.time_layout, null);
		
		rootView.addView(rootMainView);
		rootView.addView(dialog);
		rootView.addView(timedialog);
		setDialogViewWidth(dialog.findViewById(R.id.dialog_layout_main));
		setTimeViewWidth(timedialog.findViewById(R.id.time_layout_main));

		// initView runs after the title views are found but before the menu and dialog fields are
		// set, so subclass code in initView cannot yet use them.
		initTitleBar();
		initView(); 
		initBottomLayout();
		initDialog();
	}  
	
	private void initDialog(){
		dialoglayout =(RelativeLayout)findViewById(R.id.dialog_layout);  
		oktextView =(TextView)findViewById(R.id.ok_textview);
		oktextView.setOnClickListener(this);
		// 弹窗显示时拦截底层触摸
		dialoglayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				return true;
			}
		});
		timelayout =(RelativeLayout)findViewById(R.id.time_layout);
		timeoktextview=(TextView)findViewById(R.id.time_ok_textview);
		timeoktextview.setOnClickListener(this);
		timelayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				return true;
			}
		});
	}    
	
	private void setDialogViewWidth(View dialog){
		// Edits the layout params in place before the first layout: width is 65% of the screen,
		// e.g. 1080 px gives 702, and height is a fixed 300 px.
		RelativeLayout.LayoutParams p=(RelativeLayout.LayoutParams)dialog.getLayoutParams();
		p.width=(int)(0.65*width);
		p.height=300;
	}
	private void setTimeViewWidth(View timeview){
		RelativeLayout.LayoutParams p=(RelativeLayout.LayoutParams)timeview.getLayoutParams();
		p.width=(int)(0.65*width);
		p.height=300;
	}  
	
	// For the T2 type the text is three spaces, the probe label, the position and the tip, e.g.
	// position 2 gives "   <probe> 2 <tip>"; any other type gets only the spaces and the tip.
	protected void showTempDialog(int position){ 
		dialoglayout=(RelativeLayout)findViewById(R.id.dialog_layout);
		dialoglayout.setVisibility(View.VISIBLE);
		TextView tempdialog =(TextView)dialoglayout.findViewById(R.id.float_textview);
		String temp_tip = "   "; 
		if(BaseActivity.DEVICE_TYPE_T2.equals(devicetype)){
			temp_tip += getResources().getText(R.string.prober).toString();
			temp_tip += " "; 
			temp_tip+=position;
			temp_tip+=" ";
		}    
		temp_tip+=getResources().getText(R.string.mini_temp_tip);
		tempdialog.setText(temp_tip);
		isTempDialogShow = true;
		isPopupShow = true;
	}
	
	protected void dismissTempDialog(){
		dialoglayout=(RelativeLayout)findViewById(R.id.dialog_layout);
		dialoglayout.setVisibility(View.GONE);
		isTempDialogShow = false;
		isPopupShow = false;
	}
	
	
	protected void showTimeDialog(int position){  
		timelayout=(RelativeLayout)findViewById(R.id.time_layout);
		timelayout.setVisibility(View.VISIBLE);
		TextView timedialog=(TextView)timelayout.findViewById(R.id.time_textview);
		String time_tip="   "; 
		time_tip+=getResources().getText(R.string.mini_time_tip).toString();
		if(BaseActivity.DEVICE_TYPE_T2.equals(devicetype)){
			// The tip string holds a "pos" marker, which is replaced by the position for T2 and
			// removed for other types; String.replace changes every occurrence.
			time_tip = time_tip.replace("pos", position+"");
		}else{
			time_tip = time_tip.replace("pos","");
		}
		timedialog.setText(time_tip);

		isTimeDialogShow = true;
		isPopupShow = true;
	}
	
	protected void dismissTimeDialog(){
		timelayout=(RelativeLayout)findViewById(R.id.time_layout);
		timelayout.setVisibility(View.GONE);
		isTimeDialogShow = false;
		isPopupShow = false;
	}

	/**
	 * 子类需要提供标题文字
	 * 
	 * @return 页面标题文字
	 */
	protected abstract String getActivityTitle();

	/**
	 * 初始化页面控件
	 */
	protected abstract void initView();

	/**
	 * 是否包含标题
	 */
	protected abstract boolean hasTitleBar();

	// Decides whether initBottomLayout wires the more button and menu; when false, moreLayout
	// stays null and the back handling skips the menu.
	protected abstract boolean hasMoreButton();

	protected void initTitleBar() {
		if (hasTitleBar()) {

			titleTV = (TextView) findViewById(R.id.title);
			try {
						ActivityInfo info = getPackageManager().getActivityInfo(
						getComponentName(),
						PackageManager.GET_META_DATA);
				// Reads the "activity_title" entry from this activity's manifest meta-data; if the
				// meta-data is absent the exception is caught and logged and the layout's own
				// title stays.
				String title = info.metaData.getString("activity_title");
				titleTV.setText(title);
				titleTV.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			backBT = (ImageView) findViewById(R.id.back);
			rightBT = (ImageView) findViewById(R.id.right_bt); 
			rightBT.setVisibility(View.GONE);
			backBT.setOnClickListener(this);
			rightBT.setOnClickListener(this);
			right_tv=(TextView) findViewById(R.id.right_tv); 
		}
	}

	protected void initBottomLayout() {
		if (hasMoreButton()) {
			// 添加 more 页面控件
			moreBT = (TextView) findViewById(R.id.more_bt);
			moreBT.setOnClickListener(this);
			moreLayout = findViewById(R.id.more_layout);
			moreLayout.setVisibility(View.GONE);
			// The menu's first five children must be LinearLayouts in the order timer, setting,
			// operation, research, about; research gets no click listener here.
			ViewGroup root = (ViewGroup) moreLayout;
			timerTV = (LinearLayout) root.getChildAt(0);
			settingTV = (LinearLayout) root.getChildAt(1);
			operationTV = (LinearLayout) root.getChildAt(2);
			researchTV = (LinearLayout) root.getChildAt(3);
			aboutTV = (LinearLayout) root.getChildAt(4);
			timerTV.setOnClickListener(this);
			settingTV.setOnClickListener(this);
			operationTV.setOnClickListener(this);
			aboutTV.setOnClickListener(this);
			menuBG = findViewById(R.id.menu_bg);
			if (menuBG != null) {
				menuBG.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean result = false;
						if (moreLayout != null
								&& moreLayout.getVisibility() == View.VISIBLE) {
							openMore();
							result = true;
						}
						return result;
					}
				});
			}
		}
	}

	// Toggles the menu and swaps the button label between "more" and "close".
	protected void openMore() {
		System.out.println("open more layout");
		if (moreLayout != null) {
			if (moreLayout.getVisibility() == View.VISIBLE) {
				moreLayout.setVisibility(View.GONE);
				moreBT.setText(mResources.getString(R.string.more));
			} else {
				moreLayout.setVisibility(View.VISIBLE);
				moreBT.setText(mResources.getString(R.string.close));
			}
		}
	}

	protected void openTimerActivity() {
		// Compares the exact runtime class so the current page is not opened again on top of
		// itself; the shared devicetype is passed along as an extra.
		if (getClass() != TimerActivity.class) {
			Intent intent = new Intent(this, TimerActivity.class);
			intent.putExtra("devicetype",devicetype);
			this.startActivity(intent);
		}
	}
	protected void openSetting() {
		if (getClass() != SettingActivity.class) {
			Intent intent = new Intent(this, SettingActivity.class);
			intent.putExtra("devicetype",devicetype);
			this.startActivity(intent);
		}
	}
	
	protected void openOperation() {
		if (getClass() != OperationActivity.class) {
			Intent intent = new Intent(this, OperationActivity.class);
			intent.putExtra("devicetype",devicetype);
			this.startActivity(intent);
		}
	}
	
	protected void openAbout() {
		if (getClass() != AboutActivity.class) {
			Intent intent = new Intent(this, AboutActivity.class);
			intent.putExtra("devicetype",devicetype);
			this.startActivity(intent);
		}
	}
	

	@Override
	public void onClick(View v) {
		// Menu items can only be clicked while the menu is open, so each one first calls openMore
		// to close it and then opens its page.
		if (v == backBT) {
			if (moreLayout != null
					&& moreLayout.getVisibility() == View.VISIBLE) {
				openMore();
			} else {
				ActivityManager.getInstance().finishActivity();
			}
		} else if (v == moreBT) {
			openMore();
		} else if (v == timerTV) {
			openMore();
			openTimerActivity();
		} else if (v == settingTV) {
			openMore();
			openSetting();
		} else if (v == operationTV) {
			openMore();
			openOperation();
		} else if (v == aboutTV) {
			openMore();
			openAbout();
		}  
	}
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			// With the menu open the key only closes it and is consumed; otherwise the activity is
			// finished through ActivityManager and the event still goes on to the superclass.
			if (moreLayout != null
					&& moreLayout.getVisibility() == View.VISIBLE) {
				openMore();
				return true;
			} 
			ActivityManager.getInstance().finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	// Sends a broadcast whose Intent carries only the given action, with no extras or target.
	protected void sendBroadcast(String action) {
		Intent broadcast = new Intent();
		broadcast.setAction(action);
		this.sendBroadcast(broadcast);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void showTestToast(String msg) {
		// Only logs, so these calls add nothing to the screen.
		log("showTestToast:  " + msg); // 不打印到界面，只打印到LOG
	}

	/**
	 * 显示Toast消息
	 */
	protected void showToast(String msg) {
		log("showToast:  " + msg);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 打印LOG信息
	 */
	protected void log(String msg) {
		// The tag is the full runtime class name, so each subclass logs under its own name at
		// verbose level.
		Log.v(this.getClass().getName(), msg);
	}
}
