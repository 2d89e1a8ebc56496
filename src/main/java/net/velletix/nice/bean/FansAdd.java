/*
 * Holds one new-fan message, and parseToDBEntity turns it into a ContentValues row. It has no text
 * field, unlike Diamond and TalkInfo.
 */
package net.velletix.nice.bean;

import android.content.ContentValues;

/**
 * 新粉丝消息(CEN_TABLE)
 */
public class FansAdd {
	/**
	 * id is not written by parseToDBEntity.
	 */
	private int id;
	private String userid;
	private String headPic;
	private String createTime;
	private String title;
	private String username;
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
	 * userid goes to column user_id and createTime to create_time; message_id is stored as an int
	 * and id is left out.
	 */
	public ContentValues parseToDBEntity() {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("create_time", createTime);
		values.put("user_id", userid);
		values.put("title", title);
		values.put("message_id", message_id);
		values.put("headPic", headPic);
		values.put("status", status);
		return values;
	}

}
