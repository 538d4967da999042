/*
 * Opens the app's SQLite database, which is created on first use with the user table. It is
 * reached through one shared helper that is built on the application context.
 */
package com.peldatra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "peldatra.db";

	private static final int DB_VERSION = 1;

	private static DBHelper instance;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so that two first calls at the same moment still build only one helper. The
	 * static field keeps the application context, not the caller's, so it never holds a finished
	 * Activity.
	 */
	public static synchronized DBHelper get(Context context) {
		if (instance == null) {
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet.
		db.execSQL(UserTable.CREATE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
