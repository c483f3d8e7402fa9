/*
 * Runs the main screen for a two-probe BLE thermometer, listing each probe's temperature, food,
 * target time and alarm state. A broadcast receiver turns signal-strength and connection
 * broadcasts into signal-icon updates and handler messages. The data listener parses each value
 * written to a characteristic, updating the probe beans, the per-probe reading histories, the
 * saved unit and the battery state. Both hand their UI work to bleStatusHandler, which on
 * connection pushes each probe's set temperature and the saved unit to the device. The same two
 * probe beans sit in t2ProbeBeans and the inherited probeBeans, and the static histories live
 * until onDestroy clears them.
 */
package com.fenberel.thermotimer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberel.base.adapter.BaseMainActivity;
import com.fenberel.base.adapter.MyListViewAdapter;
import com.fenberel.ble.BluetoothLeClass;
import com.fenberel.thermotimer.bean.T2ProbeBean;
import com.fenberel.ui.bean.DataBean;
import com.fenberel.util.BatteryUtil;
import com.fenberel.util.BleCommandUtils;
import com.fenberel.util.FoodFlashControl;
import com.fenberel.util.PreferencesUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseMainActivity {

    /**
     * Per-probe reading histories: each accepted temperature for probe 1 to 4 is appended together
     * with the current time in milliseconds. Being static, they are shared by every instance and
     * keep growing until onDestroy clears them.
     */
    public static ArrayList<DataBean> onebeans = new ArrayList<DataBean>();
    public static ArrayList<DataBean> twobeans = new ArrayList<DataBean>();
    public static ArrayList<DataBean> threebeans = new ArrayList<DataBean>();
    public static ArrayList<DataBean> fourbeans = new ArrayList<DataBean>();
    /**
     * Backing list for the screen's adapter. initView fills it with the same bean objects it puts
     * in probeBeans, so a temperature set through one list is seen through the other.
     */
    private List<T2ProbeBean> t2ProbeBeans = new ArrayList<T2ProbeBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityname = "MainActivity";
        devicetype = "Grob";
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        super.initView();
        baseActivity = this;
        // Exactly two beans, indexed 0 and 1, are created. The data listener maps probe byte 01 to
        // index 0 and 02 to index 1, and its 03 and 04 branches find no bean at this size.
        probeBeans = new ArrayList<>(2);
        for (int i = 0; i < 2; i++) {
            T2ProbeBean probeBean = new T2ProbeBean(i);
            t2ProbeBeans.add(probeBean);
            probeBeans.add(probeBean);
        }
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // Returns to device choice with an int devicetype of
                                               // 1 and finishes, so this screen is not left on the
                                               // back stack.
                                               Intent intent = new Intent(MainActivity.this, EquipmentChoiceActivity.class);
                                               intent.putExtra("devicetype", 1);
                                               startActivity(intent);
                                               finish();
                                           }
                                       }

        );
        batteryIV = (ImageView) findViewById(R.id.battery);
        signalIV = (ImageView) findViewById(R.id.signal);
        mainLV = (ListView) findViewById(R.id.list);
        initAdapter();
        mainLV.setAdapter(adapter);
        // Registers the battery icon with the BatteryUtil singleton, the same one whose
        // batteryFlicker is called in handler cases 3 and 4.
        BatteryUtil.getInstance().addView(batteryIV);
        // Starts the icons at signal level 3, the value the receiver also sets on disconnect, and
        // battery level 4, the value handler case 4 sets.
        updateSignal(3);
        updateBattery(4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending status messages and settings pushes are dropped so none reaches the adapter,
        // views or device after destroy.
        bleStatusHandler.removeCallbacksAndMessages(null);
        // The histories are static, so without clearing them a new MainActivity would start with
        // the previous session's readings.
        onebeans.clear();
        twobeans.clear();
        threebeans.clear();
        fourbeans.clear();
        t2ProbeBeans.clear();
    }

    @Override
    protected BroadcastReceiver createBlueRssiUpdateReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getAction is dereferenced directly, so the receiver relies on every delivered
                // intent carrying an action.
                final String action = intent.getAction();
                if (action.equals("com.dachengsoftware.leagendobd.ACTION_GATT_RSSI_CHANGE")) { //Rssi变化广播
                    // Maps state 1, 2 and 3 to signal levels 2, 1 and 0. A missing extra reads as
                    // 0, and any unlisted state leaves the icon unchanged.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        updateSignal(2);
                    } else if (state == 2) {
                        updateSignal(1);
                    } else if (state == 3) {
                        updateSignal(0);
                    }
                } else if (action.equals("com.dachengsoftware.leagendobd.ACTION_GATT_CONNECTED")) { //连接广播
                    // The -1000 default means a broadcast without a state extra matches neither
                    // branch and does nothing beyond the test toast.
                    int state = intent.getIntExtra("state", -1000);
                    showTestToast("ACTION_GATT_CONNECTED state:" + state);
                    // Message 1 runs connectFail on the handler. Message 0 below runs the connect
                    // sequence and schedules the two settings pushes.
                    if (state == 0) { //连接断开
                        updateSignal(3);
                        bleStatusHandler.sendEmptyMessage(1);
                    } else if (state == BluetoothLeClass.STATE_READY) {
                        bleStatusHandler.sendEmptyMessage(0);//连接成功更新广播
                    }
                }
            }
        };
    }

    @Override
    protected BluetoothLeClass.OnDataAvailableListener createOnDataAvailableListener() {
        return new BluetoothLeClass.OnDataAvailableListener() {

            // Reads are ignored; all device data this screen uses arrives through
            // onCharacteristicWrite below.
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt,
                                             BluetoothGattCharacteristic characteristic, int status) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt,
                                              BluetoothGattCharacteristic characteristic) {
                Log.e("mOnDataAvailable", "onCharWrite " + gatt.getDevice().getName()
                        + " write "
                        + characteristic.getUuid().toString() + " -> "
                        + BleCommandUtils.bytesToHexString(characteristic.getValue()));
                // The written value is handled as its hex string. Two exact strings set the
                // battery state, two others save the unit, and a value whose first byte is 08
                // carries a probe reading.
                String data = BleCommandUtils.bytesToHexString(characteristic.getValue());
                Intent intent = new Intent("com.dachengsoftware.leagendobd.ACTION_GATT_Battay_CHANGE");
                // Each battery match posts a handler message, which changes the icon on the
                // handler's thread, and also broadcasts the battay extra (0 here, 1 below) to any
                // registered receiver.
                if (data.equals("20ba01000000")) {
                    bleStatusHandler.sendEmptyMessage(3);
                    intent.putExtra("battay", 0);
                    sendBroadcast(intent);
                } else if (data.equals("20ba00000000")) {
                    bleStatusHandler.sendEmptyMessage(4);
                    intent.putExtra("battay", 1);
                    sendBroadcast(intent);
                }
                // The unit strings are checked independently of the battery ones. The saved
                // preference is what initAdapter reads to choose °C or °F, and what initDeviceData
                // sends back on connect.
                if (data.equals("cf1200000000")) {
                    log("摄氏度");
                    PreferencesUtils.getInstance().saveSharedPreferences(
                            MainActivity.this, "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE);
                } else if (data.equals("cf1201000000")) {
                    log("华氏度");
                    PreferencesUtils.getInstance().saveSharedPreferences(
                            MainActivity.this, "temper_units", PreferencesUtils.FAHRENHEIT_TEMPERATURE);
                }

                // datas is an inherited field and is overwritten on every write callback. Element
                // 0 is always read, and elements 1 to 5 are read only when element 0 is 08.
                datas = BleCommandUtils.splitHexBytes(data);

                if (datas[0].equals("08")) {
                    System.out.println("------------进入-----------");
                    T2ProbeBean t2ProbeBean = null;

                    // A probe byte of 00, any unmatched byte, or a probe this screen holds no bean
                    // for, updates no bean but still triggers the list refresh below.
                    if (!datas[1].equals("00")) {
                        // Byte 2 chooses the sign and bytes 3 to 5 the magnitude. For example, if
                        // isTempPositive rejects byte 2 and GetTempData returns 63.5, the bean is
                        // set to -63.5.
                        if (datas[1].equals("01")) {
                            t2ProbeBean = t2ProbeBeans.get(0);
                            if (BleCommandUtils.isTempPositive(datas[2])) {
                                try {
                                    t2ProbeBean.setCentigradeTemperature(
                                            BleCommandUtils.GetTempData(datas[3],
                                                    datas[4], datas[5]));

                                    // Only readings other than the Float.MIN_VALUE sentinel enter
                                    // the history, each stamped with System.currentTimeMillis().
                                    if (t2ProbeBean.getCentigradeTemperature() != Float.MIN_VALUE) {
                                        onebeans.add(new DataBean(t2ProbeBean.getCentigradeTemperature(), System.currentTimeMillis()));
                                    }
                                } catch (Exception e) {
                                    // A parse failure stores the sentinel, which initAdapter shows
                                    // as the no-temperature text instead of a number. Nothing is
                                    // added to the history.
                                    t2ProbeBean.setCentigradeTemperature(Float.MIN_VALUE);
                                }
                            } else {
                                try {
                                    t2ProbeBean.setCentigradeTemperature(-(BleCommandUtils.GetTempData(datas[3], datas[4], datas[5])));

                                    if (t2ProbeBean.getCentigradeTemperature() != Float.MIN_VALUE) {
                                        onebeans.add(new DataBean(t2ProbeBean.getCentigradeTemperature(), System.currentTimeMillis()));
                                    }
                                } catch (Exception e) {
                                    t2ProbeBean.setCentigradeTemperature(Float.MIN_VALUE);
                                }
                            }
                        } else if (datas[1].equals("02")) {
                            // Probe byte 02 follows the same steps as 01, but for bean index 1 and
                            // the twobeans history.
                            t2ProbeBean = t2ProbeBeans.get(1);
                            if (BleCommandUtils.isTempPositive(datas[2])) {
                                try {
                                    t2ProbeBean.setCentigradeTemperature(
                                            BleCommandUtils.GetTempData(datas[3],
                                                    datas[4], datas[5]));

                                    if (t2ProbeBean.getCentigradeTemperature() != Float.MIN_VALUE) {
                                        twobeans.add(new DataBean(t2ProbeBean.getCentigradeTemperature(), System.currentTimeMillis()));
                                    }
                                } catch (Exception e) {
                                    t2ProbeBean.setCentigradeTemperature(Float.MIN_VALUE);
                                }
                            } else {
                                try {
                                    t2ProbeBean.setCentigradeTemperature(-(BleCommandUtils.GetTempData(datas[3], datas[4], datas[5])));

                                    if (t2ProbeBean.getCentigradeTemperature() != Float.MIN_VALUE) {
                                        twobeans.add(new DataBean(t2ProbeBean.getCentigradeTemperature(), System.currentTimeMillis()));
                                    }
                                } catch (Exception e) {
                                    t2ProbeBean.setCentigradeTemperature(Float.MIN_VALUE);
                                }
                            }
                        } else if (datas[1].equals("03") && t2ProbeBeans.size() > 2) {
                            t2ProbeBean = t2ProbeBeans.get(2);
                            if (BleCommandUtils.isTempPositive(datas[2])) {
                                try {
                                    t2ProbeBean.setCentigradeTemperature(
                                            BleCommandUtils.GetTempData(datas[3],
                                                    datas[4], datas[5]));

                                    if (t2ProbeBean.getCentigradeTemperature() != Float.MIN_VALUE) {
                                        threebeans.add(new DataBean(t2ProbeBean.getCentigradeTemperature(), System.currentTimeMillis()));
                                    }
                                } catch (Exception e) {
                                    t2ProbeBean.setCentigradeTemperature(Float.MIN_VALUE);
                                }
                            } else {
                                try {
                                    t2ProbeBean.setCentigradeTemperature(-(BleCommandUtils.GetTempData(datas[3], datas[4], datas[5])));

                                    if (t2ProbeBean.getCentigradeTemperature() != Float.MIN_VALUE) {
                                        threebeans.add(new DataBean(t2ProbeBean.getCentigradeTemperature(), System.currentTimeMillis()));
                                    }
                                } catch (Exception e) {
                                    t2ProbeBean.setCentigradeTemperature(Float.MIN_VALUE);
                                }
                            }
                        } else if (datas[1].equals("04") && t2ProbeBeans.size() > 3) {
                            t2ProbeBean = t2ProbeBeans.get(3);
                            if (BleCommandUtils.isTempPositive(datas[2])) {
                                try {
                                    t2ProbeBean.setCentigradeTemperature(
                                            BleCommandUtils.GetTempData(datas[3],
                                                    datas[4], datas[5]));

                                    if (t2ProbeBean.getCentigradeTemperature() != Float.MIN_VALUE) {
                                        fourbeans.add(new DataBean(t2ProbeBean.getCentigradeTemperature(), System.currentTimeMillis()));
                                    }
                                } catch (Exception e) {
                                    t2ProbeBean.setCentigradeTemperature(Float.MIN_VALUE);
                                }
                            } else {
                                try {
                                    t2ProbeBean.setCentigradeTemperature(-(BleCommandUtils.GetTempData(datas[3], datas[4], datas[5])));

                                    if (t2ProbeBean.getCentigradeTemperature() != Float.MIN_VALUE) {
                                        fourbeans.add(new DataBean(t2ProbeBean.getCentigradeTemperature(), System.currentTimeMillis()));
                                    }
                                } catch (Exception e) {
                                    t2ProbeBean.setCentigradeTemperature(Float.MIN_VALUE);
                                }
                            }
                        }
                    }
                    // Every 08 record, matched or not, posts message 2 so the list redraws from
                    // the beans on the handler's thread.
                    bleStatusHandler.sendEmptyMessage(2);
                }
            }
        };
    }

    /**
     * 初始化主界面的listview适配器
     */
    private void initAdapter() {
        // Binds one row per bean in t2ProbeBeans to main_activity_list_item_layout. Handler
        // message 2 calls notifyDataSetChanged on this adapter after each reading.
        adapter = new MyListViewAdapter<T2ProbeBean>(t2ProbeBeans, mContext, R.layout.main_activity_list_item_layout, null) {
            // Caches a row's views in the view's tag so findViewById runs once per row view. Its
            // flashControl is created with the holder and flashes the sequence-number text.
            class ViewHolder {
                FoodFlashControl flashControl;
                View background;
                LinearLayout foodContentLayout, noContentLayout;
                TextView sequenceNoTV, temperatureTV, foodNameTV, doneTimeTV, probeTextView;
                ImageView foodIV;
            }

            @Override
            protected void initItemLayout(View v, int position) {
                T2ProbeBean probeBean = t2ProbeBeans.get(position);
                // A bean without a food name gets the custom label written into the bean itself,
                // so later reads of the bean see it too.
                if (probeBean.getFoodName() == null) {
                    probeBean.setFoodName(mResources.getString(R.string.custom));
                }
                ViewHolder vh = (ViewHolder) v.getTag();
                // A fresh view has no tag, and instanceof is false for null, so the holder is
                // built here. A recycled view reuses its holder and its flash control.
                if (!(vh instanceof ViewHolder)) {
                    vh = new ViewHolder();
                    vh.background = v.findViewById(R.id.background);
                    vh.foodContentLayout = (LinearLayout) v.findViewById(R.id.food_content_layout);
                    vh.noContentLayout = (LinearLayout) v.findViewById(R.id.no_content_layout);
                    vh.sequenceNoTV = (TextView) v.findViewById(R.id.sequence_no);
                    vh.temperatureTV = (TextView) v.findViewById(R.id.temperature);
                    vh.foodIV = (ImageView) v.findViewById(R.id.fool_iv);
                    vh.foodNameTV = (TextView) v.findViewById(R.id.fool_name_tv);
                    vh.doneTimeTV = (TextView) v.findViewById(R.id.done_time);
                    if (vh.flashControl == null) {
                        vh.flashControl = new FoodFlashControl(MainActivity.this);
                        vh.flashControl.setSelectableTextView(vh.sequenceNoTV);
                    }
                }
                v.setTag(vh);
                // Flash state is set on every bind because a recycled row may carry a flashing
                // control left over from another bean.
                if (probeBean.isAlarming()) {
                    vh.flashControl.startFlash();
                } else {
                    vh.flashControl.stopFlash();
                }
                // Rows start in the no-content state and switch to the food layout when a target
                // temperature is set. A set time alone also hides the no-content layout, which
                // leaves both layouts hidden.
                vh.foodContentLayout.setVisibility(View.GONE);
                vh.noContentLayout.setVisibility(View.VISIBLE);
                if (probeBean.isTempSet()) {
                    vh.foodContentLayout.setVisibility(View.VISIBLE);
                    vh.noContentLayout.setVisibility(View.GONE);
                }
                if (probeBean.isTimeSet()) {
                    vh.noContentLayout.setVisibility(View.GONE);
                }
                vh.sequenceNoTV.setText("" + (position + 1));
                String temperature;
                // The unit comes from the saved preference, centigrade when none is saved. df
                // gives one decimal, so 63.27 shows as 63.3 and 5 as 5.0 before the unit suffix.
                if (PreferencesUtils.getInstance().getIntValue(
                        mContext, "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE) == PreferencesUtils.FAHRENHEIT_TEMPERATURE) {
                    if (probeBean.getFahrenheitTemperature() == Float.MIN_VALUE) {
                        temperature = mResources.getString(R.string.no_temperature_value) + mResources.getString(R.string.unitF);
                    } else {
                        temperature = df.format(probeBean.getFahrenheitTemperature()) + mResources.getString(R.string.unitF);
                    }
                } else {
                    if (probeBean.getCentigradeTemperature() == Float.MIN_VALUE) {
                        temperature = mResources.getString(R.string.no_temperature_value) + mResources.getString(R.string.unitC);
                    } else {
                        temperature = df.format(probeBean.getCentigradeTemperature()) + mResources.getString(R.string.unitC);
                    }
                }
                vh.temperatureTV.setText(temperature);
                // An image id of 0 keeps the row's previous image. A failed drawable lookup is
                // printed and the rest of the row still binds.
                try {
                    if (probeBean.getFoodImgId() != 0) {
                        vh.foodIV.setImageDrawable(getResources().getDrawable(probeBean.getFoodImgId()));
                        vh.foodIV.setImageLevel(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                vh.foodNameTV.setText(probeBean.getFoodName());
                if (probeBean.isTimeSet()) {
                    vh.doneTimeTV.setText(probeBean.getFormatedTime());
                } else {
                    vh.doneTimeTV.setText("");
                }
                // The position is stored through set() on the listener itself, so each row opens
                // DeviceDetailActivity with its own index and devicetype Grob.
                v.setOnClickListener(new View.OnClickListener() {
                    private int position;

                    public View.OnClickListener set(int position) {
                        this.position = position;
                        return this;
                    }

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DeviceDetailActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("devicetype", "Grob");
                        mContext.startActivity(intent);
                    }
                }.set(position));
            }
        };
    }

    /**
     * Pushes the initial settings twice, at 200 ms and at 400 ms after connecting, through
     * bleStatusHandler, whose pending posts onDestroy drops.
     */
    private void initDeviceDataDelay() {
        bleStatusHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initDeviceData();
            }
        }, 200);
        bleStatusHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initDeviceData();
            }
        }, 400);
    }

    /**
     * Created while the activity is constructed and bound to that thread's looper, so the
     * callbacks' messages run there in posting order. Codes: 0 connected, 1 disconnected, 2 redraw
     * list, 3 and 4 battery states.
     */
    Handler bleStatusHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    showTestToast("connected");
                    try {
                        // Blocks the handler thread for 100 ms. After that, connectDevice,
                        // connectSuccess and the scheduling of the delayed pushes run in that
                        // order.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BleCommandUtils.connectDevice(mContext, currentDevice);
                    connectSuccess();
                    initDeviceDataDelay();
                    break;
                case 1:
                    Log.d("tyh", "diconnect");
                    // On disconnect the receiver has already set the signal icon to 3 before
                    // posting this message.
                    connectFail();
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    // Cases 3 and 4 pair a flicker mode with a battery level: mode 0 with level 2,
                    // and mode 1 with level 4.
                    BatteryUtil.getInstance().batteryFlicker(0);
                    updateBattery(2);
                    break;
                case 4:
                    BatteryUtil.getInstance().batteryFlicker(1);
                    updateBattery(4);
                    break;
            }
        }
    };
    /**
     * Formats temperatures with exactly one decimal and is used only by the list rows.
     */
    private DecimalFormat df = new DecimalFormat("0.0");

    /**
     * Sends each probe's target temperature first, then the saved unit. Beans without a set
     * temperature are skipped, and the unit is sent even when no probe qualifies.
     */
    void initDeviceData() {
        showTestToast("initDeviceData");
        String string;
        if (t2ProbeBeans != null) {
            for (int i = 0; i < t2ProbeBeans.size(); i++) {
                T2ProbeBean probeBean = t2ProbeBeans.get(i);
                if (probeBean.isTempSet()) {
                    // The tenths digit comes from the float's string form. 63.5 gives "5", 63.25
                    // gives "2" and 63.0 gives "0".
                    string = probeBean.getSettingcentigradeTemperature() + "";
                    // Targets outside 0 to 255 inclusive send nothing for that probe. The int cast
                    // truncates the integer part, so 63.9 sends 63 with tenths digit 9.
                    if (probeBean.getSettingcentigradeTemperature() <= 255
                            && probeBean.getSettingcentigradeTemperature() >= 0) {
                        showTestToast("set device data");
                        System.out.println("--------------probeBean.settingcentigradeTemperature-----------------="
                                + probeBean.getSettingcentigradeTemperature());
                        log("initDeviceData value:"
                                + probeBean.getSettingcentigradeTemperature()
                                + "  at index:" + i);
                        // integer part and fractional digits are sent separately
                        BleCommandUtils.SetTempToDevice(this,
                                currentDevice, i, "0",
                                BleCommandUtils.decimalToHex("" + (int) probeBean.getSettingcentigradeTemperature()),
                                BleCommandUtils.decimalToHex(string.substring(string
                                        .indexOf('.') + 1, string.indexOf('.') + 2)), false);
                    }
                }
            }
            // The 200 ms pause runs after the loop, even when no temperature was sent, and delays
            // the unit command that follows.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int units = PreferencesUtils.getInstance().getIntValue(MainActivity.this,
                "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE);
        // An unsaved preference defaults to centigrade. A stored value matching neither constant
        // sends no unit command.
        if (units == PreferencesUtils.CENTIGRADE_TEMPERATURE) {
            BleCommandUtils.setUnitToCentigrade(this,
                    BaseMainActivity.getCurrentDevice());
        } else if (units == PreferencesUtils.FAHRENHEIT_TEMPERATURE) {
            BleCommandUtils.setUnitToFahrenheit(this,
                    BaseMainActivity.getCurrentDevice());
        }
    }
}
