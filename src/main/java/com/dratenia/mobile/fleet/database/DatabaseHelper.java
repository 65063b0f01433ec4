/*
 * Holds one process-wide SQLiteOpenHelper for the current account. reset closes any earlier
 * helper, opens a new one whose file name starts with the account key, and forces the tables in
 * DatabaseSchema.TABLES to be created. DAOs get their handle through getReadableDb, which depends
 * on reset having set the instance.
 */
package com.dratenia.mobile.fleet.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dratenia.mobile.fleet.model.Session;

/**
 * Database helper is responsible for managing database
 * open and close and object creation and upgrade methods.
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public final static String TAG = DatabaseHelper.class.getName();
	private static DatabaseHelper instance;

	public DatabaseHelper(Context context) {
		// The schema version is fixed at 1 and onUpgrade is empty, so tables are created only for
		// a new database file.
		super(context, databaseFileName(context), null, 1);
	}

	public static DatabaseHelper getInstance() {
		return instance;
	}

	public static String databaseFileName(Context context) {
		// Putting the account key first gives each account its own database file.
		StringBuilder result = new StringBuilder(Session.getAccountKey(context));
		result
				.append(".")
				.append("mobile.fleet.database.db");
		return result.toString();
	}

	public static SQLiteDatabase getReadableDb() {
		return instance.getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : DatabaseSchema.TABLES) {
			db.execSQL(table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static void reset(Context context) {
		// The earlier account's database is closed before the new helper replaces it.
		closeInstance();
		instance = new DatabaseHelper(context);
		// force creation of the database if it's not already
		getInstance().getReadableDatabase().close();
	}

	// close the database
	private static void closeInstance() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}
	
}
