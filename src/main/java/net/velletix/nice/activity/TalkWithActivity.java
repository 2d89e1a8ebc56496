/*
 * Shows the list of TalkInfo entries that MessageUtil returns for this user, then marks them read
 * through MessageUtil. Each row can open a user's home page, or load one mood from the server and
 * open it in RoomCommentActivity. onCreate wires the views and calls initData, which builds the
 * DiamAdapter over that list. A row's back button calls getDynamic, which makes an HTTP GET. The
 * response is turned into a RoomBean by parseMoodResponseJson, and goforcontent passes that bean
 * on.
 */
package net.velletix.nice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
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
import com.loopj.android.http.RequestHandle;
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

import org.json.JSONException;
import org.json.JSONObject;

public class TalkWithActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView listView;
	private ImageView imageView;
	private TextView tvBack;
	private List<TalkInfo> withMeList;
	private DiamAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talkwith);
		imageView = (ImageView) findViewById(R.id.image);
		tvBack = (TextView)findViewById(R.id.circle);
		imageView.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.talkwith);
		initData();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		withMeList = new ArrayList<>();
		// The empty ArrayList is replaced at once by the list MessageUtil returns, and the adapter
		// keeps a reference to that returned list.
		withMeList = MessageUtil.getWithMeList(this);
		adapter = new DiamAdapter(withMeList);
		listView.setAdapter(adapter);
		// Runs only after the list has been loaded and handed to the adapter.
		MessageUtil.setWithMeRead(this);
	}
	@Override
	public void onClick(View view) {
		// The image and the view with id circle both just close this screen.
		switch (view.getId()) {	case R.id.image: case R.id.circle: finish(); break;
		default: break;
		}
	}
	
	/**
	 * Binds one row per TalkInfo. It reuses recycled rows through a ViewHolder kept in the row
	 * view's tag.
	 */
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
			// The row position doubles as the item id.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row is inflated only when no recycled view is offered; otherwise its holder comes
			// back from the tag. Every listener below is set again on each bind, so a recycled row
			// never keeps handlers for an earlier position.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(TalkWithActivity.this)
						.inflate(R.layout.activity_talkwith_item, null);
				viewHolder.imgHeadPic = (ImageView) convertView.findViewById(R.id.room_comment_adapter_header_img);
				viewHolder.createTime= (TextView) convertView.findViewById(R.id.createtime);
				viewHolder.username= (TextView) convertView.findViewById(R.id.username);
				viewHolder.text = (TextView) convertView.findViewById(R.id.text);
				viewHolder.mes = (TextView) convertView.findViewById(R.id.mes);
				viewHolder.back = (Button) convertView.findViewById(R.id.back);
				viewHolder.status = (ImageView) convertView.findViewById(R.id.status);
				viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.createTime.setText(list.get(position).getCreateTime());
			ImageLoaderUtils.getInstance().displayImageWithCache(list.get(position).getHeadPic(), viewHolder.imgHeadPic);
			// Compares the logged-in user's id with the row's user id. If they match, it opens
			// MyHomePageActivity with no extras; otherwise it opens OtherHomePageActivity with the
			// row's id under "uid".
			viewHolder.imgHeadPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						String uid = list.get(position).getUserid();
						if(NiceUserInfo.getInstance().getUId().equals(uid)){
							Intent intent = new Intent(TalkWithActivity.this,MyHomePageActivity.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent(TalkWithActivity.this,OtherHomePageActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("uid", uid);
							intent.putExtras(bundle);
							startActivity(intent);
						}
				}
			});

			viewHolder.username.setText(list.get(position).getUsername());
			SpannableString ss = RoomUtils.formatContent(list.get(position).getText(),TalkWithActivity.this);
			viewHolder.text.setText(ss);
			viewHolder.text.setMovementMethod(LinkMovementMethod.getInstance());
			// An empty message shows a fixed label instead of an empty text.
			if(list.get(position).getMessage().equals("")){
				viewHolder.mes.setText("提到我");
			}else{
				viewHolder.mes.setText(list.get(position).getMessage());
			}
			// The row's title is sent as the mood id to getDynamic.
			viewHolder.back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getDynamic(list.get(position).getTitle());
				}
			});
			final ViewHolder holder = viewHolder;
			// Hides the unread marker only on screen and leaves the TalkInfo unchanged, so
			// rebinding a row whose status is still "0" shows the marker again.
			viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holder.status.setVisibility(View.INVISIBLE);
				}
			});
			// Reset to invisible first, because a recycled row may still show a marker from
			// another position. Only status "0" makes it visible.
			viewHolder.status.setVisibility(View.INVISIBLE);
			if(list.get(position).getStatus().equals("0")){
				viewHolder.status.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
		
		class ViewHolder { 
			RelativeLayout relativeLayout; 
			TextView createTime,username,text,mes; 
			ImageView imgHeadPic;
			ImageView status;
			Button back;
		}
	}
	/**
	 * Sends uid and mood_id as a GET. The progress indicator shows on start and hides on success
	 * or failure. A null bean from parsing means nothing is opened, and a failure shows a network
	 * toast. The handle from AsyncHttpRequestUtil.get is returned, but the adapter ignores it.
	 */
	public RequestHandle getDynamic(final String moodId) {
		NiceUserInfo userInfo = NiceUserInfo.getInstance();
		RequestParams params = new RequestParams();
		params.put("uid", userInfo.getUId());
		params.put("mood_id", moodId);
		String url = UrlHelper.getAbsoluteUrl("ningmeng/getmoodBymood_id");

		return AsyncHttpRequestUtil.get(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						showProgress();
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						hideProgress();
						RoomBean bean = parseMoodResponseJson(content,
								moodId);
						if (bean != null) {
							goforcontent(bean);
						}
					}
					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						hideProgress();
						Toast.makeText(TalkWithActivity.this, "网络不给力...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
	/**
	 * An r_e of 200000 fills the bean from the r_c object; for example,
	 * {"r_e":200000,"r_c":{"user_id":"7",...}} sets uid "7". Any other positive code toasts r_c
	 * and returns null. A zero or negative code returns the bean created above with no fields set.
	 * A missing key or malformed JSON throws JSONException, which is logged and yields null.
	 */
	private RoomBean parseMoodResponseJson(String jsonStr, String moodId) {
		RoomBean bean = new RoomBean();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			int rCode = jsonObject.getInt("r_e");
			if (rCode == 200000) {
				JSONObject rcObj = jsonObject.getJSONObject("r_c");
				bean.setUid(rcObj.getString("user_id"));
				bean.setMoodId(moodId);
				bean.setHeadPic(rcObj.getString("head_pic"));
				bean.setNickname(rcObj.getString("user_name"));
				bean.setMessageTime(rcObj.getString("time"));
				bean.setMessageContent(rcObj.getString("content"));
				bean.setBigPic(rcObj.getString("pic"));
				bean.setisTransfer(rcObj.getString("is_transfer"));
				bean.setDiggNum(rcObj.getInt("digg_num"));
				bean.setDiggStatus(rcObj.getInt("digg_status"));
				bean.setViewNum(rcObj.getString("view_num"));
				bean.setCommentNum(rcObj.getInt("comment_num"));
				bean.setUidReal("");
				bean.setMoodIdReal("");
				
			}else if( rCode > 0){
				Toast.makeText(this, jsonObject.getString("r_c"), Toast.LENGTH_SHORT).show();
				bean = null;
			}
		} catch (JSONException e) {
			LogUtil.exception(e);
			bean= null;
		}
		return bean;
	}
	//进入话题详情
	public void goforcontent(RoomBean bean) {
		Intent intent = new Intent(TalkWithActivity.this,
				RoomCommentActivity.class);
		// putExtra accepts the bean as a Serializable or Parcelable under the key
		// PARTNERS_DYNAMIC_FLAG, which RoomCommentActivity reads.
		intent.putExtra("PARTNERS_DYNAMIC_FLAG", bean);
		startActivity(intent);
	}
}
