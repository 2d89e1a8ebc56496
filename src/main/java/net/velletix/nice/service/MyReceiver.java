/*
 * Handles JPush broadcasts by switching on the intent action. Registration ids, connection changes
 * and rich-push callbacks are only logged. Custom messages raise a system notification when their
 * mood_id equals the id held by the NiceUserInfo singleton. Received notifications refresh data
 * through MessageGetData and rebroadcast an app action, while opened notifications launch the
 * matching screen. Both notification branches key off the exact alert text, and every launch goes
 * through startNewActivity for its flags.
 */
package net.velletix.nice.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import net.velletix.nice.R;
import net.velletix.nice.activity.FansAddActivity;
import net.velletix.nice.activity.GetDiamondActivity;
import net.velletix.nice.activity.HomeActivity;
import net.velletix.nice.activity.RecommendActivity;
import net.velletix.nice.activity.SubmitFeedbackActivity;
import net.velletix.nice.activity.TalkToMeActivity;
import net.velletix.nice.activity.TalkWithActivity;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.biz.MessageGetData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Actions are compared from the constant side, so an intent with a null action falls
		// through every branch without error.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: MESSAGE" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: EXTRA" + bundle.getString(JPushInterface.EXTRA_EXTRA));
			Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: TITLE" + bundle.getString(JPushInterface.EXTRA_TITLE));
			Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: ALERT" + bundle.getString(JPushInterface.EXTRA_ALERT));
			Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: STATUS" + bundle.getString(JPushInterface.ACTION_STATUS));
			Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: MESSAGE" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// moodId stays null if the extra is not valid JSON or has no "mood_id", and then
			// nothing is shown.
			String moodId = null;
			try {
				JSONObject jsonObject = new JSONObject(bundle
						.getString(JPushInterface.EXTRA_EXTRA));
				moodId = jsonObject.getString("mood_id");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			NiceUserInfo info = NiceUserInfo.getInstance();
			Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: 用户ID" + info.getUId());
			Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: 传下来的ID" + moodId);
			// Both ids must be present and match as text: mood_id "42" with user id "42" notifies,
			// while "42" against "7" does nothing.
			if (moodId != null && info.getUId() != null) {
				if (moodId.equals(info.getUId())) {
					NotificationManager mNotificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					int icon = R.drawable.ic_launcher;
					long when = System.currentTimeMillis();
					CharSequence contentText = bundle
							.getString(JPushInterface.EXTRA_ALERT);
					// The alert text serves as both the ticker and the notification body.
					Notification notification = new Notification(icon,
							contentText, when);
					CharSequence contentTitle = "减肥宝";
					// AUTO_CANCEL removes the notification once tapped; DEFAULT_ALL adds the
					// default sound, vibration and lights.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults = Notification.DEFAULT_ALL;
					// display the notification,
					// and if user click on it, it would point to your
					// activity.
					Intent i = new Intent(context, HomeActivity.class);
					// Request code 0 with flags 0 gives every call the same PendingIntent
					// identity, always opening HomeActivity.
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, 0, i, 0);
					notification.setLatestEventInfo(context, contentTitle,
							contentText, contentIntent);
					// The fixed id 1 makes a newer matching message replace the one already shown
					// instead of stacking.
					mNotificationManager.notify(1, notification);
				}
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.e(TAG,
					"[MyReceiver] 接受通知消息:"
							+ bundle.getString(JPushInterface.EXTRA_ALERT));
			// One action-less intent is shared; only the branch that matches sets an action on it
			// and sends it.
			Intent broadcastIntent = new Intent();

			// Alert text must match these strings exactly. Each match refreshes data through
			// MessageGetData with a type code and then broadcasts its own action. Alerts that match
			// nothing do neither.
			if (bundle.getString(JPushInterface.EXTRA_ALERT) // 收到钻石
					.equals("您收到一颗钻石")) {
				// The second argument picks which data MessageGetData refreshes; each of the five
				// codes pairs with the one action set just below it.
				new MessageGetData(context, "dig");
				broadcastIntent.setAction("diamond_action");
				context.sendBroadcast(broadcastIntent);

			} else if (bundle.getString(JPushInterface.EXTRA_ALERT) // 有人评论了您的动态
					.equals("有人评论了您的动态")) {
				new MessageGetData(context, "msg");
				broadcastIntent.setAction("comment_action");
				context.sendBroadcast(broadcastIntent);
			} else if (bundle.getString(JPushInterface.EXTRA_ALERT)// 有人推荐了您的动态
					.equals("有人推荐了您的动态")) {
				new MessageGetData(context, "rmd");
				broadcastIntent.setAction("rmd_action");
				context.sendBroadcast(broadcastIntent);
			} else if (bundle.getString(JPushInterface.EXTRA_ALERT)// 您在评论中被提及
					.equals("您在评论中被提及")) {
				new MessageGetData(context, "mood");
				broadcastIntent.setAction("witmme_action");
				context.sendBroadcast(broadcastIntent);
			} else if (bundle.getString(JPushInterface.EXTRA_ALERT)// 您有一个新粉丝
					.equals("您有一个新粉丝")) {
				new MessageGetData(context, "cen");
				broadcastIntent.setAction("fans_action");
				context.sendBroadcast(broadcastIntent);
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			// These texts are the received branch's; "您收到一条新的消息" is handled only here.
			if (bundle.getString(JPushInterface.EXTRA_ALERT) // 收到钻石
					.equals("您收到一颗钻石")) {
				// Each match opens one screen through startNewActivity; an alert matching none of
				// these opens nothing.
				startNewActivity(context, GetDiamondActivity.class);
			} else if (bundle.getString(JPushInterface.EXTRA_ALERT) // 有人评论了您的动态
					.equals("有人评论了您的动态")) {
				startNewActivity(context, TalkToMeActivity.class);
			} else if (bundle.getString(JPushInterface.EXTRA_ALERT)// 有人推荐了您的动态
					.equals("有人推荐了您的动态")) {
				startNewActivity(context, RecommendActivity.class);

			} else if (bundle.getString(JPushInterface.EXTRA_ALERT)// 您在评论中被提及
					.equals("您在评论中被提及")) {
				startNewActivity(context, TalkWithActivity.class);

			} else if (bundle.getString(JPushInterface.EXTRA_ALERT)// 您有一个新粉丝
					.equals("您有一个新粉丝")) {
				startNewActivity(context, FansAddActivity.class);

			} else if (bundle.getString(JPushInterface.EXTRA_ALERT)// 收到新的消息
					.equals("您收到一条新的消息")) {
				startNewActivity(context, SubmitFeedbackActivity.class);

			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// Reads from the intent rather than the bundle, defaulting to false when the extra is
			// absent.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		}
	}

	// 打开自定义的Activity
	private void startNewActivity(Context context, Class<?> newActivity) {
		// FLAG_ACTIVITY_NEW_TASK is required since a receiver's context is not an activity;
		// CLEAR_TOP brings an existing instance forward by finishing the activities above it.
		Intent i = new Intent(context, newActivity);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}
}
