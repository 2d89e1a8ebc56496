package net.velletix.nice.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.bean.Diamond;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.ImageLoaderUtils;
import net.velletix.nice.utils.MessageUtil;
import net.velletix.nice.utils.RoomUtils;

public class GetDiamondActivity extends Activity {
	private ListView listView;
	private DiamAdapter adapter;
	private List<Diamond> diamondList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getdiamond);
		listView = (ListView) findViewById(R.id.getdia);

		initData();
	}

	public void initData() {
		diamondList = new ArrayList<Diamond>();
		diamondList = MessageUtil.getDiamondList(this);
		adapter = new DiamAdapter(diamondList);
		listView.setAdapter(adapter);
		MessageUtil.setDiamondRead(this);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.image:
		case R.id.circle:
			finish();
			break;

		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	public class DiamAdapter extends BaseAdapter {
		private List<Diamond> list;

		public DiamAdapter(List<Diamond> list) {
			this.list = list;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(GetDiamondActivity.this).inflate(R.layout.activity_getdiamond_item,
						null);
				viewHolder = initViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.createTime.setText(list.get(position).getCreateTime());

			ImageLoaderUtils.getInstance().displayImageWithCache(list.get(position).getHeadPic(),
					viewHolder.imgHeadPic);
			/**
			 * 设置头像点击
			 */
			viewHolder.imgHeadPic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String uid = list.get(position).getUser_id();

					if (NiceUserInfo.getInstance().getUId().equals(uid)) {
						Intent intent = new Intent(GetDiamondActivity.this, MyHomePageActivity.class);
						startActivity(intent);

					} else {
						Intent intent = new Intent(GetDiamondActivity.this, OtherHomePageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("uid", uid);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			/**
			 * 评论名称
			 */
			viewHolder.username.setText(list.get(position).getUsername());
			String content = list.get(position).getText();
			SpannableString ss = RoomUtils.formatContent(content, GetDiamondActivity.this);
			viewHolder.text.setText(ss);
			/**
		     * 添加文本框内部图片的点击事件
		     */
			viewHolder.text.setMovementMethod(LinkMovementMethod.getInstance());

			final ViewHolder holder = viewHolder;
			viewHolder.relativeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.status.setVisibility(View.INVISIBLE);

				}
			});
			viewHolder.status.setVisibility(View.INVISIBLE);
			if (list.get(position).getStatus().equals("0")) {
				viewHolder.status.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		private ViewHolder initViewHolder(View convertView) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.imgHeadPic = (ImageView) convertView.findViewById(R.id.room_comment_adapter_header_img);
			viewHolder.createTime = (TextView) convertView.findViewById(R.id.createtime);
			viewHolder.username = (TextView) convertView.findViewById(R.id.username);
			viewHolder.text = (TextView) convertView.findViewById(R.id.text);
			viewHolder.status = (ImageView) convertView.findViewById(R.id.status);
			viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			return viewHolder;
		}

		class ViewHolder {
			TextView createTime, username, text;
			ImageView imgHeadPic, status;
			RelativeLayout relativeLayout;
		}
	}

}
