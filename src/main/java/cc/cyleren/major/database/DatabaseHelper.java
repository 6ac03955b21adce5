/*
 * Builds the SQLite schema for a database at a caller-given path, fixed at version 1. On first
 * creation onCreate makes three tables in turn: a cache of line rule files with their save time,
 * records of failed payment verifications, and a key/value string table whose name comes from
 * DbUtils so both classes agree on it.
 */
package cc.cyleren.major.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cc.cyleren.major.common.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {
	private final static String TAG = "MyDbHelper";

	public DatabaseHelper(Context context, String path) {
		//第3个参数为游标工厂类， 第4个为数据库版本号
		super(context, path, null, 1);
	}

	/**
	 * Each row caches one rule file's text under its rule_url, and refresh_time holds the save
	 * time in epoch milliseconds that DbUtils compares against a one-day limit.
	 */
	private void createLineRuleTable(SQLiteDatabase db) {
		if (db == null) {
			return;
		}
		db.execSQL("create table if not exists vpn_line_rule" +
				"(id integer primary key autoincrement," +
				"rule_url text," +
				"rule_file text," +
				"refresh_time INTEGER)"
		);
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createLineRuleTable(db);
		createVerifyFailTable(db);
		createStringTable(db);
		Logger.info(TAG, "规则文件数据库，创建成功");
	}

	private void createVerifyFailTable(SQLiteDatabase db) {
		if (db == null) {
			return;
		}
		db.execSQL("create table if not exists verify_fail(id integer primary key autoincrement" +
				",user_id INTEGER,order_id INTEGER,order_code text," +
				"pay_platform text,verification text,sign text,paypal_id text,category text,extra text)");
	}

	private void createStringTable(SQLiteDatabase db) {
		if (db == null) {
			return;
		}
		// _key carries no unique constraint, so DbUtils.saveString reads the key first to choose
		// between update and insert.
		db.execSQL("create table if not exists " + DbUtils.TABLE_STRING + "(id integer primary key" +
				" autoincrement,_key char(64) not null,value text)");
	}


}
