/*
 * Holds content text, a position, a result code and a state, with plain getters and setters only.
 */
package net.velletix.nice.bean;

public class MsgForPDBean {
	private String content;
	private int position;
	private int rCode;
	private int state;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getrCode() {
		return rCode;
	}

	public void setrCode(int rCode) {
		this.rCode = rCode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
