/*
 * Shows a paged list of posts for one topic tag, fetched from the server and shown through an
 * adapter in a pull-to-refresh list. Pull-down reloads page 1 and replaces the items, while
 * pull-up asks for the next page and appends it; both go through getData, whose response
 * parseResult turns into beans. currentPage and isAppend are shared between the refresh callbacks
 * and the response handler, so they are set before each request. A broadcast receiver is
 * registered in onCreate and unregistered in onDestroy, and it only marks the list for reloading
 * on the next onResume.
 */
package net.velletix.nice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import net.velletix.nice.R;
import net.velletix.nice.adapters.RoomFragmentAdapter;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.bean.RoomBean;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;
import net.velletix.nice.utils.VisitorLimit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题详情页
 * 
 */
public class RoomTopicActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * The activity itself, used for toasts and for both registering and unregistering the
	 * receiver, so the two calls pair on the same context.
	 */
	private Context context = this;
	private PullToRefreshListView lvRoomTopic;
	private String LOG_TAG = "RoomTopicActivity";
	private TextView tvTopic;
	private String topicName = "";

	private RoomFragmentAdapter adapter = null;// 列表适配器
	private MyBroadCastReceiver receiver;// 广播接受者
	/**
	 * Page number sent as page_id, starting at 1. Pull-up raises it before the request, and a
	 * failed or empty append lowers it again.
	 */
	private int currentPage = 1;
	/**
	 * True for a pull-up: parseResult then appends instead of replacing, and a failed or empty
	 * response rolls currentPage back.
	 */
	private boolean isAppend = false;
	private boolean isRefresh = false;// 收到刷新广播后，恢复界面时刷新列表

	// 初始化界面
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_topic_activity);
		Bundle extras = getIntent().getExtras();
		// getExtras() returns null when the launching intent has no extras, so this screen must be
		// started with a topicName extra.
		topicName = extras.getString("topicName");
		Log.i(LOG_TAG, "主题为：" + topicName);
		// 注册广播接收者
		initBroadCastReceiver();
		// 初始化页面
		initView();
	}

	/**
	 * 界面恢复屏幕
	 * 
	 * @see android.app.Activity#onResume()
	 */
	public void onResume() {
		super.onResume();

		// This runs after onCreate too, so an empty list loads on first show. A refresh broadcast
		// received while this screen was hidden sets isRefresh, and the reload happens here on
		// return. setRefreshing shows the refresh header and onPullDownToRefresh reloads page 1.
		if (adapter.getCount() == 0 || isRefresh) {
			lvRoomTopic.setRefreshing();
			onPullDownToRefresh(lvRoomTopic);
			isRefresh = false;
		}
	}

	/**
	 * 注销广播
	 */
	protected void onDestroy() {
		// The null check and reset keep a second call from unregistering the same receiver twice.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 注册广播
	 */
	private void initBroadCastReceiver() {
		receiver = new MyBroadCastReceiver();
		IntentFilter sendFilter = new IntentFilter();
		sendFilter.addAction("refresh_data");
		context.registerReceiver(receiver, sendFilter);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		lvRoomTopic = (PullToRefreshListView) findViewById(R.id.lv_room_topic);
		if (adapter == null) {
			// Created here, before onResume, which reads the adapter's count.
			adapter = new RoomFragmentAdapter(this, lvRoomTopic, 5);
		}
		tvTopic = (TextView) findViewById(R.id.tv_room_topic_back);
		lvRoomTopic.getRefreshableView().setAdapter(adapter);
		// BOTH turns on pull-down and pull-up, which call onPullDownToRefresh and
		// onPullUpToRefresh below.
		lvRoomTopic.setMode(PullToRefreshBase.Mode.BOTH);
		lvRoomTopic.setOnRefreshListener(this);
		tvTopic.setText(topicName);
	}

	/**
	 * 界面控件事件
	 * 
	 * @param view
	 */
	public void doClick(View view) {
		switch (view.getId()) {
			// 回到顶部
			case R.id.rl_room_fragment_to_top:
				lvRoomTopic.getRefreshableView().setSelection(0);
				break;
			// 发表动态
			case R.id.rl_room_fragment_write_mood:
				// Visitors get no post screen; only signed-in users go on to WriteMoodActivity.
				if (!VisitorLimit.isVisitor(RoomTopicActivity.this)) {
					Toast.makeText(this, "点击了发表动态", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(RoomTopicActivity.this, WriteMoodActivity.class);
					Bundle bundle = new Bundle();
					// The topic is wrapped in hash marks, so a topicName of "travel" is passed on
					// as "#travel#".
					bundle.putString("topicName", "#" + topicName + "#");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case R.id.iv_room_topic_back:
			case R.id.tv_room_topic_back:
				this.finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 下拉刷新
	 */
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		isAppend = false;
		getData();
	}

	/**
	 * 上拉加载更多
	 */
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, with page 3 shown, a pull-up requests page 4.
		currentPage++;
		isAppend = true;
		getData();
	}

	/**
	 * 请求主题数据
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("tag", topicName);
		params.put("uid", NiceUserInfo.getInstance().getUId());
		params.put("page_id", currentPage + "");
		params.put("sign", MD5Utils.getSign());

		String url = UrlHelper.getAbsoluteUrl("ningmeng/moodListBytag");
		LogUtil.i(LOG_TAG, "url:" + url);
		LogUtil.i(LOG_TAG, "params:" + params);

		AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
			/**
			 * 开始加载
			 */
			@Override
			public void onStart() {
				LogUtil.i(LOG_TAG, "onStart()");
				super.onStart();
			}

			/**
			 * 访问成功
			 */
			@Override
			public void onSuccess(int statusCode, String content) {
				LogUtil.i(LOG_TAG, "onSuccess():" + content);
				parseResult(content);
			}

			/**
			 * 访问失败
			 */
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				LogUtil.i(LOG_TAG, "onFailure():" + error.getMessage());
				// A failed page is asked for again by the next pull-up.
				if (isAppend) {
					currentPage--;
				}
			}

			/**
			 * 访问完成
			 */
			@Override
			public void onFinish() {
				// onFinish follows both success and failure, so the refresh header is hidden in
				// either case.
				lvRoomTopic.onRefreshComplete();
				super.onFinish();
				LogUtil.i(LOG_TAG, "onFinish()");
			}
		});
	}

	/**
	 * 解析返回数据
	 * 
	 * @param result
	 */
	private void parseResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Any r_e other than 200000 is an error; r_c then holds a message shown as a toast,
			// while on success r_c holds the array of posts.
			if (jsonObject.getInt("r_e") != 200000) {
				Toast.makeText(context, jsonObject.getString("r_c"), Toast.LENGTH_SHORT).show();
			} else {
				JSONArray jArray = jsonObject.getJSONArray("r_c");
				// An empty page changes nothing: the last page leaves the list as it is (and is
				// asked for again by the next pull-up), and an empty pull-down result keeps the
				// old items.
				if (jArray.length() == 0 && isAppend) {
					// For example, on page 3 a pull-up asks for page 4; if it comes back empty,
					// currentPage returns to 3.
					currentPage--;
				}
				if (jArray.length() != 0) {
					ArrayList<RoomBean> roomBeans = new ArrayList<RoomBean>();
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject object = jArray.getJSONObject(i);
						LogUtil.i(LOG_TAG, object.toString());
						RoomBean bean = new RoomBean();
						bean.setUid(object.getString("user_id"));
						bean.setMoodId(object.getString("mood_id"));
						bean.setHeadPic(object.getString("head_pic"));
						bean.setNickname(object.getString("user_name"));
						bean.setMessageTime(object.getString("time"));
						bean.setMessageContent(object.getString("content"));
						bean.setCommentNum(object.getInt("comment_num"));
						bean.setBigPic(object.getString("pic"));
						bean.setTransferId(object.getString("transfer_id"));
						bean.setisTransfer(object.getString("is_transfer"));
						bean.setDiggNum(object.getInt("digg_num"));
						bean.setDiggStatus(object.getInt("digg_status"));
						// view_num is read as a string, while comment_num, digg_num, digg_status
						// and transfer are read as ints. A missing key or an int field that cannot
						// be parsed throws JSONException, which drops the whole page.
						bean.setViewNum(object.getString("view_num"));
						bean.setSelfTransfer(object.getInt("transfer"));

						// 原始ID和原始用户ID
						if (bean.getisTransfer().equals("0")) {
							bean.setUidReal("");
							bean.setMoodIdReal("");
						} else if (bean.getisTransfer().equals("1")) {
							bean.setUidReal(object.getString("user_id_real"));
							bean.setMoodIdReal(object.getString("mood_id_real"));
						}
						roomBeans.add(bean);
					}
					if (isAppend) {
						adapter.appendMood(roomBeans);
					} else {
						adapter.updateMoods(roomBeans);
					}
				}
			}
		} catch (JSONException e) {
			// No item from this response reaches the adapter, so the list stays as it was.
			Toast.makeText(context, "json数据解析错误！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * 刷新数据广播接收者
	 */
	private class MyBroadCastReceiver extends BroadcastReceiver {
		/**
		 * Only a flag is set here; the reload happens in onResume, so a broadcast that arrives
		 * while the screen is shown takes effect the next time the screen resumes.
		 */
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("refresh_data")) {
				isRefresh = true;
			}
		}
	}
}
