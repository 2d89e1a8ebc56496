/*
 * Shows a reminder when launched with an "id" extra. It picks a tip and a longer message for that
 * id, shows the tip and the current time, plays a sound, posts a notification and schedules a
 * snooze broadcast to AlarmKlaxonService. The stop button stops the sound and cancels that
 * broadcast, while the snooze button only stops the sound and leaves the schedule in place; both
 * then close the screen.
 */
package net.velletix.nice.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;

import net.velletix.nice.R;
import net.velletix.nice.service.AlarmKlaxonService;

public class AlarmDialogActivity extends Activity {

	private MediaPlayer mediaPlayer;
	private TextView alarmTitle;
	private TextView alarmDate;
    private String tip="   ";
    private int id;
    private String title="   ";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_actitivy_alarm_alart);
		initViews();
		// getExtras() is null when the intent has no extras, which throws here; a missing "id"
		// gives 0, which init matches to no text.
		id=getIntent().getExtras().getInt("id");
        init();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// The fields are not zero-padded and the month is zero-based, so 8:05 shows as "8:5" and
		// January as 1.
		alarmDate.setText(c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH)+" "+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE));
		// init has already set title, which show needs; alarm runs last and uses the id read
		// above.
		playAlarm();
		show();
		alarm();
	}
	/**
	 * Ids 1–4 are meal reminders and 5 is exercise. Ids 6–11 are water reminders that share one
	 * tip with a title per id, and any other id keeps the three-space defaults.
	 */
	private void init() {
		if(id==1){
			title="营养早餐开启您健康快乐每一天。";
			tip="亲，该吃早餐了";
		}else if(id==2){
			title="午餐是一日中最主要的一餐，一定要吃饱哦，但不要暴饮暴食。";
			tip="亲，该吃午餐了";
		}else if(id==3){
			title="晚餐比较接近睡眠时间，不宜吃得太饱，尤其不可吃消夜。";
			tip="亲，该吃晚餐了";
		}else if(id==4){
			title="减肥宝帮助你忍住馋嘴，告诉你减肥小窍门。";
			tip="亲，加餐时间";
		}else if(id==5){
			title="生命在于运动，用运动来改变自己。";
			tip="生命在于运动！";
		}else if(id>5&&id<=11){
			tip="多喝水有益健康！";
			if(id==6){
				title="清晨喝一杯水可以唤醒肠道，助你排毒哦。";
			}else if(id==7){
				title="工作前来一杯水，新的一天，加油！";
			}else if(id==8){
				title="用完午餐半小时后，喝一些水，可以加强身体的消化功能。";
			}else if(id==9){
				title="喝一杯健康矿泉水提神醒脑。";
			}else if(id==10){
				title="下班离开办公室前，再喝一杯水，增加饱足感，吃晚餐时就不会暴饮暴食哦。";
			}else if(id==11){
				title="睡前一小时来一杯水，让咱们睡觉时不缺水，提高睡眠质量。";
			}
		}
		alarmTitle.setText(tip);
	}
	private void initViews() {
		alarmTitle = (TextView) findViewById(R.id.alarmtitle);
		alarmDate = (TextView) findViewById(R.id.alarmtdate);
	}
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.alarmstop:
			stopAlarm();
			  Intent intent=new Intent(this,AlarmKlaxonService.class);
		      // This uses the same target class and request code 20 as alarm(); extras play no
		      // part in PendingIntent matching, so this cancels that scheduled broadcast.
		      PendingIntent pendingIntent=PendingIntent.getBroadcast(this,20, intent,0);
		      AlarmManager alarmManager=(AlarmManager)getSystemService(ALARM_SERVICE);
		      alarmManager.cancel(pendingIntent);		
			Toast.makeText(this, "闹钟已关闭", Toast.LENGTH_SHORT).show();
			break;
		case R.id.alarmwait:
			stopAlarm();
			Toast.makeText(this, "5分钟后再次提醒", Toast.LENGTH_SHORT).show();
			break;
		}
		finish();
	}
	private void stopAlarm() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}
	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}
	private void alarm(){
		long firstTime = System.currentTimeMillis();
		Intent intent=new Intent(this,AlarmKlaxonService.class);
	    intent.putExtra("id", id);
	    // FLAG_UPDATE_CURRENT puts this reminder's id into a snooze alarm that is still scheduled.
		PendingIntent pendingIntent=PendingIntent.getBroadcast(this,20, intent,PendingIntent.FLAG_UPDATE_CURRENT);
	      AlarmManager alarmManager=(AlarmManager)getSystemService(ALARM_SERVICE);
	      // Clears any earlier schedule for this PendingIntent before setting a new one.
	      alarmManager.cancel(pendingIntent);
	                      //闹钟提醒
	      alarmManager.set(AlarmManager.RTC_WAKEUP,firstTime+1000*60*5,pendingIntent);
	      // Times are in ms: 1000*60*5 is 300000 (five minutes), and the repeating start is 310000
	      // ms from now, repeating every 20000 ms (20 s).
	      alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,firstTime+1000*60*5+1000*10,1000*20, pendingIntent);
	}
	private void playAlarm() {
		mediaPlayer= new MediaPlayer();
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/"
				+ R.raw.tisheng);
		mediaPlayer.reset();
		// Any failure is only logged; the screen and notification still appear, without sound.
		try {
			mediaPlayer.setDataSource(this, uri);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void show() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = title;
		long when = System.currentTimeMillis();
		// Ticker and text are both title, so an id outside 1–11 gives a notification showing only
		// spaces.
		Notification notification = new Notification(icon, tickerText, when);
		CharSequence contentTitle = "减肥宝";
		CharSequence contentText = title;
		 notification.flags|=Notification.FLAG_AUTO_CANCEL;
		 notification.defaults=Notification.DEFAULT_ALL;
		Intent notificationIntent = new Intent(this, NmssRemindActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.setLatestEventInfo(this, contentTitle, contentText,
				contentIntent);
		// The id is fixed, so each reminder replaces the previous notification instead of
		// stacking.
		int HELLO_ID = 1;
		mNotificationManager.notify(HELLO_ID, notification);
	}
}
