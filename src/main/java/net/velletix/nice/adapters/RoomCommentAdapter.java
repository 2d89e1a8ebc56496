/*
 * Shows room comments with the author's name, a formatted time, the content and a head picture.
 * The adapter is itself the click listener for each row's head picture and reply icon. getView
 * stores the row index in both views' tags on every bind, and onClick reads it back to find the
 * comment. A head-picture tap opens the user's own home page or another user's, passing the
 * commenter's id under "uid". A reply-icon tap writes a reply prefix into the EditText given to
 * the constructor and toggles the soft keyboard.
 */
package net.velletix.nice.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.activity.MyHomePageActivity;
import net.velletix.nice.activity.OtherHomePageActivity;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.bean.RoomCommentBean;
import net.velletix.nice.utils.DateUtils;
import net.velletix.nice.utils.ImageLoaderUtils;
import net.velletix.nice.utils.RoomUtils;
import net.velletix.nice.widget.RoundImageView;

/**
 * 房间评论列表适配器
 * 
 */
public class RoomCommentAdapter extends BaseAdapter implements View.OnClickListener {

	private List<RoomCommentBean> list;
	private Activity context;
	private EditText etComment;
	/**
	 * Holds the comment of the last click; onClick overwrites it on every tap.
	 */
	private RoomCommentBean bean = new RoomCommentBean();
	/**
	 * Overwritten on every tap from the tapped view's tag.
	 */
	private int position = 0;			//被点击的评论位置
	
	public RoomCommentAdapter(Activity context, EditText etComment) {
		this.context = context;
		this.etComment = etComment;
	}

	/**
	 * Replaces the backing list by reference and redraws; getCount shows zero rows while it is
	 * null or empty.
	 */
	public void updateList(List<RoomCommentBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return (list != null && !list.isEmpty()) ? list.size() : 0;
	}

	@Override
	public RoomCommentBean getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.room_comment_adapter_layout, null);
			holder.userHeadPic = (RoundImageView) convertView.findViewById(R.id.room_comment_adapter_header_img);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.room_comment_adapter_name);
			holder.tvCommentTime = (TextView) convertView.findViewById(R.id.room_comment_adapter_time);
			holder.tvCommentContent = (TextView) convertView.findViewById(R.id.room_comment_adapter_content);
			holder.ivReflex = (ImageView) convertView.findViewById(R.id.room_comment_adapter_reflex);
			// Attached only when the row is inflated, because one listener serves every row and
			// learns the row from the tag.
			holder.userHeadPic.setOnClickListener(this);
			holder.ivReflex.setOnClickListener(this);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind; otherwise a recycled row would report the index of the comment it
		// showed before.
		holder.userHeadPic.setTag(position);
		holder.ivReflex.setTag(position);
		
		RoomCommentBean bean = list.get(position);
		holder.tvUserName.setText(bean.getUserName());
		// bean.getTime() must be a decimal number string, because Long.valueOf throws
		// NumberFormatException for anything else.
		holder.tvCommentTime.setText(DateUtils.getDateToString(Long.valueOf(bean.getTime())));
		SpannableString ss = RoomUtils.formatContent(bean.getContent(), context);
		holder.tvCommentContent.setText(ss);
		// LinkMovementMethod makes clickable spans in the formatted content respond to taps.
		holder.tvCommentContent.setMovementMethod(LinkMovementMethod.getInstance());
		ImageLoaderUtils.getInstance().displayUserHeadPicWithOutCache(bean.getHeadPicUrl(), holder.userHeadPic);
		return convertView;
	}

	class ViewHolder {

		TextView tvUserName, tvCommentTime, tvCommentContent;
		RoundImageView userHeadPic;
		ImageView ivReflex;
	}

	@Override
	public void onClick(View v) {
		// The tag is the row index set in getView, so the cast to Integer holds only for the two
		// views tagged there.
		position = (Integer) v.getTag();
		bean = list.get(position);
		switch (v.getId()) {
		case R.id.room_comment_adapter_header_img:
			if(NiceUserInfo.getInstance().getUId().equals(list.get((Integer) v.getTag()).getUser_id())){
				context.startActivity(new Intent(context,MyHomePageActivity.class));
			}else{
				/*点击别人进入Ta的个人中心*/
				Log.i("评论人id",list.get((Integer)v.getTag()).getUser_id());
				Intent intent = new Intent(context,OtherHomePageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("uid",list.get((Integer)v.getTag()).getUser_id());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
			break;
		case R.id.room_comment_adapter_reflex:
			// Prefixes the input with the commenter's name; for example, a user named "abc" gives
			// "回复@abc:". Any text already typed is replaced.
			etComment.setText("回复@" + bean.getUserName() + ":");
			
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		default:
			break;
		}
	}
}
