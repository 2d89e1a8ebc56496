/*
 * Holds two int values, emotionPos and emotionId, through plain getters and setters; both read 0
 * until set.
 */
package net.velletix.nice.bean;

public class EmotionBean {
	private int emotionPos;
	private int emotionId;
	public int getEmotionPos() {
		return emotionPos;
	}
	public void setEmotionPos(int emotionPos) {
		this.emotionPos = emotionPos;
	}
	public int getEmotionId() {
		return emotionId;
	}
	public void setEmotionId(int emotionId) {
		this.emotionId = emotionId;
	}
	
	
}
