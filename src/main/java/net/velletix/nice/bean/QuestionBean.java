/*
 * Holds one question's id, title, description, answer and answer time as strings. The title,
 * description and answer setters replace null or empty input with placeholder text, and the
 * description is also prefixed with a label. The id and answer time are stored as given. The class
 * is Serializable so instances can be written out and read back.
 */
package net.velletix.nice.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable{

	/**
	 * This fixed serialVersionUID decides whether previously serialized instances still
	 * deserialize after the fields change.
	 */
	private static final long serialVersionUID = 7299552056943639325L;
	private String question_id;
	private String question_title;
	private String question_descript;
	private String question_answer;
	private String question_answertime;
	public String getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}
	public String getQuestion_title() {
		return question_title;
	}
	public void setQuestion_title(String question_title) {
		// Null or empty becomes a placeholder title, so after this setter runs the getter never
		// returns null.
		if(question_title == null || question_title.equals(""))
			question_title = "暂无标题~";
		this.question_title = question_title;
	}
	public String getQuestion_descript() {
		return question_descript;
	}
	public void setQuestion_descript(String question_descript) {
		if(question_descript == null || question_descript.equals(""))
			question_descript = "暂无描述~";		
		// The label prefix is added after the placeholder check, so an empty description is stored
		// as "问题描述：暂无描述~". Passing a stored value back in adds the prefix a second time.
		question_descript = "问题描述：" + question_descript;
		this.question_descript = question_descript;
	}
	public String getQuestion_answer() {
		return question_answer;
	}
	public void setQuestion_answer(String question_answer) {
		if(question_answer == null || question_answer.equals(""))
			question_answer = "暂无描述~";
		this.question_answer = question_answer;
	}
	public String getQuestion_answertime() {
		return question_answertime;
	}
	public void setQuestion_answertime(String question_answertime) {
		this.question_answertime = question_answertime;
	}
	/**
	 * A static accessor that returns the serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
