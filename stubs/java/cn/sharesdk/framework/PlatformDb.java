/* Stand-in for ShareSDK's PlatformDb (see ShareSDK): the signed-in account's fields. */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	private HashMap<String, String> values = new HashMap<String, String>();

	public String getUserId() {
		return values.get("userID");
	}

	public String get(String key) {
		return values.get(key);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}
}
