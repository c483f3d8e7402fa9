/*
 * Keeps the notice and device tables and reads stored Bluetooth devices back as beans. LibDBHelper
 * calls createTables when the database is first made, and on any version change calls deleteTables
 * before createTables, so both hooks must cover the same tables. Devices are deleted by MAC
 * address and listed through the inherited query and delete helpers.
 */
package com.fenberel.db;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenberel.ble.BlueToothDeviceBean;

import java.util.ArrayList;

public class DBHelper extends LibDBHelper {

    // 表 deviceInfo
    public static final String TB_DEVICE_INFO = "deviceInfo";
    // 表favorite
    public static final String TB_FAVORITE = "favorite";
    // 表strategy
    public static final String TB_STRATEGY = "strategy";
    public static final String TB_NOTICE = "notice";

    /**
     * Hides LibDBHelper.sDB; this field holds only the DBHelper built by getInstance, so the two
     * singletons are separate objects.
     */
    public static DBHelper sDB;
    /**
     * The columns are declared without types, which SQLite accepts, and IF NOT EXISTS lets this
     * run even when notice already exists.
     */
    final String CREATE_NOTICE = "CREATE TABLE IF NOT EXISTS notice (id,title,content,createtime,userid)";

    public static synchronized DBHelper getInstance(Application app) {
        if (sDB == null) {
            sDB = new DBHelper(app);
        }
        return sDB;
    }

    public DBHelper(Application app) {
        super(app);
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        db.execSQL(CREATE_NOTICE);
        // 用户设备信息
        db.execSQL(DeviceInfo.newCreateTableString());
    }

    @Override
    protected void deleteTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TB_NOTICE);
        db.execSQL(DeviceInfo.newDeleteTableString());
    }

    public static class DeviceInfo {
        public static final String MODULE_ID = "moduleid";
        public static final String DEVICE_MAC_ADDR = "macAddr";
        public static final String DEVICE_NAME = "deviceName";
        public static final String FUNCTION_CODE = "functionCode";
        public static final String STINT_TYPE = "stinttype";
        public static final String ISPAST = "isPast";
        public static final String JSON_DATA = "jsonData";

        public static String newCreateTableString() {
            StringBuffer s = new StringBuffer(512);
            // _id is declared int primary key rather than integer primary key, so SQLite does not
            // make it the rowid alias, and macAddr has no declared type; the result reads create
            // table deviceInfo ( _id int primary key,macAddr,deviceName text,... jsonData text).
            s.append("create table ").append(TB_DEVICE_INFO).append(" ( _id int primary key,").append(DEVICE_MAC_ADDR)
                    .append(",").append(DEVICE_NAME).append(" text,").append(MODULE_ID).append(" text,")
                    .append(FUNCTION_CODE).append(" text,").append(STINT_TYPE).append(" text,").append(ISPAST)
                    .append(" text,").append(JSON_DATA).append(" text").append(")");
            return s.toString();
        }

        public static String newDeleteTableString() {
            StringBuffer s = new StringBuffer(64);
            // Builds DROP TABLE IF EXISTS deviceInfo, so dropping on a database without this table
            // does not fail.
            s.append("DROP TABLE ").append("IF").append(" ").append("EXISTS").append(" ").append(TB_DEVICE_INFO);
            return s.toString();
        }
    }

    public void deleteDeviceByMacAddr(String address) {
        deleteAll(TB_DEVICE_INFO, new String[] { DeviceInfo.DEVICE_MAC_ADDR },
                new String[] { address });
    }

    public ArrayList<BlueToothDeviceBean> getAllDevices(){
        Cursor cursor = null;
        ArrayList<BlueToothDeviceBean> list = new ArrayList<BlueToothDeviceBean>();
        try{
            cursor  = queryAll(TB_DEVICE_INFO);
            // On an empty table moveToFirst returns false and an empty list comes back; otherwise
            // the loop reads getCount rows and advances after each one.
            if (cursor != null && cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    BlueToothDeviceBean device = new BlueToothDeviceBean();
                    // Only the name and MAC address columns are copied into each bean; the other
                    // columns are not read.
                    device.setDeviceName(cursor.getString(cursor.getColumnIndex(DeviceInfo.DEVICE_NAME)));
                    device.setMacAddr(cursor.getString(cursor.getColumnIndex(DeviceInfo.DEVICE_MAC_ADDR)));
                    list.add(device);
                    cursor.moveToNext();
                }
            }
        }catch(Exception e){
            // Any exception ends the loop early, and the rows already added are still returned.
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }
    
}
