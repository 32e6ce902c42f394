/*
 * Opens the app's SQLite history database and, when it is first created, builds the single
 * ZiMeiHist table, whose integer sortkey decides the display order.
 */
package com.obrinex.zimei.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class histDBHelper extends SQLiteOpenHelper {

	private String create_table_sql =   "create table ZiMeiHist (id integer primary key autoincrement, "
									  + "sortkey integer, "
									  + "name text, "
									  + "bdate text, "
									  + "btime text, "
									  + "sex text)";


	public histDBHelper(Context context, String name,
						SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public histDBHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(create_table_sql);
	}

	/**
	 * A version change leaves the existing table and its rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
