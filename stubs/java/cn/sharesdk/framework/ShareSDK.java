/*
 * Stand-in for ShareSDK (share and third-party sign-in), which no registry serves. No platform
 * app or web page is reached: a sign-in completes only with an account that the run or a test
 * sets with setAccount, and otherwise cancels.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	static HashMap<String, String[]> accounts = new HashMap<String, String[]>();

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name);
	}

	/** The account a sign-in on that platform completes with; null removes it. */
	public static void setAccount(String platform, String userId, String nickname) {
		if (userId == null) {
			accounts.remove(platform);
		} else {
			accounts.put(platform, new String[] { userId, nickname });
		}
	}
}
