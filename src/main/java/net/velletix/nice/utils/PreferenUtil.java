/*
 * Wraps the app's private "nice" SharedPreferences in typed getters and setters, one key per
 * value: login state, the member's profile fields, the visitor's profile fields, a temporary uid,
 * two flags and a background number. Each setter writes through commit, so the value is stored
 * before the setter returns, and any instance opened on the same file reads it back. String
 * getters return "" for a key never written. Login state defaults to 游客, the two flags default to
 * true and the background defaults to 1. Member keys (uid, user_*) and visitor keys (visit_*) are
 * separate, so switching the login state leaves both sets in place.
 */
package net.velletix.nice.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenUtil {
	private SharedPreferences sp;

	public PreferenUtil(Context context) {
		sp = context.getSharedPreferences("nice", Context.MODE_PRIVATE);
	}

	private String get(String key) {
		// A missing key reads as the empty string, so callers test for "" and never get null here.
		return sp.getString(key, "");
	}

	private void put(String key, String value) {
		// commit writes synchronously before returning. Its success flag is not passed back to the
		// caller.
		sp.edit().putString(key, value).commit();
	}

	/** "会员" 或 "游客" */
	public String getLoginState() {
		// Reads the key directly instead of through get, so an unset state defaults to 游客 instead
		// of "".
		return sp.getString("login_state", "游客");
	}

	public void setLoginState(String state) {
		put("login_state", state);
	}

	public String getUID() {
		return get("uid");
	}

	public void setUid(String uid) {
		put("uid", uid);
	}

	public String getUserName() {
		return get("user_name");
	}

	public void setUserName(String name) {
		put("user_name", name);
	}

	public String getUserPwd() {
		return get("user_pwd");
	}

	public void setUserPwd(String pwd) {
		put("user_pwd", pwd);
	}

	public String getUserDel() {
		return get("user_del");
	}

	public void setUserDel(String declaration) {
		put("user_del", declaration);
	}

	public String getUserHeadPic() {
		return get("user_head_pic");
	}

	public void setUserHeadPic(String headPic) {
		put("user_head_pic", headPic);
	}

	public String getVisitUid() {
		return get("visit_uid");
	}

	public void setVisitUid(String uid) {
		put("visit_uid", uid);
	}

	public String getVisitName() {
		return get("visit_name");
	}

	public void setVisitName(String name) {
		put("visit_name", name);
	}

	public String getVisitPwd() {
		return get("visit_pwd");
	}

	public void setVisitPwd(String pwd) {
		put("visit_pwd", pwd);
	}

	public String getVisitDel() {
		return get("visit_del");
	}

	public void setVisitDel(String declaration) {
		put("visit_del", declaration);
	}

	public String getVisitHeadPic() {
		return get("visit_head_pic");
	}

	public void setVisitHeadPic(String headPic) {
		put("visit_head_pic", headPic);
	}

	public boolean getIsLoginFirst() {
		// Stays true until false is stored, so a fresh install reads as a first login.
		return sp.getBoolean("is_login_first", true);
	}

	public void setIsLoginFirst(boolean first) {
		sp.edit().putBoolean("is_login_first", first).commit();
	}

	public boolean getPropell() {
		return sp.getBoolean("propell", true);
	}

	public void setPropell(boolean propell) {
		sp.edit().putBoolean("propell", propell).commit();
	}

	public String getTempUID() {
		return get("temp_uid");
	}

	public void setTempUID(String uid) {
		put("temp_uid", uid);
	}

	/** 背景 1..6 */
	public int getBackground() {
		// Defaults to 1, the low end of the range noted above. The stored value is not
		// range-checked in this class.
		return sp.getInt("backgroud", 1);
	}

	public void setBackground(int background) {
		sp.edit().putInt("backgroud", background).commit();
	}
}
