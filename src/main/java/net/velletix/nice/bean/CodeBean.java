/*
 * Holds an access token, a refresh token and an openid as plain strings, each with a getter and
 * setter whose names are shorter than the field names.
 */
package net.velletix.nice.bean;

public class CodeBean {
	private String access_token;
	private String refresh_token;
	private String openid;
	
	public void setAccess(String access){
		this.access_token = access;
	}
	public String getAccess(){
		return this.access_token;
	}
	public void setRefresh(String refresh){
		this.refresh_token = refresh;
	}
	public String getRefresh(){
		return this.refresh_token;
	}
	public void setOpenId(String id){
		this.openid = id;
	}
	public String getOpenId(){
		return this.openid;
	}
}
