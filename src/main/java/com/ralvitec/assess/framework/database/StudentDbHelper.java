/*
 * Owns the local SQLite database of per-child body measurements at schema version 1, creating its
 * single table on first open.
 */
package com.ralvitec.assess.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class StudentDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "studnet_info.db";

	public StudentDbHelper(Context context) {
		// A null factory gives default cursors; the version 1 here means onUpgrade runs only once
		// this number is raised.
		super(context, DATABASE_NAME, null, 1);
	}

	// 该函数在数据库第一次创建时执行，创建表格等操作
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("janedoe22", "DBHelper onCreate()");
		// StudentInfoDao reads these columns by position, 0 for _id through 8 for vital_capacity,
		// so reordering them shifts those reads; kid is not unique, so several rows may share one
		// kid.
		db.execSQL("create table studnet_info(" +
				"_id integer primary key autoincrement," +
				"kid varchar(100)," +
				"height float," +
				"weight float," +
				"sit_height float," +
				"high_blood_pressure float," +
				"low_blood_pressure float," +
				"heart_rate float," +
				"vital_capacity float" +
				")");
	}

	// 该函数在数据库更新的时候执行，一般用于数据库表结构的更新
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
