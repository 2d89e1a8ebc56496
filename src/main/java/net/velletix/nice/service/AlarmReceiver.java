/*
 * Shows a long toast saying the set alarm time has arrived for every broadcast it gets; the intent
 * itself is never read.
 */
package net.velletix.nice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "你设置的闹铃时间到了", Toast.LENGTH_LONG).show();
		
	}

}
