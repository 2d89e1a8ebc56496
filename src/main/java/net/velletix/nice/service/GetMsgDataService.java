/*
 * Started service whose only work is to build a MessageGetData around itself on each start
 * command. Binding is refused, since onBind returns null. The other lifecycle methods only log and
 * defer to Service.
 */
package net.velletix.nice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import net.velletix.nice.biz.MessageGetData;

public class GetMsgDataService extends Service {
	private static String LOG_E = "获得消息Service";

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(LOG_E, "GetMsgDataService->onBind()");
		return null;
	}

	@Override
	public void onCreate() {
		Log.e(LOG_E, "GetMsgDataService->onCreate()");
		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(LOG_E, "GetMsgDataService->onStartCommand()");
		// Every start command builds a new MessageGetData bound to this service, and the object is
		// not kept.
		new MessageGetData(GetMsgDataService.this);
		
		// Returns the superclass's default start mode, so restart after the process is killed
		// follows Service's default rather than a chosen policy.
		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onDestroy() {
		Log.e(LOG_E, "GetMsgDataService->onDestroy()");
		super.onDestroy();
	}
}
