/*
 * Pairs a cate_id and a tag with an org.json JSONArray. setArray stores the given array reference,
 * so later changes made through the caller's reference show up here.
 */
package net.velletix.nice.bean;

import org.json.JSONArray;

public class objectListInfo {
	private String cate_id;
	private String tag;
	private JSONArray array;
	
	
	
	public String getCate_id() {
		return cate_id;
	}
	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}
	public String getTag() {
		return tag;
	}
	public JSONArray getArray() {
		return array;
	}
	public void setArray(JSONArray array) {
		this.array = array;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	/**
	 * Uses string concatenation, so an unset field prints as "null" and the array prints as its
	 * JSON text.
	 */
	@Override
	public String toString() {
		return "objectListInfo [cate_id=" + cate_id + ", tag=" + tag
				+ ", array=" + array + "]";
	}
	
	
}
