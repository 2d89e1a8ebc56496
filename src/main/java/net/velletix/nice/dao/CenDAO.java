/*
 * Stores FansAdd records in one SQLite table, CEN_TABLE, inside a database file of the same name.
 * Each public method gets the database from the inner helper, which builds the table with createDB
 * the first time the file is created, and then runs one insert, delete, update or query. Rows go
 * in through the bean's parseToDBEntity and come back in getReminds, where each column is read by
 * name into a new FansAdd. All methods lock on the DAO instance, so calls through one CenDAO run
 * one at a time, while a second instance gets its own helper.
 */
package net.velletix.nice.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.bean.FansAdd;

public class CenDAO {

	/**
	 * Opens the database for every call; the first open of a new file runs createDB.
	 */
	public RemindDBHelper mDBHelper;
	private final static String CEN_TABLE = "CEN_TABLE";

	/** 构造方法 */
	public CenDAO(Context context) {
		mDBHelper = new RemindDBHelper(context);
	}

	/** 增加Remind到数据库 */
	public synchronized long addRemind(FansAdd remind) {
		// parseToDBEntity keys must name columns from createDB. Returns the new _id, or -1 if the
		// insert fails.
		ContentValues values = remind.parseToDBEntity();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		long temp = db.insert(CEN_TABLE, null, values);
		db.close();
		return temp;
	}

	/** 删除Remind */
	public synchronized int deleteRemind(long remindID) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// The id is joined straight into the where text, so deleteRemind(7) runs with _id=7 and
		// returns 1 if that row exists, 0 if not.
		int temp = db.delete(CEN_TABLE, "_id=" + remindID, null);
		db.close();
		return temp;
	}

	public synchronized int deleteRemind() {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// A null where clause removes every row; because _id is AUTOINCREMENT, later inserts still
		// number on from the highest id ever issued instead of restarting at 1.
		int temp = db.delete(CEN_TABLE, null, null);
		db.close();
		return temp;
	}

	/** 更新Remind到数据库 */
	public synchronized int updateRemind(FansAdd remind, Context context) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		ContentValues values = remind.parseToDBEntity();
		// Matches by the bean's id, so it must carry the _id read back by getReminds; returns the
		// number of rows changed, 0 when no row has that id.
		int temp = db.update(CEN_TABLE, values,
				"_id=" + remind.getId(), null);
		return temp;
	}

	/** 查询数据库得到Remind列表 */
	public synchronized List<FansAdd> getReminds() {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cur = db.rawQuery("select * from CEN_TABLE", null);
		List<FansAdd> remindList = null;
		// moveToFirst is false on an empty result, so remindList stays null and callers get null,
		// not an empty list.
		if (cur != null && cur.moveToFirst()) {
			remindList = new ArrayList<FansAdd>();
			do {
				FansAdd remind = new FansAdd();
				remind.setStatus(cur.getString(cur
						.getColumnIndex("status")));
				remind.setId(cur.getInt(cur
						.getColumnIndex("_id")));
				remind.setUserid(cur.getString(cur
						.getColumnIndex("user_id")));
				remind.setCreateTime(cur.getString(cur
						.getColumnIndex("create_time")));
				remind.setHeadPic(cur.getString(cur
						.getColumnIndex("headPic")));
				remind.setUsername(cur.getString(cur
						.getColumnIndex("username")));
				remind.setTitle(cur.getString(cur
						.getColumnIndex("title")));
				remind.setMessage_id(cur.getInt(cur
						.getColumnIndex("message_id")));

				remindList.add(remind);

			} while (cur.moveToNext());
		}
		cur.close();
		db.close();
		return remindList;
	}

	public class RemindDBHelper extends SQLiteOpenHelper {

		public RemindDBHelper(Context context) {
			// Version 1: raising it sends existing installs through onUpgrade, which drops the
			// table and all rows in it.
			super(context, "CEN_TABLE", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createDB(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists CEN_TABLE"); // 删除旧表
			createDB(db); // 创建新表
		}

		/** 创建数据库表 */
		private void createDB(SQLiteDatabase db) {
			// SQLite does not enforce these VARCHAR lengths, so a 30-character username is stored
			// whole.
			String sql = "CREATE TABLE CEN_TABLE("
					+ "[_id] INTEGER PRIMARY KEY autoincrement," // 自增ID
					+ "[username] VARCHAR(20)," // 粉丝昵称
					+ "[create_time] VARCHAR(20)," // 添加时间
					+ "[user_id] VARCHAR(20)," // 用户id
					+ "[title] VARCHAR(20)," // 类型  带头头像
					+ "[message_id] INTEGER," //消息的id
					+ "[headPic] VARCHAR(100)," // 头像
					+ "[status] VARCHAR(20)" // 消息支持
					+ ");";
			db.execSQL(sql);
		}
	}
}
