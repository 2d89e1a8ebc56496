/*
 * Display-only adapter that shows the user's friends with an avatar, a name and a description,
 * reusing inflated rows through a ViewHolder kept in the view's tag. The list starts null; update
 * replaces it and append grows it.
 */
package net.velletix.nice.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.velletix.nice.R;
import net.velletix.nice.bean.FriendInfo;
import net.velletix.nice.utils.ImageLoaderUtils;

public class FriendFragmentAdapter extends BaseAdapter {
	private ArrayList<FriendInfo> friendInfos;
	private Activity context;

	public FriendFragmentAdapter(Activity context) {
		super();
		this.context = context;
	}

	/**
	 * Needs update to have run first; appended items go into the list object that update stored.
	 */
	public void append(ArrayList<FriendInfo> friendInfos) {
		this.friendInfos.addAll(friendInfos);
		notifyDataSetChanged();
	}

	public void update(ArrayList<FriendInfo> friendInfos) {
		this.friendInfos = friendInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero rows until update supplies a list.
		return friendInfos == null ? 0 : friendInfos.size();
	}

	@Override
	public FriendInfo getItem(int position) {
		return friendInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.friends_fragment_adapter, null);
			holder.ivHeadPic = (ImageView) convertView.findViewById(R.id.iv_friend_pic);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_friend_name);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_friend_des);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvName.setText(friendInfos.get(position).getName());
		holder.tvDesc.setText(friendInfos.get(position).getDesc());
		// The avatar is loaded through the caching image loader from the friend's head picture
		// value.
		ImageLoaderUtils.getInstance().displayImageWithCache(friendInfos.get(position).getHeadPic(), holder.ivHeadPic);
		return convertView;
	}

	private class ViewHolder {
		public ImageView ivHeadPic;
		public TextView tvName;
		public TextView tvDesc;
	}
}
