/*
 * Lists friends as rows with a name, a description, a head picture and a toggle. Flipping the
 * toggle sends an add/delete-friend request carrying type "1" when it is turned on and "0" when it
 * is turned off, and parseCen shows the server's "r_c" text as a toast. The list is set by
 * updateMoods and extended by appendMood, and getCount reports zero while it is null or empty. A
 * Handler sends message 0 to parseDiggJson, which reads the reply into a MsgForPDBean, and message
 * 4 to a network-failure toast.
 */
package net.velletix.nice.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.bean.FriendInfo;
import net.velletix.nice.bean.MsgForPDBean;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.ImageLoaderUtils;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * chat fragment room brisk adapter.
 */
public class LikeFragmentAdapter extends BaseAdapter{

	private Activity mContext;
	
	private List<FriendInfo> moodMsgs;
	/**
	 * When true, the next toggle change only resets it to false and sends no request.
	 */
	private boolean flag = false;
	
	public LikeFragmentAdapter(Activity context){
		this.mContext = context;
	}
	
	/**
	 * Adds into the list set by updateMoods, so updateMoods must be called first.
	 */
	public void appendMood(List<FriendInfo> moodMsgs){
		this.moodMsgs.addAll(moodMsgs);
		notifyDataSetChanged();
	}
	public void updateMoods(List<FriendInfo> moodMsgs){
		this.moodMsgs = moodMsgs;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.room_brisk_adapter_layout,null);
			viewHolder = initViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final FriendInfo bean = moodMsgs.get(position);
		viewHolder.name.setText(bean.getName());
		viewHolder.desc.setText(bean.getDesc());
		
		viewHolder.headurl.setTag(position);
		
		// A new listener is set on every bind, so a recycled row's toggle sends the id of the
		// friend it now shows rather than the one it showed before.
		viewHolder.button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(flag){
					flag = false;
				}else{
					// Unchecked maps to type "0" and checked to "1". For example, switching the
					// toggle on for friend id "7" sends item_id "7" and type "1".
					if(!isChecked){
						getCen(bean.getId(),"0",buttonView);
					}else{
						getCen(bean.getId(),"1",buttonView);
					}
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
		// Both fields are looked up by the same id, so they refer to the same ToggleButton.
		viewHolder.image = (ToggleButton) convertView.findViewById(R.id.room_comment_adapter_reflex);
		viewHolder.button = (ToggleButton) convertView.findViewById(R.id.room_comment_adapter_reflex);
		return viewHolder;
	} 
	
	class ViewHolder{
		TextView desc;
		TextView name;
		ImageView headurl;
		ToggleButton image;
		ToggleButton button;
	}
	/**
	 * Dispatches on msg.what: 0 parses a reply, 4 shows a network-failure toast, and any other
	 * value is ignored.
	 */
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
	 * msg.obj must hold the JSON reply string and msg.arg1 the row index. A malformed reply is
	 * caught as a JSONException and printed.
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
			final FriendInfo tempMood = moodMsgs.get(position);
			Toast.makeText(mContext, bean.getContent(), Toast.LENGTH_SHORT).show();
			// State is 1 when the reply text contains "成功" and 0 otherwise. It is stored only on
			// the local MsgForPDBean.
			if(rc.contains("成功")){
				bean.setState(1);//点赞成功
			}else{
				bean.setState(0);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the logged-in user's id, the target friend id and the type as GET parameters, and
	 * returns the handle so that the caller can track the request. Only a successful response
	 * reaches parseCen.
	 */
	public RequestHandle getCen(String toId,String type,final CompoundButton toggleButton) {
		RequestParams params = new RequestParams();
		params.put("uid", NiceUserInfo.getInstance().getUId());
		params.put("item_id", toId);
		params.put("type", type);
		Log.e("params",toId+type);
		String url =UrlHelper.getAbsoluteUrl("ningmeng/addDelfriend");;
		return AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				parseCen(content,toggleButton);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				
			}


			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Whatever the r_e code, the toast shows the reply's r_c text. A reply that is not JSON, or
	 * that lacks either key, is dropped without any message.
	 */
	private void parseCen(String content, CompoundButton toggleButton) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			int rCode = jsonObject.getInt("r_e");
			
			Log.e("params",jsonObject.getString("r_c")+"");
			if (rCode == 200000||rCode==200001) {
				Toast.makeText(mContext,jsonObject.getString("r_c"), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext,jsonObject.getString("r_c"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {

		}
	}
}
