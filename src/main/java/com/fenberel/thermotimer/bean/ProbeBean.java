/*
 * Holds the state of one temperature probe: current and target Celsius readings, a countdown,
 * alarm flags and the food assigned to it. The target temperature, food name and image id are
 * stored in shared preferences under keys built from beanType and probePosition. setProbeIndex
 * loads them, the matching setters write them back, and removeData deletes them. The countdown
 * runs on a CountUtil whose ticks decrease lastTime, and isTimeDone and isTempDone read the
 * resulting state. Float.MIN_VALUE and Long.MIN_VALUE mark unset values, and the formatting
 * methods show them as a no-value string in the unit chosen by "temper_units".
 */
package com.fenberel.thermotimer.bean;

import android.content.res.Resources;
import android.util.Log;

import com.fenberel.thermotimer.MyApplication;
import com.fenberel.thermotimer.R;
import com.fenberel.util.BleCommandUtils;
import com.fenberel.util.CountUtil;
import com.fenberel.util.PreferencesUtils;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class ProbeBean implements Serializable {

    /**
     * Pending task that clears isTempUsed; only one exists at a time, since a new one replaces it
     * and the reset methods cancel it.
     */
    private Timer timer;

    protected float centigradeTemperature = Float.MIN_VALUE;// 当前的温度.

    protected float settingcentigradeTemperature = Float.MIN_VALUE;// 当前设置的温度.

    /**
     * Remaining countdown in milliseconds; Long.MIN_VALUE until a countdown is started.
     */
    protected long lastTime = Long.MIN_VALUE;// 当前的计时剩余时间.

    protected int foodImgId = 0;// 当前图片的Id

    protected String foodName = "";// 当前的食物名称

    /**
     * Part of every preference key, so each probe position has its own saved values.
     */
    protected int probePosition = 0; // probe bean的顺序，当前的probeBean处于第几个位置.

    private CountUtil util;


    public static final String BEAN_TYPE_SINGLE = "Single";
    public static final String BEAN_TYPE_T2 = "T2";
    /**
     * Keys are filled with beanType and position; for example type "T2" at position 1 gives
     * "ImagePath_T2_1".
     */
    public static final String IMAGE_PATH_INDEX_TEMPLATE = "ImagePath_%s_%d";
    public static final String FOOD_NAME_TEMPLATE = "ImageName_%s_%d";
    public static final String SAVED_TEMPERATURE_VALUE_TEMPLATE = "SavedTemperature_%s_%d";
    public static final String SAVED_TIMER_TEMPLATE = "SavedTimer_%s_%d";
    private boolean isAlarming;
    private boolean isInTempAlarming;

    private boolean isTimeSet;

    protected ProbeBean(String type, int probeIndex) {
        // beanType must be set before setProbeIndex, because the preference keys that call builds
        // include it.
        beanType = type;
        setProbeIndex(probeIndex);
    }

    /**
     * Truncates toward zero instead of rounding: 63.78 gives 637, then "63.7", and -1.25 gives
     * -12, then "-1.2"; whole numbers keep ".0", as in "63.0".
     */
    public static String formatOneDecimal(float arg)// 保存一位小数

    {
        String s = "";
        int t = (int) (arg * 10);
        float ff = t / 10.0F;
        s += ff;
        return s;
    }

    /**
     * Hours are not wrapped at 24. For example, 3,723,000 ms is 3723 s, which gives 1 h, 2 min and
     * 3 s and prints "01:02:03".
     */
    private static String formatTime(long millis)// 计算时间
    {
        long differSec = millis / 1000;
        int timers[] = new int[3];
        timers[0] = (int) (differSec / 60 / 60); // 时
        timers[1] = (int) (differSec % 3600 / 60); // 分
        timers[2] = (int) (differSec % 3600 % 60);
        String text = "";
        String st = "";
        for (int i = 0; i < timers.length; i++) {
            // Pads each part to two digits; hours of 100 or more print with three digits.
            st = timers[i] < 10 ? ("0" + timers[i]) : (timers[i] + "");
            text += st + (i < timers.length - 1 ? ":" : "");
        }

        return text;
    }

    public int getProbePosition() {
        return probePosition;
    }

    public float getCentigradeTemperature() {
        return centigradeTemperature;
    }

    public void setCentigradeTemperature(float centigradeTemperature) {
        this.centigradeTemperature = centigradeTemperature;
    }

    public boolean isFoodSet() {
        // && binds tighter than ||, so this is true when the name is non-empty or the image id is
        // positive.
        if (foodName != null && foodName.length() > 0 || foodImgId > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes the three persisted keys only; the fields in memory keep their values until
     * setProbeIndex reloads them.
     */
    public void removeData() {
        String imagePathIndexId = String.format(IMAGE_PATH_INDEX_TEMPLATE, beanType, probePosition);
        PreferencesUtils.getInstance().removeSharedPreferences(MyApplication.context, imagePathIndexId);
        String foodNameId = String.format(FOOD_NAME_TEMPLATE, beanType, probePosition);
        PreferencesUtils.getInstance().removeSharedPreferences(MyApplication.context, foodNameId);
        String savedTemperaurePrefId = String.format(SAVED_TEMPERATURE_VALUE_TEMPLATE, beanType, probePosition);

        PreferencesUtils.getInstance().removeSharedPreferences(MyApplication.context, savedTemperaurePrefId);
    }

    public int getFoodImgId() {
        return foodImgId;
    }

    /**
     * Each setter persists immediately under the key for this type and position.
     */
    public void setFoodImgId(int foodImgId) {


        this.foodImgId = foodImgId;

        String imagePathIndexId = String.format(IMAGE_PATH_INDEX_TEMPLATE, beanType, probePosition);
        PreferencesUtils.getInstance().saveSharedPreferences(MyApplication.context, imagePathIndexId, foodImgId);
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
        String foodNameId = String.format(FOOD_NAME_TEMPLATE, beanType, probePosition);
        PreferencesUtils.getInstance().saveSharedPreferences(MyApplication.context, foodNameId, foodName);
    }

    public float getSettingcentigradeTemperature() {
        return settingcentigradeTemperature;
    }

    public void setSettingcentigradeTemperature(float settingcentigradeTemperature) {
        this.settingcentigradeTemperature = settingcentigradeTemperature;
        // A new target also clears the isTempUsed flag before the value is saved.
        isTempUsed = false;

        String savedTemperaurePrefId = String.format(SAVED_TEMPERATURE_VALUE_TEMPLATE, beanType, probePosition);
        PreferencesUtils.getInstance().saveSharedPreferences(MyApplication.context, savedTemperaurePrefId,
                settingcentigradeTemperature);
    }

    public String getFormatedTime() {
        return formatTime(lastTime);
    }

    public long getLastTime() {
        return lastTime;
    }

    public boolean isTimeDone() {
        // lastTime reaches zero or less through onTick subtractions or onFinish, but only counts
        // as done while isTimeSet is true.
        return isTimeSet() && lastTime <= 0;
    }

    public boolean isTimeSet() {
        return isTimeSet;
    }

    /**
     * Stops the ticking but leaves lastTime and isTimeUsed unchanged.
     */
    public void resetTimer() {
        log("resetTimer");
        isTimeSet = false;
        if (util != null) {
            util.stop();
            util = null;
        }
    }

    public boolean isAlarming() {
        return isAlarming;
    }

    public void setAlarming(boolean alarming) {
        isAlarming = alarming;
    }

    public boolean isInTempAlarming() {
        return isInTempAlarming;
    }

    public void setInTempAlarming(boolean inTempAlarming) {
        isInTempAlarming = inTempAlarming;
    }

    public boolean isTimeUsed() {
        return isTimeUsed;
    }

    private boolean isTimeUsed;

    /**
     * Non-positive durations leave all state unchanged; the bean is returned in both cases for
     * chaining.
     */
    public ProbeBean startCount(long lastTime) {
        log("startCount lastTime:" + lastTime);
        if (lastTime > 0) {
            this.lastTime = lastTime;
            isTimeUsed = true;
            isTimeSet = true;
            startCount();
        }
        return this;
    }

    private ProbeBean startCount() {
        // Stops the previous countdown, so a second start does not leave two counters each
        // subtracting 1000 ms from lastTime.
        if (util != null) {
            util.stop();
        }
        util = new CountUtil(lastTime, 1000);
        util.start(new CountUtil.CountListener() {

            @Override
            public void onTick(long millisUntilFinished) {
                // Subtracts a fixed second per tick instead of using millisUntilFinished.
                lastTime -= 1000;
                log("onTick:" + lastTime);
            }

            @Override
            public void onFinish() {
                log("onFinish");
                // Forces exactly zero at the end, so isTimeDone becomes true even if fewer ticks
                // arrived.
                lastTime = 0;
            }
        });
        return this;
    }

    /**
     * Overwrites the target temperature, image id and name in memory with the saved values for the
     * new index, defaulting to Float.MIN_VALUE, 0 and "".
     */
    public void setProbeIndex(int beanIndex) {
        this.probePosition = beanIndex;
        String savedTemperaurePrefId = String.format(SAVED_TEMPERATURE_VALUE_TEMPLATE, beanType, beanIndex);
        this.settingcentigradeTemperature = PreferencesUtils.getInstance().getFloatValue(MyApplication.context,
                savedTemperaurePrefId, Float.MIN_VALUE);
        String imagePathIndexId = String.format(IMAGE_PATH_INDEX_TEMPLATE, beanType, beanIndex);
        this.foodImgId = PreferencesUtils.getInstance().getIntValue(MyApplication.context, imagePathIndexId, 0);
        String foodNameId = String.format(FOOD_NAME_TEMPLATE, beanType, beanIndex);
        this.foodName = PreferencesUtils.getInstance().getStringValue(MyApplication.context, foodNameId, "");
    }

    void log(String s) {
        Log.v(getClass().getName(), s);
    }

    /**
     * Only a real reading is converted; the unset sentinel is passed through so callers can still
     * detect it.
     */
    public float getFahrenheitTemperature() {
        return this.centigradeTemperature != Float.MIN_VALUE ? BleCommandUtils
                .calculateFahrenheitTemperature(this.centigradeTemperature) : Float.MIN_VALUE;
    }

    public float getSettingfahrenheitTemperature() {
        return settingcentigradeTemperature != Float.MIN_VALUE ? BleCommandUtils
                .calculateFahrenheitTemperature(this.settingcentigradeTemperature) : Float.MIN_VALUE;
    }

    public boolean isTempSet() {
        log("isTempSet temp:" + settingcentigradeTemperature);

        return settingcentigradeTemperature != Float.MIN_VALUE;
    }

    public boolean isTempDone() {
        // Both values are Celsius, and the comparison runs only when a target is set.
        return isTempSet() && centigradeTemperature >= settingcentigradeTemperature;
    }


    private boolean isTempUsed = false;// 是否使用过“温度”计时

    private String beanType = "";

    public void resetTempUsedStatusInstantly() {
        // Clears the flag now and cancels any pending delayed clear, so it cannot fire later.
        isTempUsed = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Calling this again restarts the 30-second window; the flag is cleared later on the Timer's
     * own thread.
     */
    public void resetTempUsedStatusAfter() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                isTempUsed = false;
            }
        }, 30 * 1000);
    }

    public boolean isTempUsed() {
        return isTempUsed;
    }

    public void setTempUsed(boolean isTempUsed) {
        this.isTempUsed = isTempUsed;
    }

    public String getFormatedTemp() {
        Resources resources = MyApplication.context.getResources();
        String str;
        // The unit preference defaults to Celsius; for example, a reading of 63.78 °C in Celsius
        // mode shows as "63.7" followed by the Celsius unit string.
        if (PreferencesUtils.getInstance().getIntValue(MyApplication.context, "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE) == PreferencesUtils.FAHRENHEIT_TEMPERATURE) {
            if (getFahrenheitTemperature() == Float.MIN_VALUE) {
                str = resources.getString(R.string.no_temperature_value) + resources.getString(R.string.unitF);
            } else {
                str = formatOneDecimal(getFahrenheitTemperature()) + resources.getString(R.string.unitF);
            }

        } else {
            if (getCentigradeTemperature() == Float.MIN_VALUE) {
                str = resources.getString(R.string.no_temperature_value) + resources.getString(R.string.unitC);
            } else {
                str = formatOneDecimal(getCentigradeTemperature()) + resources.getString(R.string.unitC);
            }
        }
        return str;
    }

    public String getFormatedSettingTemp() {
        Resources resources = MyApplication.context.getResources();
        String str;
        // Same as getFormatedTemp, but uses the target temperature instead of the current reading.
        if (PreferencesUtils.getInstance().getIntValue(MyApplication.context, "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE) == PreferencesUtils.FAHRENHEIT_TEMPERATURE) {
            if (getSettingfahrenheitTemperature() == Float.MIN_VALUE) {
                str = resources.getString(R.string.no_temperature_value) + resources.getString(R.string.unitF);
            } else {
                str = formatOneDecimal(getSettingfahrenheitTemperature()) + resources.getString(R.string.unitF);
            }

        } else {
            if (getSettingcentigradeTemperature() == Float.MIN_VALUE) {
                str = resources.getString(R.string.no_temperature_value) + resources.getString(R.string.unitC);
            } else {
                str = formatOneDecimal(getSettingcentigradeTemperature()) + resources.getString(R.string.unitC);
            }


        }
        return str;
    }
}
