/*
 * Binds a list of FriendInfo users to rows that show a name, a description, an avatar and a
 * toggle. Flipping the toggle sends type 1 (checked) or type 0 (unchecked) to the addDelfriend
 * endpoint and toasts the server's r_c text. Tapping the avatar opens either the logged-in user's
 * own page or the other user's page. The list stays null until updateMoods supplies one; after
 * that, appendMood can grow it. A Handler created in the constructor runs on the creating thread's
 * looper and turns messages into toasts; messages with what 0 go through parseDiggJson.
 */
package net.velletix.nice.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import net.velletix.nice.activity.MyHomePageActivity;
import net.velletix.nice.activity.OtherHomePageActivity;
import net.velletix.nice.bean.FriendInfo;
import net.velletix.nice.bean.MsgForPDBean;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.ImageLoaderUtils;
import net.velletix.nice.utils.UrlHelper;
import net.velletix.nice.utils.VisitorLimit;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BriskFragmentAdapter extends BaseAdapter {
	private Activity mContext;
	private Handler mHandler;
	private List<FriendInfo> moodMsgs;
	/**
	 * When true, the next toggle change is dropped and the flag is reset, so no request is sent
	 * for that change.
	 */
	private boolean flag = false;

	public BriskFragmentAdapter(Activity context) {
		this.mContext = context;
		// Message 0 expects a JSON string in obj and a row index in arg1. Message 4 shows a fixed
		// toast. Any other what value is ignored.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					parseDiggJson(msg);
					break;
				case 4:
					Toast.makeText(mContext, "网络不给力...", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	/**
	 * Reads r_c and r_e, toasts r_c, and gives a local MsgForPDBean state 1 when r_c contains the
	 * fixed substring and 0 otherwise. A missing key or malformed JSON raises JSONException before
	 * the toast; the exception is printed and the method ends.
	 */
	private void parseDiggJson(android.os.Message msg) {
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			String rc = json.getString("r_c");
			int rCode = json.getInt("r_e");
			MsgForPDBean bean = new MsgForPDBean();
			bean.setContent(rc);
			bean.setPosition(msg.arg1);
			bean.setrCode(rCode);
			int position = bean.getPosition();
			FriendInfo info = moodMsgs.get(position);
			Toast.makeText(mContext, bean.getContent(), Toast.LENGTH_SHORT).show();
			if (rc.contains("成功")) {
				bean.setState(1);
			} else {
				bean.setState(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs updateMoods to have run first, because moodMsgs starts null; the new items are added
	 * to that stored list object.
	 */
	public void appendMood(List<FriendInfo> beans) {
		moodMsgs.addAll(beans);
		notifyDataSetChanged();
	}

	public void updateMoods(List<FriendInfo> beans) {
		// The caller's list is kept by reference, so later appends also land in the caller's list.
		moodMsgs = beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows, so the view can be shown before any data
		// arrives.
		return moodMsgs != null && !moodMsgs.isEmpty() ? moodMsgs.size() : 0;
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
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.room_brisk_adapter_layout, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FriendInfo bean = moodMsgs.get(position);
		holder.name.setText(bean.getName());
		holder.desc.setText(bean.getDesc());
		holder.headurl.setTag(position);

		final ViewHolder viewHolder = holder;
		// A new listener is set on every bind so that it captures this row's bean. For a visitor,
		// the toggle is forced back to unchecked and no request is sent.
		holder.button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!VisitorLimit.isVisitor(mContext)) {
					if (flag) {
						flag = false;
					} else {
						// Unchecked sends type 0 and checked sends type 1, both for this row's
						// user id.
						if (!isChecked) {
							getCen(bean.getId(), "0", buttonView);
						} else {
							getCen(bean.getId(), "1", buttonView);
						}
					}
				} else {
					viewHolder.button.setChecked(false);
				}
			}
		});

		holder.headurl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user is read from moodMsgs at tap time, not from the bean captured at bind
				// time. Its id is compared with the logged-in uid to choose between the two home
				// pages.
				if (NiceUserInfo.getInstance().getUId().equals(moodMsgs.get(position).getId())) {
					mContext.startActivity(new Intent(mContext, MyHomePageActivity.class));
				} else {
					Intent intent = new Intent(mContext, OtherHomePageActivity.class);
					intent.putExtra("uid", moodMsgs.get(position).getId());
					mContext.startActivity(intent);
				}
			}
		});

		ImageLoaderUtils.getInstance().displayUserHeadPic(bean.getHeadPic(), holder.headurl);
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

	class ViewHolder {
		TextView name;
		ImageView headurl;
		ToggleButton button;
		TextView desc;
	}

	/**
	 * Sends a GET with the logged-in uid, the target item_id and the type, and returns the
	 * RequestHandle to the caller. Only a successful response is parsed; a failure does nothing.
	 */
	public RequestHandle getCen(String id, String type, final CompoundButton toggleButton) {
		NiceUserInfo info =  NiceUserInfo.getInstance();
		RequestParams params = new RequestParams();
		params.put("uid", info.getUId());
		params.put("item_id", id);
		params.put("type", type);
		Log.e("params", id + type);
		String url = UrlHelper.getAbsoluteUrl("ningmeng/addDelfriend");
		return AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// Initiated the request
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				parseCen(result, toggleButton);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// Response failed
			}

			@Override
			public void onFinish() {
				// Completed the request (either success or failure)
				super.onFinish();
			}
		});
	}

	/**
	 * Whatever r_e holds, the toast shows r_c. If either key is missing or the body is not JSON,
	 * the exception is caught and no toast appears.
	 */
	private void parseCen(String json, CompoundButton toggleButton) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			int rCode = jsonObject.getInt("r_e");
			Log.e("params", jsonObject.getString("r_c") + "");
			if (rCode == 200000 || rCode == 200001) {
				Toast.makeText(mContext, jsonObject.getString("r_c"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, jsonObject.getString("r_c"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
		}
	}
}
