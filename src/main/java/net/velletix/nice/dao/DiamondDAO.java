/*
 * Persists Diamond records in DIAMOND_TABLE, inside a database file with the same name, where the
 * user column is named userid and a text column holds the content. Every public method fetches the
 * database from the inner helper, which runs createDB when the file is first made, then executes a
 * single statement. getReminds maps each row back into a new Diamond by column name, so the keys
 * parseToDBEntity writes and the names read there must both match createDB. All methods share the
 * instance lock, which orders callers that use the same DiamondDAO.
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

public class DiamondDAO {

	public RemindDBHelper mDBHelper;
	private final static String DIAMOND_TABLE = "DIAMOND_TABLE";

	public DiamondDAO(Context context) {
		mDBHelper = new RemindDBHelper(context);
	}

	/** 增加Remind到数据库 */
	public synchronized long addRemind(Diamond remind) {
		// Values are built before the database is opened, so an exception from parseToDBEntity
		// leaves no handle behind.
		ContentValues values = remind.parseToDBEntity();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Returns the new row's _id, or -1 when the insert fails, for example when a key names no
		// column.
		long temp = db.insert(DIAMOND_TABLE, null, values);
		db.close();
		return temp;
	}

	/** 删除Remind */
	public synchronized int deleteRemind(long remindID) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// deleteRemind(12) builds the clause _id=12 and returns 1 if that row was there, 0 if it
		// was already gone.
		int temp = db.delete(DIAMOND_TABLE, "_id=" + remindID, null);
		db.close();
		return temp;
	}

	public synchronized int deleteRemind() {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// No where clause, so every row goes; AUTOINCREMENT keeps new ids above any id issued
		// before.
		int temp = db.delete(DIAMOND_TABLE, null, null);
		db.close();
		return temp;
	}

	/** 更新Remind到数据库 */
	public synchronized int updateRemind(Diamond remind, Context context) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		ContentValues values = remind.parseToDBEntity();
		// Returns rows changed; an id never stored gives 0 and adds nothing.
		int temp = db.update(DIAMOND_TABLE, values,
				"_id=" + remind.getId(), null);
		return temp;
	}

	/** 查询数据库得到Remind列表 */
	public synchronized List<Diamond> getReminds() {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cur = db.rawQuery("select * from DIAMOND_TABLE", null);
		List<Diamond> remindList = null;
		// An empty table leaves the list null, and null is what callers receive.
		if (cur != null && cur.moveToFirst()) {
			remindList = new ArrayList<Diamond>();
			do {
				Diamond remind = new Diamond();
				remind.setStatus(cur.getString(cur
						.getColumnIndex("status")));
				remind.setId(cur.getInt(cur
						.getColumnIndex("_id")));
				// This table's user column is userid, not the user_id used by the fan and mood
				// tables.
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
			// The file name equals the table name, so this table has its own database file and its
			// own version counter.
			super(context, "DIAMOND_TABLE", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createDB(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Recreating the table discards every stored row; it only runs once the constructor's
			// version rises above 1.
			db.execSQL("drop table if exists DIAMOND_TABLE"); // 删除旧表
			createDB(db); // 创建新表
		}

		/** 创建数据库表 */
		private void createDB(SQLiteDatabase db) {
			String sql = "CREATE TABLE DIAMOND_TABLE("
					+ "[_id] INTEGER PRIMARY KEY autoincrement," // 自增ID
					+ "[username] VARCHAR(20)," // 钻石昵称
					+ "[create_time] VARCHAR(20)," // 添加时间
					+ "[text] VARCHAR(100)," // 内容
					+ "[userid] VARCHAR(20)," // 用户id
					+ "[title] VARCHAR(20)," // 类型  头像
					+ "[message_id] INTEGER," //消息的id
					+ "[headPic] VARCHAR(100)," // 头像
					+ "[status]  VARCHAR(20)" // 消息支持
					+ ");";
			db.execSQL(sql);
		}
	}
}
