/*
 * Stores and reads app settings as key-value pairs in one private SharedPreferences file named
 * "TT", through a lazily created singleton that holds no state of its own. Each call reopens the
 * file by name through the given Context, and writes go through an editor committed synchronously.
 * The constants name keys such as the temperature unit, which is stored as 0 for Celsius or 1 for
 * Fahrenheit.
 */
package com.fenberel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @desc：SharedPreferences存储
 */
public class PreferencesUtils {
    public static final String SHARED_PREFERENCES_NAME = "TT";

    //  单位 摄氏度  华氏度
    public static final String TEMPER_UNITS = "temper_units";
    //  摄氏度 存储值
    public static final int CENTIGRADE_TEMPERATURE = 0;
    //  华氏度 存储值
    public static final int FAHRENHEIT_TEMPERATURE = 1;

    //  自定义名称
    public static final String CUSTOM_NAME = "customName";
    //  自定义温度
    public static final String CUSTOM_TEMP = "customTemp";

    private static PreferencesUtils preferencesUtils;


    public static PreferencesUtils getInstance() {
        if (preferencesUtils == null) {
            preferencesUtils = new PreferencesUtils();
        }
        return preferencesUtils;
    }

    /**
     * 将存储内容删除
     *
     * @param context
     */
    public void removeSharedPreferences(Context context, String key) {
        // Removing an absent key still commits and leaves the file unchanged.
        SharedPreferences sp = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 将存储内容保存在本地
     *
     * @param context
     */
    public void saveSharedPreferences(Context context, String key, Object value) {

        SharedPreferences sp = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Dispatches on the value's runtime type; null or any other type, such as Double, matches
        // no branch, so commit writes nothing.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        // commit writes to disk before returning, blocking the caller, unlike apply.
        editor.commit();
    }
    /**
     * @param context
     * @param key
     * @param defaultValue
     * @return String
     * @Description: String
     */
    public String getStringValue(Context context, String key,
                                 String defaultValue) {

        SharedPreferences sp = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The default comes back when the key is absent. A key stored with another type makes
        // SharedPreferences throw ClassCastException, and this holds for every getter below.
        return sp.getString(key, defaultValue);
    }


    /**
     * @param context
     * @param key
     * @param defaultValue
     * @return int
     * @Description: int
     */
    public int getIntValue(Context context, String key, int defaultValue) {

        SharedPreferences sp = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Example: getIntValue(ctx, TEMPER_UNITS, CENTIGRADE_TEMPERATURE) returns 0 until 1 has
        // been saved under that key.
        return sp.getInt(key, defaultValue);
    }


    /**
     * @param context
     * @param key
     * @param defaultValue
     * @return float
     * @Description: float
     */
    public float getFloatValue(Context context, String key, float defaultValue) {

        SharedPreferences sp = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Needs the value saved as Float; an Integer saved through saveSharedPreferences is not
        // converted and fails here.
        return sp.getFloat(key, defaultValue);
    }


    /**
     * @param context
     * @param key
     * @param defaultValue
     * @return long
     * @Description: long
     */
    public long getLongValue(Context context, String key, long defaultValue) {

        SharedPreferences sp = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Needs the value saved as Long; an Integer saved under the key throws instead of
        // widening.
        return sp.getLong(key, defaultValue);
    }


}
