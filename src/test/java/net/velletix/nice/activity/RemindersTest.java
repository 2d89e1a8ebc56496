/*
 * Sets a daily reminder from row 2 of the 健康 tab's reminder list and fires it without moving the
 * clock. The fired reminder's dialog screen, its notification, its rescheduling, and its stop
 * button, which ends playback, are checked in turn. Finally the reminder is cleared from the same
 * row. ShadowAlarmManager holds the scheduled alarms, so each check reads the next one or all of
 * them.
 */
package net.velletix.nice.activity;

import static net.velletix.nice.AppRun.click;
import static net.velletix.nice.AppRun.follow;
import static net.velletix.nice.AppRun.tapRow;
import static net.velletix.nice.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import net.velletix.nice.AppRun;
import net.velletix.nice.AppTest;
import net.velletix.nice.R;
import net.velletix.nice.service.AlarmKlaxonService;

/** Reminders: setting one from its row on the 健康 tab, and a fired reminder's dialog and notification. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends AppTest {

	/**
	 * Takes the earliest scheduled alarm and recovers the intent saved in its PendingIntent. It
	 * then hands that intent straight to AlarmKlaxonService.onReceive, standing in for the alarm
	 * going off.
	 */
	private ShadowAlarmManager.ScheduledAlarm fire(ShadowAlarmManager alarms) {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		new AlarmKlaxonService().onReceive(RuntimeEnvironment.getApplication(), broadcast);
		return alarm;
	}

	@Test
	public void setReminderFiresItsDialogWhichSnoozesAndStops() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Registers a 500 ms media entry for the raw tisheng resource, because ShadowMediaPlayer
		// refuses a data source it has no media info for.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.tisheng)),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		HomeActivity home = AppRun.start();
		click(home, R.id.ll_home_tab3);
		click(home, R.id.rl_health_remind);
		NmssRemindActivity remind = follow(home, NmssRemindActivity.class);
		// Tapping row 2 and confirming schedules a repeating alarm with a one-day interval and
		// request code 3.
		tapRow(remind, R.id.lv_remind, 2);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().interval);
		assertEquals(3, shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());

		// Firing starts an activity, and the test builds AlarmDialogActivity from that intent to
		// inspect it.
		fire(alarms);
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<AlarmDialogActivity> dialogScreen = Robolectric.buildActivity(AlarmDialogActivity.class, shown).setup();
		AlarmDialogActivity alarm = dialogScreen.get();
		assertEquals("亲，该吃晚餐了", text(alarm, R.id.alarmtitle));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 1 opens the reminder list.
		Intent opens = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(NmssRemindActivity.class.getName(), opens.getComponent().getClassName());
		// After firing, the next scheduled alarm has request code 20.
		assertEquals(20, shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());
		// A second dialog screen built with id 1 schedules an alarm whose intent carries that id.
		Robolectric.buildActivity(AlarmDialogActivity.class, new Intent(shown).putExtra("id", 1)).setup();
		assertEquals(1, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("id", 0));

		click(alarm, R.id.alarmstop);
		assertEquals("闹钟已关闭", ShadowToast.getTextOfLatestToast());
		// The player is reached through reflection because mediaPlayer is a private field.
		Field player = AlarmDialogActivity.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		dialogScreen.pause().stop().destroy();
		// END is the MediaPlayer state after release, so destroying the screen has released the
		// player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) player.get(alarm)).getState());
		// Only request-code-3 alarms are left, so the alarms scheduled from the dialog are gone
		// after stopping.
		for (ShadowAlarmManager.ScheduledAlarm left : alarms.getScheduledAlarms()) {
			assertEquals(3, shadowOf(left.operation).getRequestCode());
		}

		// Tapping the row again and pressing the negative button clears the reminder: a toast
		// appears and no alarm stays scheduled.
		tapRow(remind, R.id.lv_remind, 2);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("提醒已清除", ShadowToast.getTextOfLatestToast());
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
