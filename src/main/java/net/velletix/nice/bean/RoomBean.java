/*
 * Holds one post shown in a message list: the author's ids, name and picture, the time, content,
 * mood and transfer ids, an image, and the counts of diggs, comments and views. Several accessors
 * are named differently from the fields they touch: user_name goes through get/setNickname, time
 * through get/setMessageTime, content through get/setMessageContent, and pic through
 * get/setBigPic. Every setter stores its argument as given, with no checks. The class is
 * Serializable with a fixed serialVersionUID.
 */
package net.velletix.nice.bean;

import java.io.Serializable;

public class RoomBean implements Serializable{

	/**
	 * Adding, removing or retyping fields affects whether instances serialized earlier can be read
	 * back under this unchanged id.
	 */
	private static final long serialVersionUID = -8975044978461198421L;
	/**
	 * user_id and user_id_real are set separately, through setUid and setUidReal, so one can be
	 * present without the other.
	 */
	private String user_id;
	private String user_id_real;
	private String is_transfer;
	private String head_pic;
	private String user_name;
	private String time;
	private String content;
	private String mood_id;
	private String mood_id_real;
	private String transfer_id;
	private String pic;
	/**
	 * These three counters and self_transfer are ints and read 0 until set, whereas view_num is a
	 * String and reads null until set.
	 */
	private int digg_status;
	private int digg_num;
	private int comment_num;
	private String view_num;
	private int self_transfer;
	
	
	
	public String getMoodIdReal() {
		return mood_id_real;
	}
	public void setMoodIdReal(String mood_id_real) {
		this.mood_id_real = mood_id_real;
	}
	public int getSelfTransfer(){
		return self_transfer;
	}
	public void setSelfTransfer(int self){
		this.self_transfer = self;
	}
	public void setUidReal(String id_real){
		this.user_id_real = id_real;
	}
	public String getUidReal(){
		return user_id_real;
	}
	public String getUid() {
		return user_id;
	}
	public void setUid(String uid) {
		this.user_id = uid;
	}
	
	public String getHeadPic() {
		return head_pic;
	}
	public void setHeadPic(String head_pic) {
		this.head_pic = head_pic;
	}
	
	public String getNickname() {
		return user_name;
	}
	public void setNickname(String nickname) {
		this.user_name = nickname;
	}
	
	public String getMessageTime() {
		return time;
	}
	public void setMessageTime(String message_time) {
		this.time = message_time;
	}
	
	public String getMessageContent() {
		return content;
	}
	public void setMessageContent(String message_content) {
		this.content = message_content;
	}
	
	public String getMoodId() {
		return mood_id;
	}
	/**
	 * The parameter is named message_id, but the value is stored in mood_id and is separate from
	 * mood_id_real.
	 */
	public void setMoodId(String message_id) {
		this.mood_id = message_id;
	}
	
	public String getBigPic() {
		return pic;
	}
	public void setBigPic(String big_pic) {
		this.pic = big_pic;
	}
	
	public int getDiggNum() {
		return digg_num;
	}
	public void setDiggNum(int diggNum) {
		this.digg_num = diggNum;
	}
	
	public int getCommentNum() {
		return comment_num;
	}
	public void setCommentNum(int commentNum) {
		this.comment_num = commentNum;
	}
	public String getViewNum(){
		return view_num;
	}
	public void setViewNum(String num){
		this.view_num = num;
	}
	public void setDiggStatus(int status){
		this.digg_status = status;
	}
	public int getDiggStatus(){
		return this.digg_status;
	}
	/**
	 * is_transfer is a String flag with a lowercase "is" in its accessor names, while
	 * self_transfer is an int.
	 */
	public void setisTransfer(String is_transfer){
		this.is_transfer = is_transfer;
	}
	public String getisTransfer(){
		return this.is_transfer;
	}
	public void setTransferId(String id){
		this.transfer_id = id;
	}
	public String getTransferId(){
		return this.transfer_id;
	}
}
