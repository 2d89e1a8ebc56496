/*
 * Lists recommended friends with a name, a description, a head picture and a toggle. The toggle's
 * state is written to each FriendInfo through setCheck and restored from isCheck on every bind, so
 * checks survive row recycling. Tapping a head picture opens the user's own home page when the
 * row's id equals the logged-in user's id; otherwise it opens another user's home page with that
 * id as the "uid" extra. Data arrives through updateMoods and appendMood, and a Handler sends
 * message 0 to parseDiggJson and message 4 to a network-failure toast.
 */
package net.velletix.nice.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.activity.MyHomePageActivity;
import net.velletix.nice.activity.OtherHomePageActivity;
import net.velletix.nice.bean.FriendInfo;
import net.velletix.nice.bean.MsgForPDBean;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.ImageLoaderUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recommend Fragment Adapter.
 */
public class RecommendFragmentAdapter extends BaseAdapter{

	private Activity mContext;
	
	private List<FriendInfo> moodMsgs;
	private boolean flag = false;
	
	public RecommendFragmentAdapter(Activity context){
		this.mContext = context;
	}
	
	/**
	 * Adds into the list set by updateMoods, so updateMoods must be called first.
	 */
	public void appendMood(final List<FriendInfo> moodMsgs){
		this.moodMsgs.addAll(moodMsgs);
		notifyDataSetChanged();
	}
	public void updateMoods(List<FriendInfo> moodMsgs){
		this.moodMsgs = moodMsgs;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null or empty list yields zero rows, so nothing is bound before updateMoods.
		return (moodMsgs != null && !moodMsgs.isEmpty()) ? moodMsgs.size() : 0;
	}

	@Override
	public FriendInfo getItem(int position) {
		return moodMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.room_recom_adapter_layout,null);
			viewHolder = initViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final FriendInfo bean = moodMsgs.get(position);
		viewHolder.name.setText(bean.getName());
		viewHolder.desc.setText(bean.getDesc());
		
		viewHolder.headurl.setTag(position);
		// The listener is replaced before setChecked runs. Otherwise, restoring a recycled toggle
		// would fire the previous listener and write this row's state into the friend the row
		// showed before.
		viewHolder.button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				bean.setCheck(isChecked);
			}
		});
		// Restores this friend's saved state. The new listener then writes the same value back,
		// which changes nothing.
		viewHolder.button.setChecked(bean.isCheck());
		// Captures this bind's position and reads moodMsgs when the click happens, so a list
		// replaced after binding is used at click time.
		viewHolder.headurl.setOnClickListener(new View.OnClickListener() {          //点击事件
			@Override
			public void onClick(View v) {
				if(NiceUserInfo.getInstance().getUId().equals(moodMsgs.get(position).getId())){
					mContext.startActivity(new Intent(mContext,MyHomePageActivity.class));
				}else {          //点击别人头像跳转到Ta的个人主页
					Intent intent = new Intent(mContext,OtherHomePageActivity.class);
					intent.putExtra("uid",moodMsgs.get(position).getId());
					mContext.startActivity(intent);
				}
			}
		});
		ImageLoaderUtils.getInstance().displayUserHeadPic(bean.getHeadPic(), viewHolder.headurl);
		return convertView;
	}
	private ViewHolder initViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.name = (TextView) convertView.findViewById(R.id.room_comment_adapter_name);
		viewHolder.headurl = (ImageView) convertView.findViewById(R.id.room_comment_adapter_header_img);
		viewHolder.desc = (TextView) convertView.findViewById(R.id.room_comment_adapter_content);
		viewHolder.button = (ToggleButton) convertView.findViewById(R.id.room_comment_adapter_reflex);
		return viewHolder;
	} 
	
	class ViewHolder{
		TextView desc;
		TextView name;
		ImageView headurl;
		ToggleButton button;
	}
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				parseDiggJson(msg);
				break;
			case 4:
				Toast.makeText(mContext, "网络不给力...", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * msg.obj must be the JSON reply string and msg.arg1 a valid row index. The state, 1 when the
	 * text contains "成功" and 0 otherwise, is kept only on the local MsgForPDBean.
	 */
	private void parseDiggJson(Message msg) {
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			String rc = json.getString("r_c");
			int rCode = json.getInt("r_e");
			MsgForPDBean bean = new MsgForPDBean();
			bean.setContent(rc);
			bean.setPosition(msg.arg1);
			bean.setrCode(rCode);

			int position = bean.getPosition();
			FriendInfo tempMood = moodMsgs.get(position);
			if(rc.contains("成功")){
				bean.setState(1);//点赞成功
			}else{
				bean.setState(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
