/*
 * Stores password-flag strings in a one-table SQLite database and answers whether a given value is
 * stored. open must run first: it builds the helper and writable handle in static fields shared by
 * every instance, and all other methods use that handle. insert closes both after its write, so
 * any later call needs a fresh open.
 */
package com.norvavel.ule.paysdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class UlePaySdkData {
	private static final String table_name = "paysdk_pwd_table";
	private static final String database_name = "com.norvavel.ule.paysdk.database";
	private static final int invertion = 1;
	private static SQLiteDatabase database;
	private static Database helper;

	public UlePaySdkData open(Context context) {
		helper = new Database(context);
		database = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
		database.close();
	}

	public boolean insert(String pwd) {
		ContentValues cv = new ContentValues();
		cv.put(TableRow.pwdflag, pwd);

		// Because pwdflag is UNIQUE, replace overwrites a row holding the same value instead of
		// adding a duplicate; it returns the new row id or -1 on failure, hence the > 0 test.
		boolean result = database.replace(table_name, null, cv) > 0;

		close();

		return result;
	}

	public Cursor getTable() {
		return database.query(table_name, null, null, null, null, null, null);
	}

	public boolean query(String pwd) {
		Cursor cursor = database.query(table_name, new String[]{TableRow.pwdflag}, TableRow.pwdflag + " = ?", new String[]{String.valueOf(pwd)}, null, null, null);
		if (cursor != null) {
			// Any matching row counts as found; an empty result falls through to false.
			if (cursor.moveToFirst()) {
				cursor.close();
				return true;
			}
			cursor.close();
		}

		return false;
	}

	public void delete(String pwd) {
		database.delete(table_name, TableRow.pwdflag + " = ?", new String[]{String.valueOf(pwd)});
	}

	static final class TableRow implements BaseColumns {
		static final String pwdflag = "pwdflag";
	}

	public Cursor getAllDataByTable() {
		Cursor cursor = null;
		boolean tableExists = tabbleIsExist(table_name);
		// Returns null when the table is missing, so callers must check for null before reading
		// the cursor.
		if (tableExists) {
			cursor = database.query(table_name, new String[]{"*"}, null, null, null, null, null);
		}
		return cursor;
	}

	/**
	 * 判断某张表是否存在
	 *
	 * @param tabName 表名
	 * @return 表存在时为 true
	 */
	public boolean tabbleIsExist(String tabName) {
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			// Counts sqlite_master entries of type table with the trimmed name; a count above zero
			// means the table exists.
			String sql = "select count(*) as c from  sqlite_master where type = 'table' and name = ?;";
			cursor = database.rawQuery(sql, new String[]{tabName.trim()});
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}

		} catch (Exception e) {
			// query failure is treated as "table does not exist"
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;

	}

	/**
	 * Version is fixed at 1; a higher version would trigger onUpgrade, which drops the table and
	 * so loses every stored row.
	 */
	class Database extends SQLiteOpenHelper {
		public Database(Context context) {
			super(context, database_name, null, invertion);
		}

		public void onCreate(SQLiteDatabase db) {
			// The UNIQUE constraint on pwdflag is what makes insert act as insert-or-replace.
			String pay_pwd_table = "create table if not exists " + table_name + " (_id INTEGER PRIMARY KEY, " + TableRow.pwdflag + " text, UNIQUE (" + TableRow.pwdflag + "));";
			db.execSQL(pay_pwd_table); // 创建密码表
		}

		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists " + table_name);
			onCreate(db);
		}
	}
}
