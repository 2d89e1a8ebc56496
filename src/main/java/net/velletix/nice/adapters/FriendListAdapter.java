/*
 * Feeds a list view of friends: the caller supplies a FriendInfo list through updatelist or
 * extends it through append, and getView binds each row's name, a choice marker and a head picture
 * from that list. getCount treats a null or empty list as zero rows, so the adapter can be
 * attached before any data arrives. Rows are recycled through a ViewHolder kept in the row view's
 * tag, so the child views are looked up only once per inflated row.
 */
package net.velletix.nice.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.bean.FriendInfo;
import net.velletix.nice.utils.ImageLoaderUtils;

/**
 * 
 * ClassName: FriendListAdapter
 * function: 好友列表适配器
 *
 */
public class FriendListAdapter extends BaseAdapter{
	/**
	 * Held by reference; append adds into the same list object the caller passed to updatelist.
	 */
	private List<FriendInfo> friendsList;
	private Context context;

	public FriendListAdapter(Context context){
		this.context = context;
	}

	/**
	 * Replaces the whole backing list and asks the attached view to redraw every visible row.
	 */
	public void updatelist(List<FriendInfo> friends){
		friendsList = friends;
		this.notifyDataSetChanged();
	}
	/**
	 * Adds into the list set by updatelist, so updatelist must have run first.
	 */
	public void append(List<FriendInfo> friends){
		friendsList.addAll(friends);
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return (friendsList != null && !friendsList.isEmpty()) ? friendsList.size() : 0;
	}

	@Override
	public FriendInfo getItem(int position) {
		return friendsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("心情朋友列表", "position="+position);
		ViewHolder holder;
		// A null convertView means a brand-new row; otherwise the recycled row already carries its
		// holder in the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_list_item_adapter, null);
			holder.ivFriendPic = (ImageView) convertView.findViewById(R.id.iv_friend_pic);
			holder.tvFriendName = (TextView) convertView.findViewById(R.id.tv_friend_name);
			holder.ivFriendTag = (ImageView) convertView.findViewById(R.id.iv_friend_tag);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		FriendInfo friend = friendsList.get(position);
		holder.tvFriendName.setText(friend.getName());
		// A tag of exactly "0" shows the unchosen marker, and any other value shows the chosen
		// one. Both branches set an image, so a recycled row never keeps the previous friend's
		// marker.
		if(friendsList.get(position).getTag().equals("0")){
			holder.ivFriendTag.setImageResource(R.drawable.friend_unchoice);
		}else{
			holder.ivFriendTag.setImageResource(R.drawable.friend_choice);
		}
		ImageLoaderUtils.getInstance().displayImage(friend.getHeadPic(), holder.ivFriendPic);
		return convertView;
	}
	
	/**
	 * Caches a row's child views so that rebinding a recycled row needs no findViewById calls.
	 */
	private class ViewHolder{
		ImageView ivFriendPic,ivFriendTag;
		TextView tvFriendName;
	}

}
