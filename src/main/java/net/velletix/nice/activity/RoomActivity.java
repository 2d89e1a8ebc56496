/*
 * Shows a pull-to-refresh feed of mood posts below a header with the current user's picture, name,
 * declaration and a background picked from preferences. A pull-down asks the server for page 1,
 * and its raw reply is saved to room_data.txt; on resume that file is parsed first, so the list
 * has content before the reply arrives. A pull-up asks for the next page and appends it. Both
 * paths share currentPage, firstPageHandler and nextPageHandler, so each kind of request runs at
 * most once and starting one cancels a pending request of the other kind. A "refresh_data"
 * broadcast only sets a flag, and the next onResume reloads.
 */
package net.velletix.nice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.adapters.RoomFragmentAdapter;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.bean.RoomBean;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.FileUtil;
import net.velletix.nice.utils.ImageLoaderUtils;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.PreferenUtil;
import net.velletix.nice.utils.UrlHelper;
import net.velletix.nice.utils.VisitorLimit;
import net.velletix.nice.widget.RoundImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the header and buttons and as its own refresh listener for
 * both pull directions.
 */
public class RoomActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>  {
	private static final String LOG_TAG="RoomActivity";

	/**
	 * Holds the activity itself; register and unregister both go through it, so the receiver is
	 * removed from the same context it was added to.
	 */
	private Context mContext=this;
	private PullToRefreshListView lv;
	private RoomFragmentAdapter adapter;
	private RoundImageView headImg;
	private TextView userName,userDeclaration;
	private RelativeLayout rlWriteMood,rlToTop;
	private LinearLayout llBackground;
	//handler用于封装请求
	private RequestHandle firstPageHandler, nextPageHandler;
	//存储ListView的余留位置
	private int lvFirstViewPosition;
	//当前请求的页数
	private int currentPage=1;
	// 存放动态的文本文件路径
	private String filePath;
	// 存放动态的文本文件
	private File roomDataLocalFile;
	//注册刷新room列表的接收器
	private MyBroadCastReceiver receiver;
	//是否用来判断、是否在onResume时刷新
	private boolean isRefresh=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_fragment_layout);
		initBroadCastReceiver();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on the first resume, when the adapter is still empty, or after a broadcast. For
		// example, on first launch the count is 0, so the cached page is shown, the spinner
		// appears and page 1 is requested.
		if (adapter.getCount()==0||isRefresh) {
			initDataFromLocal();
			// setRefreshing only shows the indicator; the direct onPullDownToRefresh call is what
			// starts the page-one request.
			lv.setRefreshing();
			onPullDownToRefresh(lv);
			// Clearing the flag keeps later resumes with no new broadcast from fetching again.
			isRefresh=false;
		}
		
	}
	//registered receiver of refresh data 
	private void initBroadCastReceiver(){
		receiver=new MyBroadCastReceiver();
		IntentFilter sendFilter=new IntentFilter();
		sendFilter.addAction("refresh_data");
		// Registered in onCreate and removed in onDestroy, so broadcasts are still caught while
		// another activity is on top.
		mContext.registerReceiver(receiver, sendFilter);
	}

	@Override
	protected void onDestroy() {
		mContext.unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void initView() {
		lv = (PullToRefreshListView) findViewById(R.id.lv_room);
		
		rlToTop=(RelativeLayout) findViewById(R.id.rl_room_fragment_to_top);
		rlWriteMood=(RelativeLayout) findViewById(R.id.rl_write_mood);
		// The adapter is created once and outlives this view setup; the 5 is passed as it stands.
		if (adapter==null) {
			adapter = new RoomFragmentAdapter(RoomActivity.this, lv, 5);
		}

		View headView = View.inflate(mContext,
				R.layout.room_fragment_head_layout, null);
		headImg = (RoundImageView) headView
				.findViewById(R.id.book_fragment_head_img);
		userName = (TextView) headView
				.findViewById(R.id.book_fragment_head_name);
		userDeclaration = (TextView) headView
				.findViewById(R.id.book_fragment_head_declaration);
		llBackground=(LinearLayout) headView.findViewById(R.id.user_des);

		rlWriteMood.setOnClickListener(this);
		rlToTop.setOnClickListener(this);
		headImg.setOnClickListener(this);
		llBackground.setOnClickListener(this);
		// The header is added before setAdapter, which older ListView versions require. It
		// occupies list position 0.
		lv.getRefreshableView().addHeaderView(headView);
		lv.getRefreshableView().setAdapter(adapter);
		lv.getRefreshableView().setSelection(lvFirstViewPosition);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which appends the next page.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(this);
		setDataView(headImg, userName, userDeclaration, llBackground);
	}

	private void initDataFromLocal() {
		// The path is used only for the exists check. The read goes through FileUtil by file name,
		// the same name the success handler writes with.
		filePath = mContext.getFilesDir().getPath() + "/"
				+ "room_data.txt";
		roomDataLocalFile = new File(filePath);
		if (roomDataLocalFile.exists()) {
			String content = FileUtil.readFileFromMemory(
					"room_data.txt", mContext);
			// isAppend false replaces the adapter contents and scrolls to the top. If the file is
			// absent, as on the first run, nothing is shown until the network reply arrives.
			parseDynamic(content, false);
		}
	}

	private void setDataView(RoundImageView img, TextView name, TextView declaration,
			LinearLayout llBackground) {
		// Reads the singleton that parseDynamic fills, which is why this runs again after every
		// successful reply.
		NiceUserInfo info = NiceUserInfo.getInstance();
		ImageLoaderUtils.getInstance().displayImageWithCache(
				info.getHead_pic(), img);
		name.setText(info.getName());
		declaration.setText(info.getDeclaration());
		
		//根据偏好  拼装头部
		switch (new PreferenUtil(this).getBackground()) {
		// Preference values 1 to 6 each pick a drawable; any other value leaves the background set
		// by the layout.
		case 1:
			llBackground.setBackgroundResource(R.drawable.backgroud_1s);
			break;
		case 2:
			llBackground.setBackgroundResource(R.drawable.backgroud_2s);
			break;
		case 3:
			llBackground.setBackgroundResource(R.drawable.backgroud_3s);
			break;
		case 4:
			llBackground.setBackgroundResource(R.drawable.backgroud_4s);
			break; 
		case 5:
			llBackground.setBackgroundResource(R.drawable.backgroud_5s);
			break;
		case 6:
			llBackground.setBackgroundResource(R.drawable.backgroud_6s);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_des:
			//选择动态背景
			startActivity(new Intent(mContext, SelectBackgroundActivity.class));
			break;
		case R.id.book_fragment_head_img:// 点击进入个人主页
			Intent intent = new Intent(mContext, MyHomePageActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_write_mood://写心情
			// Visitors get no reaction at all.
			if (!VisitorLimit.isVisitor(this)) {
				Toast.makeText(mContext, "点击了发表动态", Toast.LENGTH_SHORT).show();
				Intent intent2=new Intent(mContext, WriteMoodActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("topicName", "");
				intent2.putExtras(bundle);
				startActivity(intent2);
			}
			break;
		case R.id.rl_room_fragment_to_top://回到顶部
			// Position 0 is the header, so this shows the header at the top.
			lv.getRefreshableView().setSelection(0);
			break;

		default:
			break;
		}
	}

	/**
	 * 下拉刷新
	 * 
	 * @param refreshView
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Passing true makes the request's onFinish call onRefreshComplete to hide the pull
		// indicator.
		getFirstDynamic(true);
	}

	/**
	 * 上滑
	 * 
	 * @param refreshView
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.i(LOG_TAG, "onPullUpToRefresh");
		// Saves the scroll position so parseDynamic can restore it after the new rows are
		// appended.
		lvFirstViewPosition = lv.getRefreshableView()
				.getFirstVisiblePosition();

		// 判断上次请求是否还有效
		if (nextPageHandler != null && !nextPageHandler.isFinished()) {
			// A second pull-up while a page is pending only shows this toast; the pending
			// request's onFinish ends the indicator.
			Toast.makeText(mContext, "正在获取,请稍候...", Toast.LENGTH_SHORT).show();
		} else {
			// A pending page-one request is cancelled so its reply cannot replace the list that is
			// about to be appended to.
			if (null != firstPageHandler && !firstPageHandler.isFinished()) {
				// 请求还未结束
				firstPageHandler.cancel(true);
			}
			// currentPage is incremented before the request. From 1 it asks for page 2, and
			// onFailure lowers it back to 1, so the next pull-up asks for page 2 again.
			nextPageHandler=getDynamic(++currentPage, true, true);
		}
	}

	/**
	 * 刷新时从第一页请求动态数据
	 */
	private void getFirstDynamic(boolean isRefresh) {
		// 判断上次请求是否还有效
		if (null == firstPageHandler || firstPageHandler.isFinished()) {
			// A pending next-page request is cancelled because its append would land on the reset
			// list.
			if (null != nextPageHandler && !nextPageHandler.isFinished()) {
				nextPageHandler.cancel(true);
			}
			// Resets paging so the next pull-up asks for page 2.
			currentPage = 1;
			firstPageHandler=getDynamic(1, isRefresh, false);
		} else {
			Toast.makeText(mContext, "正在获取,请稍候...", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Sends a GET with uid, page_id and sign, and returns the handle the callers use to test
	 * isFinished and to cancel. The callbacks capture isRefresh and isAppend for this particular
	 * request.
	 */
	private RequestHandle getDynamic(int pageNum, final boolean isRefresh,final boolean isAppend) {
		NiceUserInfo info = NiceUserInfo.getInstance();
		RequestParams params = new RequestParams();
		params.put("uid", info.getUId());
		params.put("page_id", String.valueOf(pageNum));
		params.put("sign", MD5Utils.getSign());
		String url = UrlHelper.getAbsoluteUrl("ningmeng/moodList");
		LogUtil.i(LOG_TAG, params.toString());
		LogUtil.i(LOG_TAG, "url:" + url);
		return AsyncHttpRequestUtil.get(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						LogUtil.i(LOG_TAG, "getRoom->onStart");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// Parsing comes first because it stores the profile fields that
						// setDataView then shows.
						parseDynamic(content, isAppend);
						setDataView(headImg, userName, userDeclaration, llBackground);
						// This reads the field when the reply arrives, so only replies received
						// while currentPage is 1 are cached. The body is written as received,
						// whatever its r_e.
						if (currentPage==1) {
							FileUtil.writeFileToMemory("room_data.txt",
									content, mContext);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						Toast.makeText(mContext, "网络不给力...", Toast.LENGTH_SHORT)
								.show();
						// A failed page is asked for again by the next pull-up.
						if (isAppend) {
							currentPage--;
						}
					}

					@Override
					public void onFinish() {
						// Both callers pass true, so every finished request ends the pull
						// indicator.
						if (isRefresh) {
							lv.onRefreshComplete();
						}
						super.onFinish();
					}
				});
	}

	private void parseDynamic(String json,boolean isAppend) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// 200000 means success. Otherwise r_c holds a message string, which is toasted; on
			// success r_c is the mood array and r_d holds the user's profile.
			int rCode = jsonObject.getInt("r_e");
			if (rCode != 200000) {
				Toast.makeText(mContext, jsonObject.getString("r_c"),
						Toast.LENGTH_SHORT).show();
			} else {
				if (rCode == 200000) {
					JSONObject jObject = jsonObject.getJSONObject("r_d");
					NiceUserInfo info = NiceUserInfo.getInstance();
					info.setHead_pic(jObject.getString("head_pic"));
					info.setName(jObject.getString("username"));
					info.setDeclaration(jObject.getString("desc"));
					JSONArray jArray = jsonObject.getJSONArray("r_c");
					// An empty r_c, for instance past the last page, leaves the list and the
					// scroll position untouched.
					if (jArray.length() != 0) {
						List<RoomBean> moods = parseDynamicList(jArray);
						if (moods != null && !moods.isEmpty()) {
							if (isAppend) {
								adapter.appendMood(moods);
							} else {
								adapter.updateMoods(moods);
								// Zeroing the saved position makes the setSelection below also go
								// to the top after a replace.
								lvFirstViewPosition = 0;
								lv.getRefreshableView().setSelection(0);
							}
							// For an append, this restores the position saved in
							// onPullUpToRefresh. If row 12 was first visible, it stays first after
							// the new rows are added at the end.
							lv.getRefreshableView().setSelection(lvFirstViewPosition);
						}
					}
				}
			}
		} catch (JSONException e) {
			// Any missing key aborts the rest of the parse. Profile fields set before the failure
			// keep their new values, and the list is left as it was.
			LogUtil.i(LOG_TAG, "parseMoodListResponseJson->JSONException:"+e.getMessage());
		}
	}

	/**
	 * Converts each array element into a RoomBean. Any missing or mistyped key throws to
	 * parseDynamic, so a reply yields either the whole list or none of it.
	 */
	private List<RoomBean> parseDynamicList(JSONArray jArray) throws JSONException {
		RoomBean bean;
		List<RoomBean> moods = new ArrayList<RoomBean>();
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject object = jArray.getJSONObject(i);
			// 实例化对象bean
			bean = new RoomBean();
			// uid
			bean.setUid(object.getString("user_id"));
			// 动态Id
			bean.setMoodId(object.getString("mood_id"));
			// 头像Url
			bean.setHeadPic(object.getString("head_pic"));
			bean.setNickname(object.getString("user_name"));
			bean.setMessageTime(object.getString("time"));
			bean.setMessageContent(object.getString("content"));
			bean.setCommentNum(object.getInt("comment_num"));
			bean.setBigPic(object.getString("pic"));
			// 是否转发
			bean.setTransferId(object.getString("transfer_id"));
			bean.setisTransfer(object.getString("is_transfer"));
			bean.setDiggNum(object.getInt("digg_num"));
			bean.setDiggStatus(object.getInt("digg_status"));
			bean.setViewNum(object.getString("view_num"));
			bean.setSelfTransfer(object.getInt("transfer"));
			// For "0" the real ids are blanked. For "1" the original poster's user and mood ids
			// are read. Any other value leaves them unset.
			if (bean.getisTransfer().equals("0")) {
				bean.setUidReal("");
				bean.setMoodIdReal("");
			} else if (bean.getisTransfer().equals("1")) {
				bean.setUidReal(object.getString("user_id_real"));
				bean.setMoodIdReal(object.getString("mood_id_real"));
			}
			moods.add(bean);
		}
		return moods;
	}

	private class MyBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag defers the reload to the next onResume instead of fetching while the
			// activity is in the background.
			if (intent.getAction().equals("refresh_data")) {
				isRefresh=true;
			}
		}
	}
	
}
