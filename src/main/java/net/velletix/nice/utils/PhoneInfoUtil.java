/*
 * Reads the default display's width in pixels by filling a fresh DisplayMetrics through the
 * activity's window manager.
 */
package net.velletix.nice.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class PhoneInfoUtil {

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
