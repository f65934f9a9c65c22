/*
 * Creates and upgrades the SQLite database file holding one table of location records, each tied
 * to a device's mac, uuid, major and minor values. onCreate builds blue_info_new on a fresh
 * install, and onUpgrade drops blue_info and builds the same blue_info_new table. Both schema
 * strings must stay identical, because StepDBManager inserts by column position without naming
 * columns.
 */
package com.welrara.org.ar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StepDBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "lucky.db";
	public static final String TABLE_NAME_STEP_OLD = "blue_info";
	public static final String TABLE_NAME_STEP = "blue_info_new";
	/**
	 * The framework calls onUpgrade when an existing database file has a lower version than this
	 * value.
	 */
	public static final int DATABASE_VERSION = 2;
	public StepDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The column order here fixes the positional order of the values in StepDBManager.add.
		// b_id, as INTEGER PRIMARY KEY AUTOINCREMENT, is the rowid, so inserting null into it
		// assigns the next id.
		String step ="CREATE TABLE IF NOT EXISTS "+TABLE_NAME_STEP+"(" +
				"b_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"remark varchar(100)," +
				"b_mac varchar(100)," +
				"b_uuid varchar(100)," +
				"b_major varchar(50)," +
				"b_minor varchar(50)," +
				"x number(11)," +
				"y number(11)," +
				"type number(11)," +
				"store_id number(11)," +
				"address varchar(100)," +
				"desc1 varchar(50)," +
				"desc2 varchar(50)," +
				"desc3 varchar(50)," +
				"phone varchar(20)," +
				"background varchar(100)," +
				"logo varchar(100)," +
				"cate_name varchar(300)," +
				"cate1 varchar(50)," +
				"cate2 varchar(50)," +
				"cate3 varchar(50)," +
				"open_type number(1)," +
				"b_x number(11)," +
				"b_y number(11)," +
				"dire number(11))";
		db.execSQL(step);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the old table is dropped; none of its rows are copied into blue_info_new.
		db.execSQL("DROP TABLE "+TABLE_NAME_STEP_OLD);
		String step ="CREATE TABLE IF NOT EXISTS "+TABLE_NAME_STEP+"(" +
				"b_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"remark varchar(100)," +
				"b_mac varchar(100)," +
				"b_uuid varchar(100)," +
				"b_major varchar(50)," +
				"b_minor varchar(50)," +
				"x number(11)," +
				"y number(11)," +
				"type number(11)," +
				"store_id number(11)," +
				"address varchar(100)," +
				"desc1 varchar(50)," +
				"desc2 varchar(50)," +
				"desc3 varchar(50)," +
				"phone varchar(20)," +
				"background varchar(100)," +
				"logo varchar(100)," +
				"cate_name varchar(300)," +
				"cate1 varchar(50)," +
				"cate2 varchar(50)," +
				"cate3 varchar(50)," +
				"open_type number(1)," +
				"b_x number(11)," +
				"b_y number(11)," +
				"dire number(11))";
		db.execSQL(step);
	}
}
