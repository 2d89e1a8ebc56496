/*
 * Keeps TalkInfo records in MOOD_TABLE, a table in its own database file of the same name, holding
 * posted text, comment message and talk content next to user and time fields. Every public method
 * opens the database through the inner helper, whose first open of a new file runs createDB, and
 * then performs one insert, delete, update or select. Records enter as the ContentValues from
 * TalkInfo.parseToDBEntity and leave through getReminds, which copies each row into a new
 * TalkInfo. The methods are synchronized on the DAO, so one MoodDAO handles one call at a time,
 * but separate instances do not block each other.
 */
package net.velletix.nice.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.bean.TalkInfo;

public class MoodDAO {

	/**
	 * Builds and opens the database file on demand; createDB runs only when the file is new.
	 */
	public RemindDBHelper mDBHelper;
	private final static String MOOD_TABLE = "MOOD_TABLE";

	/** 构造方法 */
	public MoodDAO(Context context) {
		mDBHelper = new RemindDBHelper(context);
	}

	/** 增加Remind到数据库 */
	public synchronized long addRemind(TalkInfo remind) {
		// The keys in these values must be MOOD_TABLE columns, or the insert fails.
		ContentValues values = remind.parseToDBEntity();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Gives back the new row's _id, or -1 if SQLite rejects the row.
		long temp = db.insert(MOOD_TABLE, null, values);
		db.close();
		return temp;
	}

	/** 删除Remind */
	public synchronized int deleteRemind(long remindID) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// deleteRemind(5) builds _id=5 and returns how many rows matched: 1 or 0.
		int temp = db.delete(MOOD_TABLE, "_id=" + remindID, null);
		db.close();
		return temp;
	}

	public synchronized int deleteRemind() {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Removes all rows at once; with AUTOINCREMENT the next insert still gets an id above the
		// largest one ever handed out.
		int temp = db.delete(MOOD_TABLE, null, null);
		db.close();
		return temp;
	}

	/** 更新Remind到数据库 */
	public synchronized int updateRemind(TalkInfo remind, Context context) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		ContentValues values = remind.parseToDBEntity();
		// Targets the row whose _id equals the bean's id; the count is 0 if there is no such row.
		int temp = db.update(MOOD_TABLE, values,
				"_id=" + remind.getId(), null);
		return temp;
	}

	/** 查询数据库得到Remind列表 */
	public synchronized List<TalkInfo> getReminds() {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cur = db.rawQuery("select * from MOOD_TABLE", null);
		List<TalkInfo> remindList = null;
		// With no rows moveToFirst returns false, so the method returns null rather than an empty
		// list.
		if (cur != null && cur.moveToFirst()) {
			remindList = new ArrayList<TalkInfo>();
			do {
				TalkInfo remind = new TalkInfo();
				// Columns are read by name, so their order in createDB does not matter. A missing
				// name yields index -1.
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
				remind.setText(cur.getString(cur
						.getColumnIndex("text")));
				remind.setMessage(cur.getString(cur
						.getColumnIndex("message")));
				remind.setTalk(cur.getString(cur
						.getColumnIndex("talk")));
				remind.setUsername(cur.getString(cur
						.getColumnIndex("username")));
				remind.setTitle(cur.getString(cur
						.getColumnIndex("title")));
				// message_id is declared INTEGER and read with getInt, unlike the text columns
				// read as strings.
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
			// Version 1 of a file named after the table; a higher number triggers onUpgrade, which
			// drops and rebuilds the table, losing its rows.
			super(context, "MOOD_TABLE", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createDB(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists MOOD_TABLE"); // 删除旧表
			createDB(db); // 创建新表
		}

		/** 创建数据库表 */
		private void createDB(SQLiteDatabase db) {
			// VARCHAR lengths are not enforced by SQLite, so text longer than 100 characters is
			// still stored in full.
			String sql = "CREATE TABLE MOOD_TABLE("
					+ "[_id] INTEGER PRIMARY KEY autoincrement," // 自增ID
					+ "[username] VARCHAR(20)," // 昵称
					+ "[create_time] VARCHAR(20)," // 添加时间
					+ "[text] VARCHAR(100)," // 发表的内容
					+ "[message] VARCHAR(100)," // 评论内容
					+ "[talk] VARCHAR(100)," // 说说内容
					+ "[title] VARCHAR(20)," // 类型
					+ "[message_id] INTEGER," //消息的id
					+ "[user_id] VARCHAR(20)," // 用户id
					+ "[headPic] VARCHAR(100)," // 头像
					+ "[status] VARCHAR(20)" // 消息支持
					+ ");";
			db.execSQL(sql);
		}
	}
}
