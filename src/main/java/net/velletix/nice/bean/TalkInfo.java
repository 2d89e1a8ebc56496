/*
 * Holds one comment or mention message, and parseToDBEntity turns it into a ContentValues row for
 * a database insert or update. It carries the text, talk and message fields.
 */
package net.velletix.nice.bean;

import android.content.ContentValues;

/**
 * 评论我的(MSG_TABLE)与提到我的(MOOD_TABLE)消息
 */
public class TalkInfo {
	/**
	 * id is not written by parseToDBEntity.
	 */
	private int id;
	private String userid;
	private String headPic;
	private String createTime;
	private String text;
	private String title;
	private String username;
	private String talk;
	private String message;
	private String status;
	private int message_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTalk() {
		return talk;
	}

	public void setTalk(String talk) {
		this.talk = talk;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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
	 * Writes every field except id: createTime goes to create_time and userid to user_id, and
	 * message_id is stored as an int.
	 */
	public ContentValues parseToDBEntity() {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("create_time", createTime);
		values.put("text", text);
		values.put("message", message);
		values.put("talk", talk);
		values.put("title", title);
		values.put("message_id", message_id);
		values.put("user_id", userid);
		values.put("headPic", headPic);
		values.put("status", status);
		return values;
	}

}
