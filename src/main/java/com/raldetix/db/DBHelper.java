/*
 * Opens the local SQLite database and creates its one table, which stores card numbers in rows
 * keyed by an auto-increment id.
 */
package com.raldetix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "raldetix.db";

	private static final int VERSION = 1;
	
	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		// card_number has no declared type, so SQLite keeps each value with whatever type it is
		// given.
		sb.append("CREATE TABLE IF NOT EXISTS raldetix(_id INTEGER PRIMARY KEY AUTOINCREMENT, card_number)");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
