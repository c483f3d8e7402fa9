package com.fenberel.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Row operations shared by the helpers; values always go in as parameters.
 */
public abstract class CommonDB extends SQLiteOpenHelper {

	public CommonDB(Application app, String name, int version) {
		super(app, name, null, version);
	}

	/**
	 * Creates this helper's own tables; throws if they already exist.
	 */
	protected void createTables(SQLiteDatabase db) {
	}

	/**
	 * Several helpers share one file and only the first to open it runs onCreate, so each helper
	 * adds its tables here when they are missing.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		try {
			createTables(db);
		} catch (SQLException e) {
			// the tables are there already
		}
	}

	public Cursor queryAll(String table) {
		return getReadableDatabase().query(table, null, null, null, null, null, null);
	}

	/**
	 * Deletes the rows where each column equals its value.
	 */
	public int deleteAll(String table, String[] columns, String[] values) {
		StringBuilder where = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			where.append(i == 0 ? "" : " AND ").append(columns[i]).append("=?");
		}
		return getWritableDatabase().delete(table, where.toString(), values);
	}

	/**
	 * Updates the rows whose key column equals each row's value, and inserts the row where none
	 * matched.
	 */
	public void updateOrInsert(String table, ArrayList<ContentValues> rows, String keyColumn) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (ContentValues row : rows) {
				if (db.update(table, row, keyColumn + "=?", new String[] { row.getAsString(keyColumn) }) == 0) {
					db.insert(table, null, row);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
