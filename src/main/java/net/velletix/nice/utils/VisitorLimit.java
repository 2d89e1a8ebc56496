/*
 * Compares the saved login state with the fixed marker "游客"; on a match it shows
 * VisitorLimitDialog over the given activity and returns true, otherwise false.
 */
package net.velletix.nice.utils;

import android.app.Activity;

import net.velletix.nice.widget.VisitorLimitDialog;

public class VisitorLimit {

	public static boolean isVisitor(Activity context) {
		boolean flag = false;
		PreferenUtil pu = new PreferenUtil(context);
		String loginState = pu.getLoginState();
		if (loginState.equals("游客")) {
			VisitorLimitDialog visitorLimitDialog = new VisitorLimitDialog(
					context);
			visitorLimitDialog.show();
			flag = true;
		}
		return flag;
	}
}
