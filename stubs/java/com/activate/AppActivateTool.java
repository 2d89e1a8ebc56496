/*
 * Stand-in for the com.activate install-activation SDK, which no registry serves. It reports app
 * starts and logins to its maker; the app reads nothing back, so here both calls do nothing.
 */
package com.activate;

import android.app.Activity;

public class AppActivateTool {

	public static void doStartActivate(Activity activity) {
	}

	public static void doDoActivate(Activity activity, String action) {
	}
}
