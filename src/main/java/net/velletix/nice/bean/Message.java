/*
 * Holds one customer-service chat message: sender name and content text.
 */
package net.velletix.nice.bean;

/**
 * 客服对话的一条消息
 */
public class Message {
	private String username;
	private String content;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
