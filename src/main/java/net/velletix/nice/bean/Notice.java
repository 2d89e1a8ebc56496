/*
 * Holds one system notice, and parseToDBEntity turns it into a ContentValues row for a database
 * insert or update.
 */
package net.velletix.nice.bean;

import android.content.ContentValues;

/**
 * 系统通知(NTC_TABLE)
 */
public class Notice {
	private int id;
	private String createtime;
	private String title;
	private String text;
	private String status;
	private int message_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	/**
	 * Writes create_time, title, text, message_id and status; id is left out and there are no user
	 * columns.
	 */
	public ContentValues parseToDBEntity() {
		ContentValues values = new ContentValues();
		values.put("create_time", createtime);
		values.put("title", title);
		values.put("text", text);
		values.put("message_id", message_id);
		values.put("status", status);
		return values;
	}

}
