package com.android.app.open.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: the db_app_message table that AppDaoImpl reads and writes. msg_id has no
 * unique key, since AppDaoImpl.createAppMessage inserts without checking it.
 */
public class OpenDBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "open.db";

	/**
	 * onUpgrade leaves the table as it is, so raising this alone changes no schema.
	 */
	private static final int VERSION = 1;

	public OpenDBHelper(Context context) {
		// A null factory means the default cursor factory.
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when open.db does not exist yet. Every column except msg_id is TEXT, so
		// show_time compares as text.
		db.execSQL("CREATE TABLE db_app_message (msg_id INTEGER, usage_status TEXT, "
				+ "local_file TEXT, app_package TEXT, msg_key TEXT, show_time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
