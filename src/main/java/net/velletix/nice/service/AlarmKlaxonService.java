/*
 * Receives an alarm broadcast, shows a long toast, and opens AlarmDialogActivity, passing on the
 * alarm's "id" extra so the dialog knows which alarm fired.
 */
package net.velletix.nice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import net.velletix.nice.activity.AlarmDialogActivity;

public class AlarmKlaxonService extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing "id" key reads as 0, since Bundle.getInt defaults to 0.
		int id = intent.getExtras().getInt("id");
		Toast.makeText(context, "闹钟被触发", Toast.LENGTH_LONG).show();
		Intent alarmIntent = new Intent(context, AlarmDialogActivity.class);
		alarmIntent.putExtra("id", id);
		Log.e("id", id + "");
		// NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP finishes
		// activities above an existing dialog instance.
		alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(alarmIntent);

	}

}
