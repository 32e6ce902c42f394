package com.obrinex.zimei.db;

/**
 * Schema version passed to histDBHelper; raising it makes SQLiteOpenHelper call onUpgrade on
 * existing databases.
 */
public class DBConstants {

	// DATABASE VERSION != APP VERSION
	public static final int DBVERSION = 1;

}
