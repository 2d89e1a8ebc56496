/*
 * Reports whether the active network is connected; otherwise it shows a toast and returns false. A
 * missing ConnectivityManager counts as no network.
 */
package net.velletix.nice.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetWorkHelper {

	/**
	 * 检查网络, 无网络时提示
	 */
	public static boolean chkNetConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		Toast.makeText(context, "网络连接不可用", Toast.LENGTH_SHORT).show();
		return false;
	}
}
