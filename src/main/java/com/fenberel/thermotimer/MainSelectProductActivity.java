/*
 * Start screen that checks for BLE support, scans for a nearby device and hands off to the device
 * list or a product page. onCreate checks the adapter, builds one reusable dialog and asks for
 * permissions. Once fine location is granted, or the API is below 23, two receivers are
 * registered. One reacts to scan broadcasts: the first result opens EquipmentChoiceActivity, and
 * an empty finished scan offers a rescan. The other tracks the connection of the static
 * currentDevice and parses data notifications. View updates go through updateHandler, and
 * onDestroy unregisters the receivers, stops scanning and disconnects devices.
 */
package com.fenberel.thermotimer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberel.base.ActivityManager;
import com.fenberel.base.BaseActivity;
import com.fenberel.ble.BleUtils;
import com.fenberel.ble.BlueToothDeviceBean;
import com.fenberel.ble.BluetoothLeClass;
import com.fenberel.ui.RectProgressView;
import com.fenberel.util.BleCommandUtils;
import com.fenberel.util.BluetoothUtil;

/**
 * Scanning is reached through the BluetoothUtil singleton, and connections through BleCommandUtils
 * and BleUtils, so this screen keeps only flags and views of its own.
 */
public class MainSelectProductActivity extends BaseActivity {
	private TextView welcome;
	private TextView Research_btn;
	private View grobGrillLayout;// 大烧烤机器
	private View miniGrillLayout;// 迷你烧烤机器
	private RectProgressView rectProgressView;//进度条
	private TextView SearchDevice;//搜索设备
	private BluetoothAdapter mBluetoothAdapter;
	private TextView title_textview;
	private TextView interval_textview;//断开设备
	/**
	 * Hex tokens of the most recent data notification, rewritten on each
	 * "com.dachengsoftware.datanotify" broadcast.
	 */
	private String[] datas;
/**
 * One Dialog is shared by showResearchDialog and ShowOpenBluetoothDialog; both check isShowing
 * first, so at most one prompt is on screen at a time.
 */
Dialog dg;
	/**
	 * False means the next scan-update broadcast opens EquipmentChoiceActivity; it becomes true
	 * after that jump so later updates from the same scan do nothing, and every user-started
	 * rescan sets it back to false.
	 */
	private boolean tochange=false;//用于判断是否已经跳转界面
	/**
	 * While null, bluetoothGattReceiver ignores every connection-state broadcast.
	 */
	public static BlueToothDeviceBean currentDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_select);
		// 判断手机是否支持ble
		initBluetoothAdapter();
		// finish() does not return from onCreate, so even after an unsupported-BLE toast the
		// dialog is still built and permissions are still requested.
		dg=new Dialog(MainSelectProductActivity.this, R.style.baseDialogStyle);
		// Receivers are registered only through this call or through onRequestPermissionsResult,
		// so scan results reach this screen only after location access is settled.
		requestPermission();

	}

	/**
	 * 检测权限
	 */
	private void requestPermission() {
		// Before API 23, permissions are granted at install, so the receivers are registered at
		// once.
		if (Build.VERSION.SDK_INT >= 23) {// 6.0才用动态权限
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// All five permissions are requested under one code, but only the
				// ACCESS_FINE_LOCATION answer decides whether the receivers get registered.
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.ACCESS_COARSE_LOCATION,}, REQUEST_CODE_ACCESS_FINE_LOCATION);
			}else{
				// Already granted, for example on a later launch: register straight away with the
				// same two filters used in the other branches.
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.dachengsoftware.leagendobd.ACTION_GATT_CONNECTED");
				intentFilter.addAction("com.dachengsoftware.datanotify");
				registerAppReceiver(bluetoothGattReceiver, intentFilter);//注册bluetoothGattReceiver广播
				IntentFilter scanFilter = new IntentFilter();
				scanFilter.addAction("com.fenberel.bluetooth.scan.data.update");
				scanFilter.addAction("com.fenberel.bluetooth.scan.stopAlarming");
				registerAppReceiver(myBroadcastReceiver, scanFilter);//注册myBroadcastReceiver广播
			}
		} else {
			//注册广播接收器

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.dachengsoftware.leagendobd.ACTION_GATT_CONNECTED");
			intentFilter.addAction("com.dachengsoftware.datanotify");
			registerAppReceiver(bluetoothGattReceiver, intentFilter);//注册bluetoothGattReceiver广播
			IntentFilter scanFilter = new IntentFilter();
			scanFilter.addAction("com.fenberel.bluetooth.scan.data.update");
			scanFilter.addAction("com.fenberel.bluetooth.scan.stopAlarming");
			registerAppReceiver(myBroadcastReceiver, scanFilter);//注册myBroadcastReceiver广播
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.e("onRequestPermissionsResult","requestCode="+requestCode);
		switch (requestCode) {
			case (REQUEST_CODE_ACCESS_FINE_LOCATION):
				// The system may hand back empty arrays when the request is interrupted; the loop
				// then simply registers nothing.
				if (permissions != null) {
					for (int i = 0; i < permissions.length; i++) {
						// grantResults runs parallel to permissions, so index i gives the answer
						// for permissions[i]; if location is denied, neither receiver is ever
						// registered.
						if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)
								&& grantResults[i] == PackageManager.PERMISSION_GRANTED) {// 权限已经打开
							//注册广播接收器

							IntentFilter intentFilter = new IntentFilter();
							intentFilter.addAction("com.dachengsoftware.leagendobd.ACTION_GATT_CONNECTED");
							intentFilter.addAction("com.dachengsoftware.datanotify");
							registerAppReceiver(bluetoothGattReceiver, intentFilter);//注册bluetoothGattReceiver广播
							IntentFilter scanFilter = new IntentFilter();
							scanFilter.addAction("com.fenberel.bluetooth.scan.data.update");
							scanFilter.addAction("com.fenberel.bluetooth.scan.stopAlarming");
							registerAppReceiver(myBroadcastReceiver, scanFilter);//注册myBroadcastReceiver广播
						}
					}
				}
				break;
			default:
				break;
		}
	}
	
	//获取电话信息权限
	private static final int REQUEST_CODE_READ_PHONE_STATE = 4;
	//获取读写权限
	private static final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS = 1;
	private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 2;
	//获取相机权限
	private static final int REQUEST_CODE_CAMERA = 5;
	//获取录音权限
	private static final int REQUEST_CODE_RECORD_AUDIO = 6;
	//获取访问粗略位置权限
	private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 7;
	//获取精确位置权限
	private static final int REQUEST_CODE_ACCESS_FINE_LOCATION = 3;

	/**
	 * 注册只接收本应用广播的接收器
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33, RECEIVER_NOT_EXPORTED stops broadcasts sent by other apps from reaching
		// these receivers; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
/**
 * 初始化蓝牙适配器
 */
	@SuppressLint("NewApi")
	private void initBluetoothAdapter() {

		// 判断Android手机的API版本，若小于4.3，则不支持蓝牙，直接退出。
		if (BleCommandUtils.getSDKVersionNumber() < 18) {//如果手机Android版本号小于18，则不支持BLE ，如果大于18，则支持
			Toast.makeText(MainSelectProductActivity.this, "不支持ble,请使用Android4.3及以上版本", Toast.LENGTH_SHORT).show();
			MainSelectProductActivity.this.finish();
		} else {
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			// getAdapter returns null on hardware without Bluetooth, which the next check turns
			// into a toast and finish.
			mBluetoothAdapter = bluetoothManager.getAdapter();
			// 3.若手机的蓝牙不能用，则直接退出该程序
			if (mBluetoothAdapter == null) {
				Toast.makeText(MainSelectProductActivity.this, "不支持ble", Toast.LENGTH_SHORT).show();
				MainSelectProductActivity.this.finish();
			}
		}
	
	}

	@Override
	protected void openMore() {
		super.openMore();
	}

	@Override
	protected void initBottomLayout() {
		super.initBottomLayout();
		// researchTV and timerTV come from BaseActivity's bottom bar; on this screen only the
		// rescan entry is visible.
		researchTV.setVisibility(View.VISIBLE);
		researchTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMore();
				tochange=false;
				// Stopping before starting restarts a scan that may still be running, and tochange
				// was reset just above so the first new result can navigate again.
				BluetoothUtil.getInstance(mContext).stopScanBluetooth();
				BluetoothUtil.getInstance(mContext).startScanBluetooth();
			}
		});
		timerTV.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		initTopLayout();
		initContentLayout();

	}

	private void initTopLayout() {

	}

	private void initContentLayout() {

		grobGrillLayout = findViewById(R.id.prob_grill_layout);
		miniGrillLayout = findViewById(R.id.mini_grill_layout);
		welcome = (TextView) findViewById(R.id.welcome);
		Research_btn = (TextView) findViewById(R.id.Research_btn);
		Research_btn.setOnClickListener(this);
		rectProgressView= (RectProgressView) findViewById(R.id.connettip_porgress);
		// Welcome starts disabled and is enabled only when a scan ends with no devices, so it
		// works as a retry button in that case alone.
		welcome.setEnabled(false);
		welcome.setOnClickListener(this);
		grobGrillLayout.setOnClickListener(this);
		miniGrillLayout.setOnClickListener(this);
		SearchDevice = (TextView) findViewById(R.id.SearchDevice);
		SearchDevice.setOnClickListener(this);
		title_textview= (TextView)findViewById( R.id.title_textview);
		interval_textview= (TextView)findViewById(R.id.interval_textview);
	}

	@Override
	public void onClick(View v) {
		// Only this branch skips super.onClick; every other click also reaches the base handler
		// below.
		if (v == grobGrillLayout) {//如果点击了Gorb烧烤机图片，跳转至ProductInfoActivity（即产品页）
			Intent intent = new Intent(this, ProductInfoActivity.class);
			intent.putExtra("devicetype", "grob");//传递给下一页数据
			startActivity(intent);
		} else {
			if (v == miniGrillLayout) {//如果点击了mini烧烤机图片，跳转至ProductInfoActivity
				Intent intent = new Intent(this, ProductInfoActivity.class);
				intent.putExtra("devicetype", "mini");//传递数据
				startActivity(intent);
			}
			// Retry: starts a new scan, disables itself again until the next empty result, and
			// restores the connecting title and welcome text.
			if(v==welcome){//点击welcome按钮
				BluetoothUtil.getInstance(mContext).startScanBluetooth();
				welcome.setEnabled(false);
				tochange=false;
				title_textview.setText(getResources().getString(R.string.connecting_my_product));
				welcome.setText(getResources().getString(R.string.welcome));
			}
			if(v==Research_btn){//点击后判断手机是否打开蓝牙
				// With Bluetooth off, only the prompt appears and no scan is started in this
				// click.
				if( !mBluetoothAdapter.isEnabled() ) {//如果没有打开该移动设备的蓝牙，则alter提示用户打开蓝牙
					ShowOpenBluetoothDialog();
				}else{//如果打开了蓝牙，则开始扫描设备，并且显示一个转圈的进度条
					BluetoothUtil.getInstance(mContext).startScanBluetooth();
					rectProgressView.setVisibility(View.VISIBLE);
					// Shows the progress view and restarts its animation so the user sees the
					// search is running.
					rectProgressView.restartThread();

				}
			}
			super.onClick(v);
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		//devicetype为0时判断是否打开蓝牙并开始扫描，否则停止进度动画
		if(getIntent().getIntExtra("devicetype",0)==0){
			if( !mBluetoothAdapter.isEnabled() ) {//如果没有打开蓝牙，这显示一个alter，提示用户打开蓝牙，如果已经打开，则开始扫描
				ShowOpenBluetoothDialog();//显示提示用户打开蓝牙的alter
			}else{
				BluetoothUtil.getInstance(mContext).startScanBluetooth();//扫描蓝牙
			}
		}else {
			// Any nonzero "devicetype" skips scanning and stops the connect animation instead.
			rectProgressView.stopThread();//停止显示等待连接的动画
		}

		// Runs on both paths, so the title is reset each time the screen returns to the
		// foreground.
		title_textview.setText( getResources().getString( R.string.connecting_my_product ) );
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned MAC address is only printed; nothing on this screen stores it.
		String adrress=data.getStringExtra("MacAddress");
		System.out.println("获取到mac地址为："+adrress+"的设备");
	}

	@Override
	protected boolean hasTitleBar() {
		// BaseActivity hooks: no title bar, an empty title string and a visible more button.
		return false;
	}

	@Override
	protected String getActivityTitle() {
		return "";
	}

	@Override
	protected boolean hasMoreButton() {
		return true;
	}
	
	/**
	 * 扫描结束且没有发现设备时，显示一个alter，询问用户是否重新搜索
	 */
	private void showResearchDialog(){

		// If the other prompt already holds the shared dialog, this call does nothing.
		if(!dg.isShowing()){
			View view= LayoutInflater.from(this).inflate(R.layout.bluetoothscan_dialog_layout, null);
			TextView sure= (TextView) view.findViewById(R.id.sure_button);
			sure.setText( getResources().getString(R.string.Research) );
			TextView cancel= (TextView) view.findViewById(R.id.cancel_button);
			TextView dialog_contect= (TextView) view.findViewById(R.id.dialog_contect);
			dialog_contect.setText(getResources().getString(R.string.research_prompt));
			sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Rescan mirrors the welcome retry: a new scan, tochange reset, the connecting
					// title and the progress view shown again.
					BluetoothUtil.getInstance(mContext).startScanBluetooth();
					tochange=false;
					title_textview.setText( getResources().getString( R.string.connecting_my_product ) );
					rectProgressView.setVisibility(View.VISIBLE);
					dg.dismiss();
					
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dg.dismiss();
				}
			});
			
			dg.setContentView(view);
			Window dialogWindow = dg.getWindow(); 
			WindowManager m =(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display d = m.getDefaultDisplay(); //获取屏幕解析度宽度
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); 

			// The width is 80 percent of the display, truncated to int: a 1080 px wide screen
			// gives 864 px.
			p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕0.8
			dialogWindow.setAttributes(p); 
			dg.show();
		}
		
	}
	/**
	 * 如果手机没有打开蓝牙，则提示用户打开蓝牙
	 */
	private void ShowOpenBluetoothDialog(){

		// Same layout and sizing as the rescan prompt, only the texts and the confirm action
		// differ.
		if(!dg.isShowing()){
			View view= LayoutInflater.from(this).inflate(R.layout.bluetoothscan_dialog_layout, null);
			TextView sure= (TextView) view.findViewById(R.id.sure_button);
			sure.setText( getResources().getString(R.string.open_bluetooth) );
			TextView cancel= (TextView) view.findViewById(R.id.cancel_button);
			TextView dialog_contect= (TextView) view.findViewById(R.id.dialog_contect);
			dialog_contect.setText( getResources().getString( R.string.open_bluetooth_prompt ) );
			sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// enable() returns before the radio is on and starts no scan; scanning follows
					// on a later resume or button press.
					mBluetoothAdapter.enable();
					dg.dismiss();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dg.dismiss();
				}
			});
			
			dg.setContentView(view);
			Window dialogWindow = dg.getWindow(); 
			WindowManager m =(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display d = m.getDefaultDisplay(); //获取屏幕解析度宽度
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); 
			p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕0.8
			dialogWindow.setAttributes(p); 
			dg.show();
		}
		
	}

	/**
	 * 定义广播接收器，接受来自搜索到的设备广播
	 * 接收到广播，则进行相应显示
	 */
	private BroadcastReceiver myBroadcastReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {//接收到广播，进行相应判断，给相应控件赋值并设置显示状态
			System.out.println("intent.getAction()="+intent.getAction());
			// The first update of a scan opens the device list and closes an activity through
			// ActivityManager; tochange keeps later updates from opening it again.
			if(intent.getAction().equals("com.fenberel.bluetooth.scan.data.update")){
				if(!tochange){
					Intent intent1= new Intent(MainSelectProductActivity.this, EquipmentChoiceActivity.class);
					startActivity(intent1);
					ActivityManager.getInstance().finishActivity();
					tochange=true;
				}
			}else if(intent.getAction().equals("com.fenberel.bluetooth.scan.stopAlarming")){
				// When scanning stops with devices found, nothing happens here; only an empty list
				// enables welcome and offers a rescan.
				if(BluetoothUtil.getInstance(mContext).bluetoothDevices.size()==0){
					welcome.setEnabled(true);
					showResearchDialog();//显示alter，询问用户是否重新搜索
				}
			
			}
		}
		
	};
	/**
	 * These values equal BluetoothProfile.STATE_DISCONNECTED (0) and STATE_CONNECTED (2). That
	 * lets the state switch mix them with BluetoothProfile constants. They are also reused as
	 * updateHandler message codes.
	 */
	public static final int STATE_DISCONNECTED = 0;

	public static final int STATE_CONNECTED = 2;
	/**
	 * 接收连接状态和数据通知的广播
	 */
	private BroadcastReceiver bluetoothGattReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dachengsoftware.leagendobd.ACTION_GATT_CONNECTED")) {
				// A missing "state" extra gives -1, which matches no case and is ignored.
				int state = intent.getIntExtra("state", -1);
				String macAddress = intent.getStringExtra("UUID");

				// Connection events are acted on only while currentDevice is set, and only for the
				// device whose MAC matches the "UUID" extra. currentDevice is static, so every
				// instance of this activity shares it.
				if(currentDevice!=null){
					if (macAddress.equals(currentDevice.getMacAddr())) {
						Log.e("state", state + "");
						switch (state) {
							case STATE_DISCONNECTED:
								// View changes go through updateHandler. It was created on the
								// thread that built the activity, so the updates run there.
								updateHandler.sendEmptyMessage(STATE_DISCONNECTED);
								Log.e("state", "STATE_DISCONNECTED");
								break;
							// Intermediate states are only logged; the views change only on
							// connected and disconnected.
							case BluetoothProfile.STATE_CONNECTING:
								Log.e("state", "STATE_CONNECTING");
								break;
							case STATE_CONNECTED:
								Log.e("state", "STATE_CONNECTED");
								updateHandler.sendEmptyMessage(STATE_CONNECTED);
								break;
							case BluetoothProfile.STATE_DISCONNECTING:
								Log.e("state", "STATE_DISCONNECTING");
								break;
						}
					}
				}

			}else if(intent.getAction().equals("com.dachengsoftware.datanotify")){
				String data=intent.getStringExtra("data");
				try {
					// The payload string is split into hex tokens; the first two select the
					// action.
					datas=BleCommandUtils.splitHexBytes(data);
					// "a0" then "04" asks BleCommandUtils to connect currentDevice; an "a0" "01"
					// pair reaches an empty branch and does nothing.
					if (datas[0].equals("a0")&&datas[1].equals("04")) {
						BleCommandUtils.connectDevice(mContext, currentDevice);
					}else if (datas[0].equals("a0")) {
						if(datas[1].equals("01")){//是否有烧烤机开机
						}
					}
				} catch (Exception e) {
					System.out.println("数据异常！");
				}

			}

		}
	};
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity; codes
	 * 0 and 2 show or hide the disconnect notice and search button, and code 3 resends data.
	 */
	Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case STATE_DISCONNECTED:
					interval_textview.setVisibility(View.VISIBLE);
					SearchDevice.setVisibility(View.VISIBLE);
					break;
				case STATE_CONNECTED:
					interval_textview.setVisibility(View.GONE);
					SearchDevice.setVisibility(View.GONE);
					break;

				case 3:
					// Resends the written hex string as a datanotify broadcast, so
					// bluetoothGattReceiver parses it exactly like data from the device.
					Intent intent = new Intent("com.dachengsoftware.datanotify");
					intent.putExtra("data", msg.obj.toString());
					sendBroadcast(intent);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * 处理onCharacteristicRead和onCharacteristicWrite回调的数据
	 */
	@SuppressLint("NewApi")
	private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			System.out.println("----------mOnDataAvailable----------");
			// Reads that fail are dropped without a log.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.e("mOnDataAvailable", "onCharRead " + gatt.getDevice().getName() + " read " + characteristic.getUuid().toString() + " -> " + BleCommandUtils.bytesToHexString(characteristic.getValue()));
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			System.out.println("----------mOnDataAvailable----------");
			Log.e("mOnDataAvailable", "onCharWrite " + gatt.getDevice().getName() + " write " + characteristic.getUuid().toString() + " -> " + BleCommandUtils.bytesToHexString(characteristic.getValue()));
			//写入的数据为12位十六进制时，通过handler转发为数据通知广播
			if(BleCommandUtils.bytesToHexString(characteristic.getValue()).length()==12){
				Message message=new Message();
				// The value 3 matches the resend case in updateHandler.
				message.what=3;
				message.obj=BleCommandUtils.bytesToHexString(characteristic.getValue());
				updateHandler.sendMessageAtTime(message,1000);
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消注册广播
		// Both receivers are unregistered together, and scanning stops before all devices
		// connected through BleUtils are disconnected. Without the location permission they were
		// never registered.
		try {
			// If the first unregister throws because nothing was registered, the second is skipped
			// too; both receivers are always registered together, so they fail together.
			unregisterReceiver(bluetoothGattReceiver);
			unregisterReceiver(myBroadcastReceiver);
		} catch (IllegalArgumentException e) {
		}
		// 停止扫描并断开该Activity连接的所有设备
		BluetoothUtil.getInstance(mContext).stopScanBluetooth();
		// Runs after scanning is stopped, so a late scan result cannot start a new connection
		// here.
		BleUtils.getInstance().disConnectAllDevice(this);

		System.out.println("----------activity onDestroy----------");
	}
}
