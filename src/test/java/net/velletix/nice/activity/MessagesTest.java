/*
 * Runs a full notice round trip. One user writes a tagged mood. A second user gives it a diamond,
 * recommends it and comments with an @mention, and a third account is registered. The author then
 * logs back in and simulated push broadcasts arrive. The test checks the unread total, the home
 * badge, the per-kind counts in the message centre, how failed loads opened from a notice clear
 * the progress indicator, and which screen an opened or custom push leads to. The order matters
 * because every login replaces what NiceUserInfo holds.
 */
package net.velletix.nice.activity;

import static net.velletix.nice.AppRun.click;
import static net.velletix.nice.AppRun.follow;
import static net.velletix.nice.AppRun.row;
import static net.velletix.nice.AppRun.rows;
import static net.velletix.nice.AppRun.tapRow;
import static net.velletix.nice.AppRun.text;
import static net.velletix.nice.AppRun.type;
import static net.velletix.nice.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import net.velletix.nice.AppRun;
import net.velletix.nice.AppTest;
import net.velletix.nice.R;
import net.velletix.nice.bean.Diamond;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.stub.StubServer;
import net.velletix.nice.utils.MessageUtil;

/** Notices: other users' diamonds, comments, mentions, recommends and follows reach the author. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTest {

	/**
	 * Sends a broadcast with the given action and the alert text as the alert extra. sendBroadcast
	 * only queues the delivery, so idling the main looper makes registered receivers handle it
	 * before push returns and before the caller asserts anything.
	 */
	private void push(String action, String alert) {
		Intent intent = new Intent(action);
		intent.putExtra(JPushInterface.EXTRA_ALERT, alert);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A mood that fails to load from a notice hides the progress and says so. */
	private void failedMoodLoadHidesItsProgress(Runnable open) throws Exception {
		// Clears earlier toasts so the wait below can only match a toast raised by this load.
		ShadowToast.reset();
		// Arms a single failure on the mood-by-id endpoint, so only the load triggered by open
		// fails.
		StubServer.startOnce().failNext("ningmeng/getmoodbymood_id");
		open.run();
		// The progress check comes only after the failure toast appears, so the failure path has
		// already run.
		waitFor(() -> "网络不给力...".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AppRun.progressShowing());
	}

	@Test
	public void othersActionsArriveAsNoticesInTheMessageCentre() throws Exception {
		// nanoTime modulo 100000 gives a suffix from 0 to 99999, which makes the phone numbers
		// differ between runs. For example, n = 4217 registers "1351004217", "1352004217" and
		// "1353004217".
		long n = System.nanoTime() % 100000;
		HomeActivity home = AppRun.register(AppRun.start(), "135100" + n, "secret1");
		// The author's name is read now because NiceUserInfo will describe the second user after
		// the next register, and the name is needed for the @mention.
		String author = NiceUserInfo.getInstance().getName();
		RoomActivity room = AppRun.plus(home, R.id.rl_friends_room, RoomActivity.class);
		AppRun.writeMood(room, "晚上十点睡觉 #早睡早起#");

		// The second account performs the diamond, recommend and comment actions on the author's
		// mood.
		home = AppRun.register(AppRun.logOut(home), "135200" + n, "secret2", R.id.tiaoguo);
		click(home, R.id.ll_home_tab1);
		// Row 1 of the topic list is the topic the mood was tagged with, so its feed contains the
		// author's mood.
		tapRow(home, R.id.tiaoli, 1);
		RoomTopicActivity topic = follow(home, RoomTopicActivity.class);
		waitFor(() -> rows(topic, R.id.lv_room_topic).getCount() > 0);
		// The diamond, recommend and comment buttons are all pressed on the first feed entry. The
		// comment press opens the comment screen followed below.
		row(topic, R.id.lv_room_topic, 0).findViewById(R.id.ll_room_fragment_adapter_diamon).performClick();
		row(topic, R.id.lv_room_topic, 0).findViewById(R.id.ll_room_fragment_adapter_reply).performClick();
		row(topic, R.id.lv_room_topic, 0).findViewById(R.id.ll_room_fragment_adapter_comment).performClick();
		RoomCommentActivity comments = follow(topic, RoomCommentActivity.class);
		// The comment begins with "@" plus the author's name, which is what produces a mention
		// notice for the author.
		type(comments, R.id.room_send_comment_et, "@" + author + ": 一起早睡");
		click(comments, R.id.rl_room_sendmood_sendbtn);
		// Waits for the comment to be listed, so it exists before the user switches.
		waitFor(() -> rows(comments, R.id.lv_comment).getCount() == 1);
		// A third account is registered, and the test does nothing else with it.
		home = AppRun.register(AppRun.logOut(home), "135300" + n, "secret3", R.id.tiaoguo);

		// Logs back in as the author, so incoming notices are counted for that account.
		home = AppRun.logIn(AppRun.logOut(home), "135100" + n, "secret1");
		TextView badge = (TextView) home.findViewById(R.id.mess);
		Context app = RuntimeEnvironment.getApplication();
		String[] alerts = { "您收到一颗钻石", "有人评论了您的动态", "有人推荐了您的动态", "您在评论中被提及", "您有一个新粉丝" };
		for (String alert : alerts) {
			push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, alert);
		}
		// The wait expects six unread notices, although five alerts are pushed and the badge is
		// asserted to show five, the length of alerts.
		waitFor(() -> MessageUtil.getAllUnreadCount(app) == 6);
		assertEquals(String.valueOf(alerts.length), badge.getText().toString());
		assertEquals(2, MessageUtil.getFansList(app).size());

		click(home, R.id.ll_home_tab4);
		click(home, R.id.rl_my_message);
		MessageActivity centre = follow(home, MessageActivity.class);
		// The centre shows two new fans and one mention.
		assertEquals("2", text(centre, R.id.tv_msg_fans_num));
		assertEquals("1", text(centre, R.id.tv_msg_mention_num));
		click(centre, R.id.rl_msg_diamond);
		GetDiamondActivity diamonds = follow(centre, GetDiamondActivity.class);
		assertEquals(1, rows(diamonds, R.id.getdia).getCount());
		// The single diamond row has status "0". Opening this list drops the unread total from 6
		// to 5.
		assertEquals("0", ((Diamond) rows(diamonds, R.id.getdia).getItem(0)).getStatus());
		assertEquals(5, MessageUtil.getAllUnreadCount(app));

		click(centre, R.id.rl_msg_comment);
		TalkToMeActivity talk = follow(centre, TalkToMeActivity.class);
		// First tap on the comment-notice row: the mood load fails, and the helper checks the
		// toast and the progress indicator.
		failedMoodLoadHidesItsProgress(() -> row(talk, R.id.talkwith, 0).findViewById(R.id.back).performClick());
		// Second tap: the mood loads but the comment list fails. The comment screen still opens,
		// then shows the comment-failure toast with progress hidden.
		StubServer.startOnce().failNext("ningmeng/commentlist");
		row(talk, R.id.talkwith, 0).findViewById(R.id.back).performClick();
		follow(talk, RoomCommentActivity.class);
		waitFor(() -> "获取评论数据失败~".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AppRun.progressShowing());
		// Third tap with no failure armed: the comment screen lists the one comment posted
		// earlier.
		row(talk, R.id.talkwith, 0).findViewById(R.id.back).performClick();
		RoomCommentActivity mood = follow(talk, RoomCommentActivity.class);
		waitFor(() -> rows(mood, R.id.lv_comment).getCount() == 1);
		click(centre, R.id.rl_msg_mention);
		TalkWithActivity mentions = follow(centre, TalkWithActivity.class);
		failedMoodLoadHidesItsProgress(() -> row(mentions, R.id.talkwith, 0).findViewById(R.id.back).performClick());

		// Clears queued activity starts, so each getNextStartedActivity below returns the start
		// caused by the opened notification.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Opening a mention notice starts TalkWithActivity.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "您在评论中被提及");
		assertEquals(TalkWithActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// Opening a notice with this alert starts SubmitFeedbackActivity instead.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "您收到一条新的消息");
		assertEquals(SubmitFeedbackActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// A custom message carries JSON in the extra field, with mood_id set to the current user's
		// uid.
		Intent custom = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		custom.putExtra(JPushInterface.EXTRA_EXTRA, "{\"mood_id\":\"" + NiceUserInfo.getInstance().getUId() + "\"}");
		custom.putExtra(JPushInterface.EXTRA_ALERT, "减肥小贴士");
		app.sendBroadcast(custom);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver posts notification id 1, and that notification's content intent targets
		// HomeActivity.
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(HomeActivity.class.getName(), shadowOf(shadowOf(notifications).getNotification(1).contentIntent)
				.getSavedIntent().getComponent().getClassName());
	}
}
