/*
 * Holds TalkInfo records in MSG_TABLE, in a database file named after the table, using the same
 * column names as the mood table but kept in a separate file. Each public method asks the inner
 * helper for the database, which runs createDB the first time the file is created, and then issues
 * one statement. Inserts and updates take their values from TalkInfo.parseToDBEntity, and
 * getReminds rebuilds one TalkInfo per row by looking columns up by name. All methods lock on the
 * MsgDAO instance, so calls through the same object never overlap.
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

public class MsgDAO {
	/**
	 * Opens, and when the file is new creates, the MSG_TABLE database for each call.
	 */
	public RemindDBHelper mDBHelper;
	private final static String MSG_TABLE = "MSG_TABLE";

	/** 构造方法 */
	public MsgDAO(Context context) {
		mDBHelper = new RemindDBHelper(context);
	}

	/** 增加Remind到数据库 */
	public synchronized long addRemind(TalkInfo remind) {
		// Each key from parseToDBEntity has to be a MSG_TABLE column for the insert to succeed.
		ContentValues values = remind.parseToDBEntity();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// The result is the new _id, or -1 if the row could not be inserted.
		long temp = db.insert(MSG_TABLE, null, values);
		db.close();
		return temp;
	}

	/** 删除Remind */
	public synchronized int deleteRemind(long remindID) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// The id is concatenated into the clause: deleteRemind(9) runs _id=9 and returns 1 if the
		// row existed, otherwise 0.
		int temp = db.delete(MSG_TABLE, "_id=" + remindID, null);
		db.close();
		return temp;
	}

	public synchronized int deleteRemind() {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Clears the whole table; AUTOINCREMENT means ids are not reused afterwards.
		int temp = db.delete(MSG_TABLE, null, null);
		db.close();
		return temp;
	}

	/** 更新Remind到数据库 */
	public synchronized int updateRemind(TalkInfo remind, Context context) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		ContentValues values = remind.parseToDBEntity();
		// Updates only the row whose _id equals the bean's id and returns how many rows changed, 0
		// if none.
		int temp = db.update(MSG_TABLE, values,
				"_id=" + remind.getId(),
				null);
		return temp;
	}

	/** 查询数据库得到Remind列表 */
	public synchronized List<TalkInfo> getReminds() {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cur = db.rawQuery("select * from MSG_TABLE", null);
		List<TalkInfo> remindList = null;
		// An empty result keeps the list null, so a caller must check for null before iterating.
		if (cur != null && cur.moveToFirst()) {
			remindList = new ArrayList<TalkInfo>();
			do {
				TalkInfo remind = new TalkInfo();
				// Each name must exist in createDB; an unknown one makes getColumnIndex return -1.
				remind.setStatus(cur.getString(cur.getColumnIndex("status")));
				remind.setId(cur.getInt(cur.getColumnIndex("_id")));
				remind.setUserid(cur.getString(cur.getColumnIndex("user_id")));
				remind.setCreateTime(cur.getString(cur
						.getColumnIndex("create_time")));
				remind.setHeadPic(cur.getString(cur.getColumnIndex("headPic")));
				remind.setText(cur.getString(cur.getColumnIndex("text")));
				remind.setMessage(cur.getString(cur.getColumnIndex("message")));
				remind.setUsername(cur.getString(cur.getColumnIndex("username")));
				remind.setTitle(cur.getString(cur.getColumnIndex("title")));
				remind.setMessage_id(cur.getInt(cur
						.getColumnIndex("message_id")));
				remind.setTalk(cur.getString(cur.getColumnIndex("talk")));
				remindList.add(remind);

			} while (cur.moveToNext());
		}
		cur.close();
		db.close();
		return remindList;
	}

	public class RemindDBHelper extends SQLiteOpenHelper {

		public RemindDBHelper(Context context) {
			// The database file shares the table's name at version 1; raising the version routes
			// to onUpgrade.
			super(context, "MSG_TABLE", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createDB(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping the table wipes every stored message before the schema is rebuilt.
			db.execSQL("drop table if exists MSG_TABLE"); // 删除旧表
			createDB(db); // 创建新表
		}

		/** 创建数据库表 */
		private void createDB(SQLiteDatabase db) {
			// SQLite treats VARCHAR as text and ignores its length, so a 150-character comment is
			// kept whole.
			String sql = "CREATE TABLE MSG_TABLE("
					+ "[_id] INTEGER PRIMARY KEY autoincrement," // 自增ID
					+ "[username] VARCHAR(20)," // 昵称
					+ "[create_time] VARCHAR(20)," // 添加时间
					+ "[text] VARCHAR(100)," // 回复的内容
					+ "[talk] VARCHAR(100)," // 说说内容
					+ "[title] VARCHAR(20)," // 类型
					+ "[user_id] VARCHAR(20)," // 用户id
					+ "[message_id] INTEGER," //消息的id
					+ "[message] VARCHAR(100)," // 评论内容
					+ "[headPic] VARCHAR(100)," // 头像
					+ "[status] VARCHAR(20)" // 消息支持
					+ ");";
			db.execSQL(sql);
		}
	}
}
