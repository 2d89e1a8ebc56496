/*
 * Builds a request signature from today's local date alone, so every request on the same day
 * carries the same value.
 */
package net.velletix.nice.utils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MD5Utils {

	/**
	 * 请求签名: 当天日期(yyyyMMdd)的MD5
	 */
	public static String getSign() {
		try {
			String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(day.getBytes("UTF-8"))) {
				// %02x gives two lowercase hex digits per byte, so the result is 32 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure gives an empty sign.
			return "";
		}
	}
}
