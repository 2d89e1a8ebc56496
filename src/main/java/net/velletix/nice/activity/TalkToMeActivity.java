/*
 * Shows the stored list of comments addressed to the user, taken from MessageUtil, and marks them
 * read once they are loaded. Each row's avatar opens either the user's own home page or the
 * commenter's home page. Each row's button fetches the related mood from the server by id and
 * parses the reply into a RoomBean. For non-visitors, it then opens RoomCommentActivity with that
 * bean. Both header views just close the screen.
 */
package net.velletix.nice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.bean.RoomBean;
import net.velletix.nice.bean.TalkInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.ImageLoaderUtils;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.MessageUtil;
import net.velletix.nice.utils.RoomUtils;
import net.velletix.nice.utils.UrlHelper;
import net.velletix.nice.utils.VisitorLimit;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkToMeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imageView;
	private TextView tvBack;
	private DiamAdapter adapter;
	private List<TalkInfo> commentList;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talktome);

		imageView = (ImageView) findViewById(R.id.image);
		tvBack = (TextView) findViewById(R.id.circle);
		imageView.setOnClickListener(this);
		tvBack.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.talkwith);

		initData();
	}

	/**
	 * The comments are handed to the adapter before MessageUtil.setCommentRead runs.
	 */
	private void initData() {
		// 获取数据
		commentList = new ArrayList<TalkInfo>();
		commentList = MessageUtil.getCommentList(this);

		// 设置适配器
		adapter = new DiamAdapter(commentList);
		listView.setAdapter(adapter);
		MessageUtil.setCommentRead(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image:
			finish();
			break;
		case R.id.circle:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 适配器
	 */
	@SuppressLint("InflateParams")
	public class DiamAdapter extends BaseAdapter {

		private List<TalkInfo> list;

		public DiamAdapter(List<TalkInfo> list) {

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

		/**
		 * Recycles rows through a ViewHolder kept in the view tag. Every bind reassigns all texts,
		 * listeners and the status icon, because a reused view still carries the previous
		 * position's listeners and visibility.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(TalkToMeActivity.this).inflate(
						R.layout.activity_talkto_item, null);
				viewHolder = initViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.createTime.setText(list.get(position).getCreateTime());
			ImageLoaderUtils.getInstance().displayImageWithCache(list.get(position).getHeadPic(),
					viewHolder.imgHeadPic);
			viewHolder.imgHeadPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String uid = list.get(position).getUserid();
					// The avatar leads to MyHomePageActivity when the row's user id equals the
					// logged-in uid. Otherwise it opens OtherHomePageActivity with that uid in the
					// extras.
					if (NiceUserInfo.getInstance().getUId().equals(uid)) {
						Intent intent = new Intent(TalkToMeActivity.this, MyHomePageActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(TalkToMeActivity.this, OtherHomePageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("uid", uid);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			viewHolder.back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row's title is passed on as the mood id to fetch.
					getDynamic(list.get(position).getTitle());
				}
			});
			viewHolder.username.setText(list.get(position).getUsername());
			viewHolder.text.setText(RoomUtils.formatContent(list.get(position).getText(), TalkToMeActivity.this));
			viewHolder.text.setMovementMethod(LinkMovementMethod.getInstance());
			viewHolder.mes.setText(list.get(position).getMessage());
			final ViewHolder holder = viewHolder;
			viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Hides the icon only in the view; the item's status is not changed, so a
					// later bind of this position shows the icon again.
					holder.status.setVisibility(View.INVISIBLE);
				}
			});
			// The icon is reset before the check so that a recycled row does not keep it visible;
			// only status "0" shows it.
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
			viewHolder.back = (Button) convertView.findViewById(R.id.back);
			viewHolder.mes = (TextView) convertView.findViewById(R.id.mes);
			viewHolder.status = (ImageView) convertView.findViewById(R.id.status);
			viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			return viewHolder;
		}

		class ViewHolder {
			ImageView imgHeadPic;
			TextView username, text, createTime, mes;
			Button back;
			ImageView status;
			RelativeLayout relativeLayout;
		}

	}

	/**
	 * Requests the mood with the given id for the current uid, showing progress until the request
	 * succeeds or fails. A network failure shows a toast. A parsed bean, when not null, goes on to
	 * goforcontent.
	 */
	public void getDynamic(final String moodId) {

		NiceUserInfo userInfo = NiceUserInfo.getInstance();
		RequestParams params = new RequestParams();

		params.put("uid", userInfo.getUId());
		params.put("mood_id", moodId);
		String url = UrlHelper.getAbsoluteUrl("ningmeng/getmoodBymood_id");
		Log.e("评论我的", "评论我的:param=" + params);
		Log.e("评论我的", "评论我的:url=" + url);
		AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showProgress();
			}

			@Override
			public void onSuccess(int statusCode, String responseBody) {
				hideProgress();

				RoomBean roombean = parseMoodResponseJson(responseBody, moodId);
				if (roombean != null) {
					goforcontent(roombean);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				hideProgress();
				Toast.makeText(TalkToMeActivity.this, "网络不给力...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {

				super.onFinish();
			}
		});
	}

	/**
	 * On r_e 200000, it fills a new RoomBean from the "r_c" object, using the moodId passed in
	 * rather than a value from the response. A positive r_e other than that shows r_c as a toast
	 * and yields null, and a JSON error also yields null. An r_e of zero or below returns the bean
	 * with no fields set.
	 */
	private RoomBean parseMoodResponseJson(String responseBody, String moodId) {
		RoomBean roombean = new RoomBean();
		try {
			JSONObject jsonObject = new JSONObject(responseBody);
			int rCode = jsonObject.getInt("r_e");
			JSONObject rcObj = null;
			if (rCode == 200000) {
				rcObj = jsonObject.getJSONObject("r_c");

				roombean.setUid(rcObj.getString("user_id"));
				roombean.setMoodId(moodId);
				roombean.setHeadPic(rcObj.getString("head_pic"));
				roombean.setNickname(rcObj.getString("user_name"));
				roombean.setMessageTime(rcObj.getString("time"));
				roombean.setMessageContent(rcObj.getString("content"));
				roombean.setBigPic(rcObj.getString("pic"));
				roombean.setisTransfer(rcObj.getString("is_transfer"));
				roombean.setDiggNum(rcObj.getInt("digg_num"));
				roombean.setDiggStatus(rcObj.getInt("digg_status"));
				roombean.setViewNum(rcObj.getString("view_num"));
				roombean.setCommentNum(rcObj.getInt("comment_num"));
				roombean.setUidReal("");
				roombean.setMoodIdReal("");
			} else if (rCode > 0) {
				Toast.makeText(this, jsonObject.getString("r_c"), Toast.LENGTH_SHORT).show();
				roombean = null;
			}

		} catch (JSONException e) {
			LogUtil.exception(e);
			roombean = null;
		}
		return roombean;
	}

	/**
	 * Opens RoomCommentActivity with the bean under "PARTNERS_DYNAMIC_FLAG", only when
	 * VisitorLimit.isVisitor returns false.
	 */
	public void goforcontent(RoomBean roombean) {
		if (!VisitorLimit.isVisitor(TalkToMeActivity.this)) {
			Intent intent = new Intent(TalkToMeActivity.this, RoomCommentActivity.class);
			intent.putExtra("PARTNERS_DYNAMIC_FLAG", roombean);
			startActivity(intent);
		}
	}
}
