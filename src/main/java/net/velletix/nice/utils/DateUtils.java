/*
 * Turns server timestamps in seconds into minute-precision dates in the device's default time
 * zone.
 */
package net.velletix.nice.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * 服务器时间为秒
	 */
	public static String getDateToString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000));
	}
}
