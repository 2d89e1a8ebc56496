/*
 * Lists new-follower messages from MessageUtil in the diamond-list layout. Each row shows the
 * name, the time, a fixed "关注了你" line and a status marker. Tapping a row's avatar opens that
 * user's home page with their uid. The follower messages are marked read after the adapter is set.
 */
package net.velletix.nice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.bean.FansAdd;
import net.velletix.nice.utils.ImageLoaderUtils;
import net.velletix.nice.utils.MessageUtil;

/**
 * 新粉丝: 粉丝表的消息, 列表同收到的钻石; 点头像进入对方主页
 */
public class FansAddActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getdiamond);
		((TextView) findViewById(R.id.circle)).setText("新粉丝");
		// Read once when the screen is created; the adapter indexes straight into this list.
		final List<FansAdd> fans = MessageUtil.getFansList(this);
		((ListView) findViewById(R.id.getdia)).setAdapter(new BaseAdapter() {
			public int getCount() {
				return fans.size();
			}

			public Object getItem(int position) {
				return fans.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are recycled through convertView, so the layout is inflated only for
					// new rows.
					convertView = LayoutInflater.from(FansAddActivity.this).inflate(R.layout.activity_getdiamond_item, null);
				}
				final FansAdd fan = fans.get(position);
				((TextView) convertView.findViewById(R.id.username)).setText(fan.getUsername());
				((TextView) convertView.findViewById(R.id.createtime)).setText(fan.getCreateTime());
				((TextView) convertView.findViewById(R.id.text)).setText("关注了你");
				// The marker shows only when status is "0"; INVISIBLE keeps its space so rows stay
				// aligned.
				convertView.findViewById(R.id.status).setVisibility("0".equals(fan.getStatus()) ? View.VISIBLE : View.INVISIBLE);
				ImageView head = (ImageView) convertView.findViewById(R.id.room_comment_adapter_header_img);
				ImageLoaderUtils.getInstance().displayUserHeadPic(fan.getHeadPic(), head);
				// A fresh listener is set on every bind, so a recycled row opens the user it now
				// shows, not the one it held before.
				head.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(FansAddActivity.this, OtherHomePageActivity.class).putExtra("uid", fan.getUserid()));
					}
				});
				return convertView;
			}
		});
		// Runs after the list and its statuses have been read, so this visit still shows the
		// markers.
		MessageUtil.setFansRead(this);
	}

	public void doClick(View v) {
		finish();
	}
}
