/*
 * Pairs a text label with a drawable resource ID.
 */
package net.velletix.nice.bean;

public class FaceViewBean {
	private String label;
	private int drawableRes;

	public FaceViewBean(String label, int drawableRes) {
		this.label = label;
		this.drawableRes = drawableRes;
	}
}
