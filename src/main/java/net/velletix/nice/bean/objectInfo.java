/*
 * A mutable holder of four strings, cate_id, desc, image and tag. No field is checked or given a
 * default, and each one is read and set only through its own getter and setter.
 */
package net.velletix.nice.bean;

/**
 * 话题中心的一个话题
 */
public class objectInfo {
	private String cate_id;
	private String desc;
	private String image;
	private String tag;

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
