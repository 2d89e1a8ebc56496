/*
 * Manages eleven daily reminders. The list shows each name with its saved time from the "remind"
 * SharedPreferences. Tapping one opens hour and minute wheels, and the dialog either sets a
 * repeating AlarmManager alarm or cancels it. A reminder's id is its list position plus one. That
 * same id forms the key "time_<id>", the PendingIntent request code and the "id" extra, so set and
 * clear address the same alarm. An empty stored time means no reminder.
 */
package net.velletix.nice.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import net.velletix.nice.R;
import net.velletix.nice.service.AlarmKlaxonService;
import net.velletix.nice.widget.wheel_view.WheelAdapter;
import net.velletix.nice.widget.wheel_view.WheelView;

/**
 * 健康提醒: 每个提醒(1-11, 与 AlarmDialogActivity 的编号一致)设一个每日时间或清除,
 * 由 AlarmManager 按时广播给 AlarmKlaxonService, 请求码即提醒编号
 */
public class NmssRemindActivity extends BaseActivity {
	/**
	 * The array index is id minus one, so this array's length sets the id range 1 to 11.
	 */
	private static final String[] NAMES = { "早餐", "午餐", "晚餐", "加餐", "运动", "起床喝水", "上班喝水",
			"午饭后喝水", "下午喝水", "下班喝水", "睡前喝水" };
	private SharedPreferences sp;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nmss_remind_layout);
		sp = getSharedPreferences("remind", Context.MODE_PRIVATE);
		// Binds each name to text1 of simple_list_item_2; getView fills text2 from the
		// preferences.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_2, android.R.id.text1, NAMES) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// A missing key and an empty value both show as unset.
				String time = sp.getString("time_" + (position + 1), "");
				((TextView) view.findViewById(android.R.id.text2)).setText("".equals(time) ? "未设置" : time);
				return view;
			}
		};
		ListView list = (ListView) findViewById(R.id.lv_remind);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseTime(position + 1);
			}
		});
	}

	public void doClick(View view) {
		finish();
	}

	/**
	 * Builds a wheel adapter of zero-padded numbers from 0 to count-1, e.g. count 24 gives "00" to
	 * "23".
	 */
	private static WheelAdapter numbers(final int count) {
		return new WheelAdapter() {
			public int getItemsCount() {
				return count;
			}

			public String getItem(int index) {
				return String.format("%02d", index);
			}

			public int getMaximumLength() {
				return 2;
			}
		};
	}

	private void chooseTime(final int id) {
		View view = getLayoutInflater().inflate(R.layout.remind_time_dialog, null);
		final WheelView hour = (WheelView) view.findViewById(R.id.wv_hour);
		final WheelView minute = (WheelView) view.findViewById(R.id.wv_minute);
		hour.setAdapter(numbers(24));
		minute.setAdapter(numbers(60));
		// "08:00" is the default for a reminder never set; a cleared reminder stores "" and is
		// reset to the same default below.
		String time = sp.getString("time_" + id, "08:00");
		if ("".equals(time)) {
			time = "08:00";
		}
		// Relies on the "HH:mm" format written by setRemind: characters 0-1 are the hour, from
		// index 3 the minute. E.g. "07:30" gives 7 and 30, which are also wheel indexes because
		// the items start at 0.
		hour.setCurrentItem(Integer.parseInt(time.substring(0, 2)));
		minute.setCurrentItem(Integer.parseInt(time.substring(3)));
		new AlertDialog.Builder(this).setTitle(NAMES[id - 1]).setView(view)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setRemind(id, hour.getCurrentItem(), minute.getCurrentItem());
					}
				}).setNegativeButton("清除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearRemind(id);
					}
				}).show();
	}

	private PendingIntent remindIntent(int id) {
		Intent intent = new Intent(this, AlarmKlaxonService.class);
		intent.putExtra("id", id);
		// The same target and request code give a matching PendingIntent, so FLAG_UPDATE_CURRENT
		// replaces the earlier one and cancel can find it.
		return PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** 每天 hour:minute 提醒, 今天已过则从明天开始 */
	void setRemind(int id, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// E.g. at 09:00, choosing 08:30 gives a time already past, so the first alarm is at 08:30
		// tomorrow; because of <=, a time equal to now also moves to tomorrow.
		if (c.getTimeInMillis() <= System.currentTimeMillis()) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP wakes the device, and INTERVAL_DAY repeats the alarm every 24 hours from the
		// first trigger.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				remindIntent(id));
		// Stored zero-padded as "HH:mm", which chooseTime parses back by fixed positions.
		sp.edit().putString("time_" + id, String.format("%02d:%02d", hour, minute)).commit();
		// Redraws the list so the row's subtitle shows the new time.
		adapter.notifyDataSetChanged();
		Toast.makeText(this, "提醒已设置", Toast.LENGTH_SHORT).show();
	}

	void clearRemind(int id) {
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(remindIntent(id));
		// Writes "" instead of removing the key; getView and chooseTime both treat "" as unset.
		sp.edit().putString("time_" + id, "").commit();
		adapter.notifyDataSetChanged();
		Toast.makeText(this, "提醒已清除", Toast.LENGTH_SHORT).show();
	}
}
