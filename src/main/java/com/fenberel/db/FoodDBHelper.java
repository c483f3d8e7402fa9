/*
 * Stores food names with temperatures in their own table and lists them back as FoodBean objects.
 * LibDBHelper calls createTables when the database is made; on a version change it calls
 * deleteTables and then createTables, so the food table is wiped and rebuilt. getInstance keeps
 * one instance, separate from the other helpers' singletons.
 */
package com.fenberel.db;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenberel.thermotimer.bean.FoodBean;

import java.util.ArrayList;

public class FoodDBHelper extends LibDBHelper {

    // 表food
    public static final String TB_NAME = "food";

    public static FoodDBHelper instance;
    final String CREATE_FOOD = "CREATE TABLE IF NOT EXISTS food (_id,name,temp)";

    public static synchronized FoodDBHelper getInstance(Application app) {
        if (instance == null) {
            instance = new FoodDBHelper(app);
        }
        return instance;
    }

    public FoodDBHelper(Application app) {
        super(app);
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        db.execSQL(FoodInfo.newCreateTableString());
    }

    @Override
    protected void deleteTables(SQLiteDatabase db) {
        db.execSQL(FoodInfo.newDeleteTableString());
    }

    public static class FoodInfo {
        /**
         * These are not final, so assigning either one changes both the generated schema and the
         * columns this class reads and deletes by.
         */
        public static String FOOD_NAME = "foodname";
        public static String FOOD_TEMP = "foodtemp";

        public static String newCreateTableString() {
            StringBuffer s = new StringBuffer(512);
            // Yields create table food ( _id int primary key,foodname text,foodtemp float); the
            // float type gives foodtemp REAL affinity in SQLite.
            s.append("create table ").append(TB_NAME).append(" ( _id int primary key,").append(FOOD_NAME)
                    .append(" text,").append(FOOD_TEMP).append(" float").append(")");
            return s.toString();
        }

        public static String newDeleteTableString() {
            StringBuffer s = new StringBuffer(64);
            s.append("DROP TABLE ").append("IF").append(" ").append("EXISTS").append(" ").append(TB_NAME);
            return s.toString();
        }
    }

    public void deleteFoodByName(String name) {
        deleteAll(TB_NAME, new String[] { FoodInfo.FOOD_NAME }, new String[] { name });
    }

    public ArrayList<FoodBean> getAllAddFoods() {
        Cursor cursor = null;
        ArrayList<FoodBean> list = new ArrayList<FoodBean>();
        try {
            cursor = queryAll(TB_NAME);
            // On an empty table moveToFirst fails and an empty list is returned; otherwise each of
            // the getCount rows is read and then the cursor advances.
            if (cursor != null && cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    FoodBean food = new FoodBean();
                    food.foodName = cursor.getString(cursor.getColumnIndex(FoodInfo.FOOD_NAME));
                    // foodtemp is read with getFloat to match its float column type.
                    food.degreeTemperature = cursor.getFloat(cursor.getColumnIndex(FoodInfo.FOOD_TEMP));
                    list.add(food);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
