/*
 * Reads the app's version name and manifest meta-data through PackageManager, and returns fixed
 * strings for the register channel and the app type. A failed package lookup yields an empty
 * string.
 */
package net.velletix.nice.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfoUtil {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 注册渠道: 安卓客户端
	 */
	public static String getRegisterChannel(Context context) {
		return "android";
	}

	public static String getAppType(Context context) {
		return "1";
	}

	public static String getMetaData(String key, Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle gives "", but a missing key gives "null", because
			// String.valueOf on a null Object returns that text.
			return info.metaData == null ? "" : String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
