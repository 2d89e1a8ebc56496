/*
 * Stand-in for Baidu's Frontia cloud SDK, which no registry serves. The app only initialises it;
 * nothing else of it is used, so init does nothing and reports success.
 */
package com.baidu.frontia;

import android.content.Context;

public class Frontia {

	public static boolean init(Context context, String apiKey) {
		return true;
	}
}
