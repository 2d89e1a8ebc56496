/*
 * Saves Diamond records in RMD_TABLE, kept in its own database file named after the table, with
 * the same columns as the diamond table, including the userid spelling. Every public method gets
 * the database from the inner helper, which creates the table on the file's first creation, and
 * then runs a single insert, delete, update or query. Values enter through Diamond.parseToDBEntity
 * and are read back by getReminds, which fills one new Diamond per row by column name. Methods
 * synchronize on the RmdDAO instance, so only callers sharing an instance are serialized.
 */
package net.velletix.nice.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.bean.Diamond;

public class RmdDAO {

	/**
	 * Opens the RMD_TABLE database per call, running createDB when the file is new.
	 */
	public RemindDBHelper mDBHelper;
	private final static String RMD_TABLE = "RMD_TABLE";

	/** 构造方法 */
	public RmdDAO(Context context) {
		mDBHelper = new RemindDBHelper(context);
	}

	/** 增加Remind到数据库 */
	public synchronized long addRemind(Diamond remind) {
		// parseToDBEntity must produce keys that are RMD_TABLE columns, such as userid rather than
		// user_id.
		ContentValues values = remind.parseToDBEntity();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Returns the inserted row's _id, or -1 on failure.
		long temp = db.insert(RMD_TABLE, null, values);
		db.close();
		return temp;
	}

	/** 删除Remind */
	public synchronized int deleteRemind(long remindID) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// deleteRemind(3) runs _id=3 and reports 1 if the row was removed, 0 if it did not exist.
		int temp = db.delete(RMD_TABLE, "_id=" + remindID, null);
		db.close();
		return temp;
	}

	public synchronized int deleteRemind() {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Deletes every row; AUTOINCREMENT keeps later ids above the highest one ever used.
		int temp = db.delete(RMD_TABLE, null, null);
		db.close();
		return temp;
	}

	/** 更新Remind到数据库 */
	public synchronized int updateRemind(Diamond remind, Context context) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		ContentValues values = remind.parseToDBEntity();
		// Changes the row whose _id is the bean's id and returns the number of rows updated, 0
		// when none match.
		int temp = db.update(RMD_TABLE, values,
				"_id=" + remind.getId(), null);
		return temp;
	}

	/** 查询数据库得到Remind列表 */
	public synchronized List<Diamond> getReminds() {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cur = db.rawQuery("select * from RMD_TABLE", null);
		List<Diamond> remindList = null;
		// For an empty table moveToFirst fails, leaving the list null as the return value.
		if (cur != null && cur.moveToFirst()) {
			remindList = new ArrayList<Diamond>();
			do {
				Diamond remind = new Diamond();
				remind.setStatus(cur.getString(cur
						.getColumnIndex("status")));
				remind.setId(cur.getInt(cur
						.getColumnIndex("_id")));
				// Reads userid, not user_id, matching this table's createDB.
				remind.setUser_id(cur.getString(cur
						.getColumnIndex("userid")));
				remind.setCreateTime(cur.getString(cur
						.getColumnIndex("create_time")));
				remind.setHeadPic(cur.getString(cur
						.getColumnIndex("headPic")));
				remind.setText(cur.getString(cur
						.getColumnIndex("text")));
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
			// Version 1 of a file named after the table; raising it makes onUpgrade drop and
			// rebuild the table, losing all rows.
			super(context, "RMD_TABLE", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createDB(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists RMD_TABLE"); // 删除旧表
			createDB(db); // 创建新表
		}

		/** 创建数据库表 */
		private void createDB(SQLiteDatabase db) {
			// SQLite ignores these VARCHAR limits, so a 120-character text value is still stored
			// whole.
			String sql = "CREATE TABLE RMD_TABLE("
					+ "[_id] INTEGER PRIMARY KEY autoincrement," // 自增ID
					+ "[username] VARCHAR(20)," // 钻石昵称
					+ "[create_time] VARCHAR(20)," // 添加时间
					+ "[text] VARCHAR(100)," // 内容
					+ "[userid] VARCHAR(20)," // 用户id
					+ "[title] VARCHAR(20)," // 类型  头像
					+ "[message_id] INTEGER," //消息的id
					+ "[headPic] VARCHAR(100)," // 头像
					+ "[status] VARCHAR(20)" // 消息支持
					+ ");";
			db.execSQL(sql);
		}
	}
}
