/*
 * Lists nearby Bluetooth devices and opens a control screen for the one the user taps. The devices
 * field is pointed at the device list held by the BluetoothUtil singleton, and handler message 0
 * re-reads it and redraws the adapter. Message 0 arrives every 500 ms from the timer and on each
 * scan-update broadcast. When the intent carries devicetype 1, onResume empties the list, starts a
 * scan and begins a message-1 loop that rescans every ten seconds. onDestroy stops scanning,
 * removes both message kinds, cancels the timer and unregisters the receiver that onCreate
 * registered.
 */
package com.fenberel.thermotimer;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberel.base.ActivityManager;
import com.fenberel.base.BaseActivity;
import com.fenberel.util.BluetoothUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class EquipmentChoiceActivity extends BaseActivity {

	private static final String DEVICE_NAME_MINI_GRILL = "Mini Grill";
	private static final String DEVICE_NAME_T2_MULTIPLE = "T2 multiple";
	/**
	 * This list is replaced by the singleton's list in initView, onResume and each message 0.
	 * After that, reads and clear() calls act on that shared list, not on a private copy.
	 */
	private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	private ListView deviceListview;
	private ListviewAdapter adapter;

	/**
	 * The handler is created on the main thread, so posting to it lets timer and receiver code
	 * update the adapter safely. Message 1 reposts itself, so once started it repeats until
	 * removeMessages(1) is called.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With two or more devices known, no new scan is started. The ten-second loop
				// still runs, so scanning resumes if the list later shrinks.
				if (devices.size() < 2) {
					BluetoothUtil.getInstance(mContext).startScanBluetooth();
				}
				sendEmptyMessageDelayed(1, 10 * DateUtils.SECOND_IN_MILLIS);
				break;
			case 0:
				devices = BluetoothUtil.getInstance(mContext).bluetoothDevices;
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};
	private Timer timer;
	/**
	 * Read from the "devicetype" extra in onResume; only the value 1 starts the scan-and-rescan
	 * cycle.
	 */
	private int type =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipmentchoice_activity_layout);
		IntentFilter myfilter = new IntentFilter();
		myfilter.addAction("com.fenberel.bluetooth.scan.data.update");
		myfilter.addAction("com.fenberel.bluetooth.scan.stopAlarming");
		registerReceiver(myBroadcastReceiver, myfilter);
		timer = new Timer();
		setTimerTask();
	}

	private void setTimerTask() {
		// With a delay of 0 and a period of 500 ms, the first refresh is immediate and then
		// repeats twice a second. The task runs on the timer's thread, so it only posts message 0
		// and never touches views itself.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 0, 500);
	}

	@Override
	protected boolean hasMoreButton() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		type = getIntent().getIntExtra("devicetype", 0);
		if(type == 1){
			devices.clear();
			adapter.notifyDataSetChanged();
			BluetoothUtil.getInstance(mContext).startScanBluetooth();
			// One rescan loop at a time, however often the screen resumes.
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 10 * DateUtils.SECOND_IN_MILLIS);
		}
		// Rebinding here means the adapter counts the singleton's list even when this resume
		// started no scan.
		devices = BluetoothUtil.getInstance(mContext).bluetoothDevices;
	}

	@Override
	protected void initView() {
		deviceListview = (ListView) findViewById(R.id.device_listview);
		// The adapter reads devices on every call instead of holding its own reference. A later
		// reassignment of the field therefore shows up on the next notifyDataSetChanged.
		devices = BluetoothUtil.getInstance(mContext).bluetoothDevices;
		adapter = new ListviewAdapter();
		deviceListview.setAdapter(adapter);
		
		rightBT.setVisibility(View.GONE);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because devices refers to the singleton's list, this empties the shared list
				// before the manual rescan started from the title bar text.
				devices.clear();
				BluetoothUtil.getInstance(mContext).startScanBluetooth();
			}
		});
		backBT.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public void onClick(View v) {
		if (v == backBT) {
			// Back opens the product screen with devicetype 1 instead of simply returning to the
			// previous screen.
			Intent intent = new Intent(EquipmentChoiceActivity.this, MainSelectProductActivity.class);
			intent.putExtra("devicetype", 1);
			startActivity(intent);
			ActivityManager.getInstance().finishActivity();
		}else{
			super.onClick(v);
		}
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Equipment_Choice_title);
	}


	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.fenberel.bluetooth.scan.data.update")) {
				handler.sendEmptyMessage(0);
			} else if (intent.getAction().equals("com.fenberel.bluetooth.scan.stopAlarming")) {

				// For the second action, the toast shows only when the singleton's list is empty
				// at that moment.
				if (BluetoothUtil.getInstance(mContext).bluetoothDevices
						.size() == 0) {
					Toast.makeText(EquipmentChoiceActivity.this, "no device", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	class ViewHolder {
		private TextView device_name;
		private RelativeLayout device_item_layout;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the scan and removing message 1 first keeps the rescan loop from starting
		// another scan once the screen is gone.
		BluetoothUtil.getInstance(mContext).stopScanBluetooth();
		handler.removeMessages(1);
		handler.removeMessages(0);
		timer.cancel();
		unregisterReceiver(myBroadcastReceiver);
	}

	private class ListviewAdapter extends BaseAdapter {
		ViewHolder holder ;
		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.deviceitem_layout, null);
			}
			// A new holder is built on every call, so each row's views are looked up again from
			// convertView.
			holder = new ViewHolder();
			holder.device_item_layout = (RelativeLayout) convertView.findViewById(R.id.device_item_layout);
			holder.device_name = (TextView) convertView.findViewById(R.id.device_name);
			if((devices.size() >= position) && (devices!=null) && (!devices.isEmpty())){
			
			try {
				// getName() can be null, so the known names are compared against it.
				if (DEVICE_NAME_MINI_GRILL.equals(devices.get(position).getName())) {
					// For any other name the text is left unchanged, either as inflated or as set
					// by an earlier row that reused this convertView.
					holder.device_name.setText(EquipmentChoiceActivity.this.getResources().getString(R.string.Mini_Grill));
				} else if (DEVICE_NAME_T2_MULTIPLE.equals(devices.get(position).getName())) {
					holder.device_name.setText(EquipmentChoiceActivity.this.getResources().getString(R.string.Prob_Grill));
				}
				holder.device_item_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 try{
						// "T2 multiple" opens MainActivity and every other device opens MiniMainActivity.
						if (devices.get(position).getName().equals(DEVICE_NAME_T2_MULTIPLE)) {
							Intent intent = new Intent(EquipmentChoiceActivity.this, MainActivity.class);
							intent.putExtra("deviceAddress", devices.get(position).getAddress());
							startActivity(intent);
						} else {
							Intent intent = new Intent(EquipmentChoiceActivity.this,MiniMainActivity.class);
							intent.putExtra("deviceAddress", devices.get(position).getAddress());
							startActivity(intent);
						}
						// The chooser closes only after the new screen has been started.
						ActivityManager.getInstance().finishActivity();
						 }catch(Exception ee){
							 ee.printStackTrace();
						 }
						 // This runs whether or not starting the screen threw.
						 ListviewAdapter.this.notifyDataSetChanged();
					}
				});
			} catch (Exception e) {
				// If building the row throws, the adapter asks for a redraw instead of passing the
				// exception on.
				notifyDataSetChanged();
			}
			
			}
			return convertView;
		}
		
	}

}
