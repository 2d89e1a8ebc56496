/*
 * Holds one content string, read and written through its getter and setter.
 */
package net.velletix.nice.bean;

public class TopicBean {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
