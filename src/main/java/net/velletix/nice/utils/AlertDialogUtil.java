/*
 * Shows an alert built from the given context with a fixed title, the body as its message, and one
 * button that only dismisses it.
 */
package net.velletix.nice.utils;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogUtil
{
	public static void showDialog(Context context, String body)
	{
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("友情提示！");
		builder.setMessage(body);
		builder.setNegativeButton("确定", null);
		builder.create().show();
	}
}
