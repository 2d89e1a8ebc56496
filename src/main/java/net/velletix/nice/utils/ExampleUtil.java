/*
 * Shows a short toast with the given text in the given context.
 */
package net.velletix.nice.utils;

import android.content.Context;
import android.widget.Toast;

public class ExampleUtil {

	public static void showToast(String toast, Context context) {
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}
}
