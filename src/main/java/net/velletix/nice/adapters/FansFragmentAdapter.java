/*
 * Shows the user's fans, each with an avatar, a name, a description and a relation icon. A fan
 * whose relation is 0 gets a clickable icon that sends a type 1 request to the addDelfriend
 * endpoint. The adapter itself is the click listener and finds the fan through the position stored
 * in the icon's tag. On server code 200000, the fan's relation becomes 1 and the list is redrawn,
 * which swaps the icon and removes its click handler.
 */
package net.velletix.nice.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import net.velletix.nice.R;
import net.velletix.nice.bean.FanBean;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.ImageLoaderUtils;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FansFragmentAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<FanBean> fanInfos;
	private Activity context;

	public FansFragmentAdapter(Activity context) {
		super();
		this.context = context;
	}

	/**
	 * Needs update to have supplied a list first; the new items are added to that same list
	 * object.
	 */
	public void append(ArrayList<FanBean> fanInfos) {
		this.fanInfos.addAll(fanInfos);
		notifyDataSetChanged();
	}

	public void update(ArrayList<FanBean> fanInfos) {
		this.fanInfos = fanInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero rows until update supplies a list.
		return fanInfos == null ? 0 : fanInfos.size();
	}

	@Override
	public FanBean getItem(int position) {
		return fanInfos.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.fans_fragment_adapter, null);
			holder.ivHeadPic = (ImageView) convertView.findViewById(R.id.iv_fans_pic);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_fans_name);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_fans_des);
			holder.ivRelation = (ImageView) convertView.findViewById(R.id.iv_relation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvName.setText(fanInfos.get(position).getName());
		holder.tvDesc.setText(fanInfos.get(position).getDesc());
		ImageLoaderUtils.getInstance().displayImageWithCache(fanInfos.get(position).getHeadPic(), holder.ivHeadPic);
		// Relation 0 gives the lemon icon with a click handler, and 1 gives lemon1 without one.
		// Any other value leaves the recycled row's icon, listener and tag as the previous fan set
		// them. getRelation must not return null.
		if (fanInfos.get(position).getRelation().equals("0")) {
			holder.ivRelation.setImageResource(R.drawable.lemon);
			holder.ivRelation.setOnClickListener(this);
			holder.ivRelation.setTag(position);
		} else if (fanInfos.get(position).getRelation().equals("1")) {
			holder.ivRelation.setImageResource(R.drawable.lemon1);
			holder.ivRelation.setOnClickListener(null);
			holder.ivRelation.setTag(position);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_relation:
			// getView set this tag to the row's position, so it points at the fan currently shown
			// in the row.
			int position = (Integer) v.getTag();
			String fanId = fanInfos.get(position).getId();
			addAttend(fanId, fanInfos.get(position));
			break;

		default:
			break;
		}
	}

	// 关注
	private void addAttend(String fanId, final FanBean fan) {
		// Sends type 1, the same value the toggle adapters send when a toggle is checked, with the
		// logged-in uid and the fan's id as item_id.
		RequestParams params = new RequestParams();
		params.put("uid", NiceUserInfo.getInstance().getUId());
		params.put("item_id", fanId);
		params.put("type", "1");

		String url = UrlHelper.getAbsoluteUrl("ningmeng/addDelfriend");

		// No failure callback is overridden, so only a successful response shows a toast or
		// changes the fan's state.
		AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// Initiated the request
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Response
				try {
					JSONObject object = new JSONObject(content);
					int rCode = object.getInt("r_e");
					String rContent = object.getString("r_c");
					Toast.makeText(context, rContent, Toast.LENGTH_SHORT).show();
					// Only 200000 switches the icon: the fan's relation becomes "1" and the rows
					// are drawn again from it, so a recycled row shows its own fan.
					if (rCode == 200000) {
						fan.setRelation("1");
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private class ViewHolder {
		public ImageView ivHeadPic;
		public TextView tvName;
		public TextView tvDesc;
		public ImageView ivRelation;
	}
}
