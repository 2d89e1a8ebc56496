/*
 * Notices pass through the same cycle as the other DAOs: each public method opens the database
 * through the inner helper, runs one statement and returns its count, id or rows. The helper runs
 * createDB the first time the file is created and rebuilds the table on a version change.
 * getReminds turns each row back into a Notice by reading its six columns by name, while inserts
 * and updates take their values from Notice.parseToDBEntity. Every method is synchronized on the
 * DAO instance, serializing callers that share one NtcDAO.
 */
package net.velletix.nice.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.bean.Notice;

/**
 * Keeps Notice records in NTC_TABLE, in a database file of the same name, with no user columns.
 */
public class NtcDAO {

	/**
	 * Gives each call its database handle; a new file gets its table from createDB.
	 */
	public RemindDBHelper mDBHelper;
	private final static String NTC_TABLE = "NTC_TABLE";

	/** 构造方法 */
	public NtcDAO(Context context) {
		mDBHelper = new RemindDBHelper(context);
	}

	/** 增加Remind到数据库 */
	public synchronized long addRemind(Notice remind) {
		// Returns the new _id, or -1 if the insert fails. parseToDBEntity keys must match the six
		// columns in createDB.
		ContentValues values = remind.parseToDBEntity();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		long temp = db.insert(NTC_TABLE, null, values);
		db.close();
		return temp;
	}

	/** 删除Remind */
	public synchronized int deleteRemind(long remindID) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// deleteRemind(4) builds _id=4 and returns 1 when that notice exists, 0 otherwise.
		int temp = db.delete(NTC_TABLE, "_id=" + remindID, null);
		db.close();
		return temp;
	}

	public synchronized int deleteRemind() {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Empties the table; with AUTOINCREMENT, later notices still get ids above any used
		// before.
		int temp = db.delete(NTC_TABLE, null, null);
		db.close();
		return temp;
	}

	/** 更新Remind到数据库 */
	public synchronized int updateRemind(Notice remind, Context context) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		ContentValues values = remind.parseToDBEntity();
		// The bean's id selects the row, so it should be the _id read back earlier; the count is 0
		// if no row matches.
		int temp = db.update(NTC_TABLE, values,
				"_id=" + remind.getId(), null);
		return temp;
	}

	/** 查询数据库得到Remind列表 */
	public synchronized List<Notice> getReminds() {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cur = db.rawQuery("select * from NTC_TABLE", null);
		List<Notice> remindList = null;
		// No rows means remindList is never created and null is returned.
		if (cur != null && cur.moveToFirst()) {
			remindList = new ArrayList<Notice>();
			do {
				Notice remind = new Notice();
				remind.setStatus(cur.getString(cur
						.getColumnIndex("status")));
				remind.setId(cur.getInt(cur
						.getColumnIndex("_id")));
				remind.setText(cur.getString(cur
						.getColumnIndex("text")));
				// The bean's setter is setCreatetime while the column is create_time; the two
				// differ in case and underscore.
				remind.setCreatetime(cur.getString(cur
						.getColumnIndex("create_time")));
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
			// File and table share one name, at version 1; a higher version drops the table
			// through onUpgrade and loses all notices.
			super(context, "NTC_TABLE", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createDB(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists NTC_TABLE"); // 删除旧表
			createDB(db); // 创建新表
		}

		/** 创建数据库表 */
		private void createDB(SQLiteDatabase db) {
			// Declared lengths are not enforced by SQLite, so longer text is still stored.
			String sql = "CREATE TABLE NTC_TABLE("
					+ "[_id] INTEGER PRIMARY KEY autoincrement," // 自增ID
					+ "[create_time] VARCHAR(20)," // 添加时间
					+ "[title] VARCHAR(20)," // 类型
					+ "[text] VARCHAR(100)," // 通知内容
					+ "[message_id] INTEGER," //消息的id
					+ "[status] VARCHAR(20)" // 消息支持
					+ ");";
			db.execSQL(sql);
		}
	}
}
