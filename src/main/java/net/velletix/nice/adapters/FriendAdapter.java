/*
 * Binds a list of FriendInfo users, given at construction, to rows that show a name, a
 * description, an avatar and a toggle. Flipping the toggle sends type 1 (checked) or type 0
 * (unchecked) for that user to the addDelfriend endpoint, and the reply's r_c text is shown as a
 * toast. There is no visitor check and no Handler. Tapping an avatar opens the logged-in user's
 * own home page when the ids match, and otherwise the other user's page with their uid as an
 * extra.
 */
package net.velletix.nice.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.ImageLoaderUtils;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FriendAdapter extends BaseAdapter {
	private Activity mContext;

	private List<FriendInfo> moodMsgs;
	private boolean flag = false;

	public FriendAdapter(Activity context, List<FriendInfo> list) {
		this.mContext = context;
		// The list is kept by reference and is never replaced here, so the caller must call
		// notifyDataSetChanged after changing it.
		this.moodMsgs = list;

	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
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

		// A new listener is set on each bind so that it captures this row's bean. If flag is true,
		// the change is dropped and flag is cleared; otherwise checked sends type 1 and unchecked
		// sends type 0.
		holder.button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (flag) {
					flag = false;
				} else {
					if (!isChecked) {
						getCen(bean.getId(), "0", buttonView);
					}else{
						getCen(bean.getId(), "1", buttonView);
					}
				}
			}
		});

		holder.headurl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the bean captured when the row was last bound, so the id is that of the
				// user shown in the row.
				if (NiceUserInfo.getInstance().getUId().equals(bean.getId())) {
					mContext.startActivity(new Intent(mContext, MyHomePageActivity.class));
				} else {
					Intent intent = new Intent(mContext, OtherHomePageActivity.class);
					intent.putExtra("uid", bean.getId());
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
	 * Builds the GET with the logged-in uid, item_id and type, logs the id and type joined
	 * together, and passes successful bodies to parseCen; onFailure does nothing.
	 */
	public RequestHandle getCen(String id, String type, final CompoundButton toggleButton) {
		RequestParams params = new RequestParams();
		params.put("uid", NiceUserInfo.getInstance().getUId());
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
	 * The toast shows r_c whatever r_e holds. JSON errors, including a missing key, are swallowed
	 * and no toast appears.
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
