/*
 * Writes and reads body-measurement records for a kid in the table that StudentDbHelper creates,
 * converting between UpLoadBabyTarget2 objects and rows. insert adds one new row per call, while
 * queryByKid folds every matching row into one object so that later rows overwrite earlier ones.
 * Each method opens the database and closes it before returning.
 */
package com.ralvitec.assess.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralvitec.assess.bean.servicebean.UpLoadBabyTarget2;

import java.util.ArrayList;

public class StudentInfoDao {
	private StudentDbHelper dbHelper;
	/**
	 * Shared instance handed out by getInstance; the public constructor can still build separate
	 * instances, each with its own helper.
	 */
	private static StudentInfoDao instance;


	//获取单例对象
	public static synchronized StudentInfoDao getInstance(Context context) {
		if (instance == null) {
			instance = new StudentInfoDao(context);
		}
		return instance;
	}

	public StudentInfoDao(Context context) {
		dbHelper = new StudentDbHelper(context);
	}
	/**
	 * 向数据库插入kid对应的身体数据，值为0的字段不写入
	 */
	public long insert(UpLoadBabyTarget2 msg) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
				// values是ContentValue类型的变量，类似于Map
				ContentValues values = new ContentValues();

				values.put("kid", msg.kid);
				// A zero value is treated as not measured and its column is left out, so that row
				// holds NULL there; for example height 0 and weight 20.5 writes only kid and
				// weight.
				if (msg.height != 0) {
					values.put("height", msg.height);
				}

				if (msg.weight != 0) {
					values.put("weight", msg.weight);
				}
				if (msg.sit_height != 0) {
					values.put("sit_height", msg.sit_height);
				}
				if (msg.high_blood_pressure != 0) {
					values.put("high_blood_pressure", msg.high_blood_pressure);
				}
				if (msg.low_blood_pressure != 0) {
					values.put("low_blood_pressure", msg.low_blood_pressure);
				}
				if (msg.heart_rate != 0) {
					values.put("heart_rate", msg.heart_rate);
				}
				if (msg.vital_capacity != 0) {
					values.put("vital_capacity", msg.vital_capacity);
				}

		// SQLiteDatabase.insert returns the new row id, or -1 on failure.
		long l = db.insert("studnet_info", null, values);
		Log.d("doe", "====数据库===height========" + msg.height + "=====数据库===weight======" + msg.weight);
		db.close();
		return l;
	}

	/**
	 * 根据kid查询对应的身体数据，多条记录时取最后一条
	 */
	public UpLoadBabyTarget2 queryByKid(String kid) {
		Log.d("johndoe", "---------getAll()");
		ArrayList<UpLoadBabyTarget2> babyTarget2s = new ArrayList<>();
		// A new object is returned even when no row matches, with its fields as the constructor
		// left them.
		UpLoadBabyTarget2 babyTarget2 = new UpLoadBabyTarget2();
		Cursor cursor;

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		cursor = db.query("studnet_info", null, "kid=?", new String[]{
				kid
		}, null, null, null);
		Log.d("johndoe", "cursor---" + cursor.toString());
		int stu_id;
		String kids;
		float height;
		float weight;
		float sit_height;
		float high_blood_pressure;
		float low_blood_pressure;
		float heart_rate;
		float vital_capacity;

		if (cursor != null) {
			// Every pass overwrites the same object, so the result holds the last row the query
			// returns; the query sets no ORDER BY.
			while (cursor.moveToNext()) {


				// Columns are read by index in StudentDbHelper's create order; stu_id is only
				// logged, never copied into the result.
				stu_id = cursor.getInt(0);
				kids = cursor.getString(1);
				height = cursor.getFloat(2);
				weight = cursor.getFloat(3);
				sit_height = cursor.getFloat(4);
				high_blood_pressure = cursor.getFloat(5);
				low_blood_pressure = cursor.getFloat(6);
				heart_rate = cursor.getFloat(7);
				vital_capacity = cursor.getFloat(8);
				babyTarget2.kid = kids;
				babyTarget2.height = height;
				babyTarget2.weight = weight;
				babyTarget2.sit_height = sit_height;
				babyTarget2.high_blood_pressure = high_blood_pressure;
				babyTarget2.low_blood_pressure = low_blood_pressure;
				babyTarget2.heart_rate = heart_rate;
				babyTarget2.vital_capacity = vital_capacity;

				Log.d("2222","stu_id"+stu_id+"===kids=="+kids+"=height==="+height+"==weight=="+weight);
			}
		}else
			Log.d("johndoe", "---------数据库为空");
		cursor.close();
		db.close();
		return babyTarget2;
	}
}
