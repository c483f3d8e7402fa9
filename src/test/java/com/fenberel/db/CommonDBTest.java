/*
 * Exercises CommonDB through DBHelper and FoodDBHelper. It covers updateOrInsert keyed on one
 * column, deleteAll matching all given columns, and both helpers keeping their tables whichever
 * one opens the file first. It also covers a food-table upgrade that empties the foods. Rows are
 * written only through update, one row per call.
 */
package com.fenberel.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.fenberel.AppTesting;
import com.fenberel.ble.BlueToothDeviceBean;
import com.fenberel.thermotimer.bean.FoodBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CommonDBTest extends AppTesting {

	@Test
	public void updateOrInsertUpdatesTheSameKeyAndInsertsNewOnes() {
		FoodDBHelper foods = FoodDBHelper.getInstance(app);
		// Beef is stored twice: the second call updates the Beef row to 65 instead of adding one,
		// so two rows remain, with Beef first.
		storeFood(foods, "Beef", 60f);
		storeFood(foods, "Beef", 65f);
		storeFood(foods, "Fish", 50f);
		List<FoodBean> all = foods.getAllAddFoods();
		assertEquals(2, all.size());
		assertEquals("Beef", all.get(0).foodName);
		assertEquals(65f, all.get(0).degreeTemperature, 0.001f);
		assertEquals("Fish", all.get(1).foodName);
	}

	@Test
	public void deleteAllDeletesOnlyRowsMatchingEveryColumn() {
		DBHelper db = DBHelper.getInstance(app);
		storeDevice(db, T2_ADDRESS, "T2 multiple");
		storeDevice(db, MINI_ADDRESS, "Mini Grill");
		// No row has both the T2 address and the name Mini Grill, so nothing is deleted and both
		// rows stay.
		db.deleteAll(DBHelper.TB_DEVICE_INFO, new String[] { DBHelper.DeviceInfo.DEVICE_MAC_ADDR,
				DBHelper.DeviceInfo.DEVICE_NAME }, new String[] { T2_ADDRESS, "Mini Grill" });
		assertEquals(2, db.getAllDevices().size());
		// Matching on the address alone removes the T2 row.
		db.deleteDeviceByMacAddr(T2_ADDRESS);
		List<BlueToothDeviceBean> left = db.getAllDevices();
		assertEquals(1, left.size());
		assertEquals(MINI_ADDRESS, left.get(0).getMacAddr());
	}

	@Test
	public void foodsAreKeptWhenTheDeviceListOpenedTheFileFirst() {
		// The device table is opened first here; foods must still be writable and readable
		// afterwards.
		assertEquals(0, DBHelper.getInstance(app).getAllDevices().size());
		FoodDBHelper foods = FoodDBHelper.getInstance(app);
		storeFood(foods, "Duck", 74f);
		assertEquals("Duck", foods.getAllAddFoods().get(0).foodName);
	}

	@Test
	public void devicesAreKeptWhenTheFoodScreenOpenedTheFileFirst() {
		assertEquals(0, FoodDBHelper.getInstance(app).getAllAddFoods().size());
		DBHelper db = DBHelper.getInstance(app);
		storeDevice(db, MINI_ADDRESS, "Mini Grill");
		assertEquals(MINI_ADDRESS, db.getAllDevices().get(0).getMacAddr());
	}

	@Test
	public void upgradeOpenedByTheFoodScreenStartsTheFoodsAfresh() {
		FoodDBHelper foods = FoodDBHelper.getInstance(app);
		storeFood(foods, "Duck", 74f);
		// The helper is closed, and the version a new FoodDBHelper opens with is raised by one, so
		// the next open upgrades the existing file.
		foods.close();
		int version = foods.getVersion();
		foods.setVersion(version + 1);
		try {
			foods = new FoodDBHelper(app);
			assertEquals(0, foods.getAllAddFoods().size());
			storeFood(foods, "Goose", 80f);
			assertEquals("Goose", foods.getAllAddFoods().get(0).foodName);
			foods.close();
		} finally {
			foods.setVersion(version);
		}
	}

	private static void storeFood(FoodDBHelper foods, String name, float temp) {
		ContentValues row = new ContentValues();
		row.put(FoodDBHelper.FoodInfo.FOOD_NAME, name);
		row.put(FoodDBHelper.FoodInfo.FOOD_TEMP, temp);
		update(foods, FoodDBHelper.TB_NAME, row, FoodDBHelper.FoodInfo.FOOD_NAME);
	}

	private static void storeDevice(DBHelper db, String mac, String name) {
		ContentValues row = new ContentValues();
		row.put(DBHelper.DeviceInfo.DEVICE_MAC_ADDR, mac);
		row.put(DBHelper.DeviceInfo.DEVICE_NAME, name);
		update(db, DBHelper.TB_DEVICE_INFO, row, DBHelper.DeviceInfo.DEVICE_MAC_ADDR);
	}

	/**
	 * Wraps the row in a one-element list, the form updateOrInsert takes; key names the column
	 * that decides between update and insert.
	 */
	private static void update(CommonDB db, String table, ContentValues row, String key) {
		ArrayList<ContentValues> rows = new ArrayList<>();
		rows.add(row);
		db.updateOrInsert(table, rows, key);
	}
}
