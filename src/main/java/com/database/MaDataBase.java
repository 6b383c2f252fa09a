/*
 * Wraps an SQLite file with two tables: devices keyed by id, each with an own-or-shared flag and a
 * privacy text, and a set of alarm ids. Each lookup binds the id as an argument and closes its
 * cursor through try-with-resources. The alarm table tells a new alarm id from one already seen.
 */
package com.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.MaApplication;

/**
 * 本地数据库: the account's devices (own and shared) and the alarm ids already handled.
 */
public class MaDataBase extends SQLiteOpenHelper {
	public static final String	DB_NAME		= "ma_data.db";
	public static final String	TABLE_DEV	= "dev_info";
	public static final String	TABLE_ALARM	= "alarm_id";

	public MaDataBase() {
		// Schema version 1; onCreate runs only when the file does not exist yet.
		super(MaApplication.getContext(), DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IsShare separates own devices (0) from shared ones (1), which isExistDevId and
		// isExistShareDevId filter on.
		db.execSQL("CREATE TABLE " + TABLE_DEV + " (DevId TEXT PRIMARY KEY, DevAlias TEXT, DevType INTEGER, IsShare INTEGER DEFAULT 0, Privacy TEXT)");
		// AlarmId is the primary key, so a second insert of the same id fails.
		db.execSQL("CREATE TABLE " + TABLE_ALARM + " (AlarmId TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public String getDevAlias(String strDevId) {
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT DevAlias FROM " + TABLE_DEV + " WHERE DevId = ?", new String[] {strDevId})) {
			return cursor.moveToFirst() ? cursor.getString(0) : "";
		}
	}

	public boolean isExistDevId(String strDevId) {
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE_DEV + " WHERE DevId = ? AND IsShare = 0", new String[] {strDevId})) {
			return cursor.moveToFirst();
		}
	}

	public boolean isExistShareDevId(String strDevId) {
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE_DEV + " WHERE DevId = ? AND IsShare = 1", new String[] {strDevId})) {
			return cursor.moveToFirst();
		}
	}

	/**
	 * 0 for a device that is not stored.
	 */
	public long getDevType(String strDevId) {
		// A null id is bound as an empty string, so it finds no device unless one is stored with
		// an empty id, and the result is then 0.
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT DevType FROM " + TABLE_DEV + " WHERE DevId = ?", new String[] {strDevId == null ? "" : strDevId})) {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		}
	}

	/**
	 * True when the alarm id was new and is now stored.
	 */
	public boolean isInsertAlarmId(String strAlarmId) {
		// An id already stored returns false without writing.
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE_ALARM + " WHERE AlarmId = ?", new String[] {strAlarmId})) {
			if (cursor.moveToFirst()) {
				return false;
			}
		}
		ContentValues values = new ContentValues();
		values.put("AlarmId", strAlarmId);
		// insert gives the new row id or -1 on failure, so only a real insert returns true.
		return getWritableDatabase().insert(TABLE_ALARM, null, values) != -1;
	}

	public void updateDevPrivacy(String strDevId, String strPrivacy) {
		ContentValues values = new ContentValues();
		values.put("Privacy", strPrivacy);
		// Changes only an existing row; an unknown id changes nothing and adds no row.
		getWritableDatabase().update(TABLE_DEV, values, "DevId = ?", new String[] {strDevId});
	}
}
