/*
 * Shows another user's profile: a header with avatar, name, description and counts above a
 * pull-to-refresh list of that user's posts, plus follow/unfollow, block and report actions. The
 * profile owner's id comes from the "uid" extra and goes into every request next to the viewer's
 * own id. Pull-down resets to page 1 and replaces the list; pull-up fetches the next page and
 * appends it. Both go through getHomePageList, whose response refills the header and the list. The
 * two RequestHandle fields allow at most one first-page and one next-page request, and starting
 * one cancels the other if it is still running.
 */
package net.velletix.nice.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.adapters.RoomFragmentAdapter;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.bean.RoomBean;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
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
 * 其他人的个人主页
 */
public class OtherHomePageActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Posts parsed from the latest response; parseJSList swaps in a new list each time, which is
	 * then handed to the adapter to append or replace.
	 */
	private List<RoomBean> list;
	private PullToRefreshListView lv;
	private TextView tvBack;
	private RoomFragmentAdapter adapter;
	private static final String LOG_TAG = "OtherHomePageActivity";

	private int lvFirstViewPosition;
	/**
	 * Page most recently requested: reset to 1 by getFirstPage, raised by pull-up, and lowered
	 * again when an appended page fails.
	 */
	private int currentPage = 1;

	/**
	 * Handles of the running page-1 and next-page requests, checked with isFinished() so a second
	 * request of the same kind is refused and the other kind is cancelled.
	 */
	private RequestHandle firstPageHandler;
	private RequestHandle nextPageHandler;
	private PopupWindow popupWindow;
	/**
	 * Id of the profile's owner, sent as center_id, item_id or follow depending on the request.
	 */
	private String centerId;

	private RelativeLayout rlHeadInfo;
	private RoundImageView headImg;
	private TextView userName;
	private TextView userDeclaration;
	private TextView userMoodNum;
	private TextView userDiggNum;
	private TextView userFriendNum;
	private TextView userFansNum;
	private TextView tvAddAttention;
	private LinearLayout background;
	/**
	 * Avatar URL from the last successful load, passed to PhotoViewActivity when the avatar is
	 * tapped; empty until a load succeeds.
	 */
	private String headUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_layout);
		// The activity must be started with extras; with none, getExtras() returns null and this
		// line throws NullPointerException.
		centerId = getIntent().getExtras().getString("uid");

		// Must run here, before onResume, which reads adapter.getCount() and lv.
		initView();
		initPopupWindow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only while the list is empty, so coming back from another screen keeps the loaded
		// pages. setRefreshing shows the refresh header and onPullDownToRefresh fetches page 1.
		if (adapter.getCount() == 0) {
			lv.setRefreshing();
			onPullDownToRefresh(lv);
		}
		PreferenUtil preferenUtil = new PreferenUtil(this);
		// Re-read on every resume, so a choice made in SelectBackgroundActivity (opened by tapping
		// the header) shows on return. Values 1 to 6 pick a drawable; any other value leaves the
		// current background.
		switch (preferenUtil.getBackground()) {
		case 1:
			background.setBackgroundResource(R.drawable.backgroud_1s);
			break;
		case 2:
			background.setBackgroundResource(R.drawable.backgroud_2s);
			break;
		case 3:
			background.setBackgroundResource(R.drawable.backgroud_3s);
			break;
		case 4:
			background.setBackgroundResource(R.drawable.backgroud_4s);
			break;
		case 5:
			background.setBackgroundResource(R.drawable.backgroud_5s);
			break;
		case 6:
			background.setBackgroundResource(R.drawable.backgroud_6s);
			break;
		}
	}

	/**
	 * 初始化popupwindow
	 */
	@SuppressLint("InlinedApi")
	private void initPopupWindow() {
		View view = getLayoutInflater().inflate(R.layout.defriend_popwindows,
				null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a non-null background for setOutsideTouchable to close it on taps
		// outside the window and on the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A tap anywhere on the popup's content closes it.
		popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}

	private void initView() {
		lv = (PullToRefreshListView) findViewById(R.id.lv_homepage);

		if (adapter == null) {
			adapter = new RoomFragmentAdapter(this, lv, 6);
		}

		tvBack = (TextView) findViewById(R.id.tv_my_home_back);
		tvBack.setText("个人主页");

		// The header is inflated on its own and added as a list header, so it scrolls with the
		// posts; setDataView fills the views kept in the fields below.
		View view = View.inflate(this, R.layout.otherhomepage_head_layout, null);
		background = (LinearLayout) view.findViewById(R.id.user_des);
		background.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(OtherHomePageActivity.this,
						SelectBackgroundActivity.class));
			}
		});
		rlHeadInfo = (RelativeLayout) view
				.findViewById(R.id.rl_otherhomepage_general_info);
		headImg = (RoundImageView) view.findViewById(R.id.otherhomepage_head_img);
		userName = (TextView) view.findViewById(R.id.otherhomepage_head_name);
		userDeclaration = (TextView) view
				.findViewById(R.id.otherhomepage_head_declaration);
		userMoodNum = (TextView) view
				.findViewById(R.id.otherhomepage_dynamic_num);
		userDiggNum = (TextView) view
				.findViewById(R.id.otherhomepage_masonry_num);
		userFriendNum = (TextView) view
				.findViewById(R.id.otherhomepage_friends_num);
		userFansNum = (TextView) view.findViewById(R.id.otherhomepage_fans_num);
		tvAddAttention = (TextView) view.findViewById(R.id.tv_add_del_attention);

		// On older Android versions addHeaderView must be called before setAdapter, or ListView
		// throws IllegalStateException.
		lv.getRefreshableView().addHeaderView(view);

		lv.getRefreshableView().setAdapter(adapter);

		lv.getRefreshableView().setSelection(lvFirstViewPosition);

		// BOTH enables pulling down and pulling up, which call onPullDownToRefresh and
		// onPullUpToRefresh on this listener.
		lv.setMode(PullToRefreshBase.Mode.BOTH);

		lv.setOnRefreshListener(this);
	}

	/**
	 * 点击事件
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_home_back:
		case R.id.iv_my_home_back:
			finish();
			break;

		/*
		 * 点击菜单栏，选择屏蔽或者举报
		 */
		case R.id.rl_defriend_select:
			// Viewers for whom VisitorLimit.isVisitor is true cannot open the block/report menu;
			// the same check guards following below.
			if (!VisitorLimit.isVisitor(OtherHomePageActivity.this)) {
				if (popupWindow.isShowing()) {
					popupWindowsDismiss(popupWindow);
				} else {
					popupWindowsShow(popupWindow, v);
				}
			}
			break;

		/*
		 * 点击拉黑
		 */
		case R.id.tv_lahei:
			popupWindowsDismiss(popupWindow);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确定把TA拉黑？");
			builder.setMessage("TA将在你的世界里永远消失哦..");
			// The negative button carries the confirming text and starts doBlack; the positive
			// button only closes the dialog.
			builder.setNegativeButton("一定确定肯定!!",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doBlack(centerId);
						}
					});
			builder.setPositiveButton("再想想~~", null);
			builder.create().show();
			break;

		/*
		 * 点击举报
		 */
		case R.id.tv_jubao:
			popupWindowsDismiss(popupWindow);
			Intent intent = new Intent(this, ReportActivity.class);
			intent.putExtra("centerId", centerId);
			startActivity(intent);
			break;

		case R.id.otherhomepage_head_img:
			Intent intent2 = new Intent(this, PhotoViewActivity.class);
			intent2.putExtra("big_pic", headUrl);
			startActivity(intent2);
			break;
		case R.id.tv_add_del_attention:
			if (!VisitorLimit.isVisitor(OtherHomePageActivity.this)) {
				// The tag is set only by setDataView and the follow response, with "0" meaning not
				// followed. So it must be set by a successful load before this tap, and the
				// request asks for the opposite state.
				if (tvAddAttention.getTag().toString().equals("0")) {
					// 加关注
					addDelAttention("1");
				} else {
					// 取消关注
					addDelAttention("0");
				}
			}
			break;
		}
	}

	/**
	 * 加关注或取消关注
	 */
	private void addDelAttention(String type) {
		RequestParams params = new RequestParams();
		params.put("uid", NiceUserInfo.getInstance().getUId());
		params.put("item_id", centerId);
		params.put("type", type);
		String url = UrlHelper.getAbsoluteUrl("ningmeng/addDelfriend");
		Log.i(LOG_TAG, "params:" + params);
		Log.i(LOG_TAG, "url:" + url);
		AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject object = new JSONObject(content);
					// r_c is shown as a toast whatever the code. Only 200000 and 200001 change the
					// button, so any other code leaves the follow state as it was.
					int rCode = object.getInt("r_e");
					String rContent = object.getString("r_c");
					Toast.makeText(OtherHomePageActivity.this, rContent, Toast.LENGTH_SHORT).show();
					if(rCode == 200000){ // 加关注成功
						tvAddAttention.setBackgroundResource(R.drawable.already_attention);
						tvAddAttention.setTag("1");
					}else if(rCode == 200001){ // 取消关注成功
						tvAddAttention.setBackgroundResource(R.drawable.add_attention);
						tvAddAttention.setTag("0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// A failed request is only logged; the button and its tag stay unchanged.
				LogUtil.i(LOG_TAG, "firstPageHandler -> onFailure:" + content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Passes true so the refresh header is cleared when the request finishes.
		getFirstPage(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.i(LOG_TAG, "onPullUpToRefresh");
		// 如果正在加载下一页,则不执行加载动作
		if (nextPageHandler != null && !nextPageHandler.isFinished()) {
			Toast.makeText(OtherHomePageActivity.this, "正在获取,请稍候...",
					Toast.LENGTH_SHORT).show();
		} else {
			// 如果第一页还没加载完成,则取消第一页的加载
			if (firstPageHandler != null && !firstPageHandler.isFinished()) {
				firstPageHandler.cancel(true);
			}
			// The page number is raised before the request, so with page 1 loaded this asks for
			// page 2. A failed page lowers it again.
			nextPageHandler = getHomePageList(++currentPage, true, true);
		}
	}

	private void getFirstPage(boolean isRefresh) {
		// 如果正在加载第一页,则不执行动作
		if (firstPageHandler != null && !firstPageHandler.isFinished()) {
			Toast.makeText(OtherHomePageActivity.this, "正在获取,请稍候...",
					Toast.LENGTH_SHORT).show();
		} else {
			// 如果加载下一页还没结束,则取消
			if (nextPageHandler != null && !nextPageHandler.isFinished()) {
				nextPageHandler.cancel(true);
			}
			// Reset before the request, so a later pull-up asks for page 2.
			currentPage = 1;
			firstPageHandler = getHomePageList(1, isRefresh, false);
		}
	}

	/**
	 * Sends one page request. isRefresh makes onFinish clear the refresh header, and isAppend
	 * chooses append or replace and whether a failure lowers currentPage. The returned handle lets
	 * callers track or cancel the request.
	 */
	private RequestHandle getHomePageList(int pageNum, final boolean isRefresh,
			final boolean isAppend) {
		RequestParams params = new RequestParams();
		params.put("uid", NiceUserInfo.getInstance().getUId());
		params.put("page_id", String.valueOf(pageNum));
		params.put("center_id", centerId);
		params.put("sign", MD5Utils.getSign());

		String url = UrlHelper.getAbsoluteUrl("ningmeng/center");

		LogUtil.i(LOG_TAG, params.toString());
		LogUtil.i(LOG_TAG, "url:" + url);

		return AsyncHttpRequestUtil.get(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// Shown on every HTTP success, even when the body then carries an error
						// code.
						rlHeadInfo.setVisibility(View.VISIBLE);
						LogUtil.i(LOG_TAG, "firstPageHandler -> onSuccess:" + content);
						parseHomePageListResponseJson(content, isAppend);
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						LogUtil.i(LOG_TAG, "firstPageHandler -> onFailure:" + content);
						Toast.makeText(OtherHomePageActivity.this, "网络不给力...", Toast.LENGTH_SHORT).show();
						if (isAppend) {
							// Undoes the increment from onPullUpToRefresh. For example, a failed
							// request for page 3 sets currentPage back to 2, so the next pull-up
							// asks for page 3 again.
							currentPage--;
						}
					}

					@Override
					public void onFinish() {
						// Both callers here pass true, so the refresh header is always cleared.
						if (isRefresh) {
							lv.onRefreshComplete();
						}
						super.onFinish();
					}
				});
	}

	/**
	 * 解析json
	 */
	private void parseHomePageListResponseJson(String jsonStr,boolean isAppend) {
		// Each page's response also carries the profile header, so the header is rewritten on
		// every page, appended ones included.
		try {
			JSONObject object = new JSONObject(jsonStr);
			int r_e = object.getInt("r_e");

			// Any code but 200000 shows r_c in a dialog and, for an appended page, rolls
			// currentPage back, just as an HTTP failure does.
			if (r_e != 200000) {
				if (isAppend) {
					currentPage--;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						OtherHomePageActivity.this);
				builder.setTitle("提醒");
				builder.setMessage(object.getString("r_c"));
				builder.setNegativeButton("确定", null);
				builder.create().show();
			} else if (r_e == 200000) {
				JSONObject obj = object.getJSONObject("r_c");
				String headPic = obj.getString("head_pic"); // 头像
				String username = obj.getString("username");// 名字
				String descr = obj.getString("desc"); // 个人描述
				String moodCount = obj.getString("mood_count");// 动态数量
				String diggNum = obj.getString("digg_num");// 赞
				int friendCount = obj.getInt("friend_count");
				int followCount = obj.getInt("follow_count");
				int is_follow = obj.getInt("is_follow");
				
				setDataView(headPic, username, descr, moodCount, diggNum,
						friendCount, followCount,is_follow);

				JSONArray js = obj.getJSONArray("dynamic");

				// The owner's avatar is passed in because non-repost entries carry none of their
				// own.
				parseJSList(js,obj.getString("head_pic"));
				if (isAppend) {
					// If parseJSList stopped on a JSONException, list holds only the entries
					// parsed before it.
					adapter.appendMood(list);
				}else {
					adapter.updateMoods(list);
				}
			}
		} catch (JSONException e) {
			LogUtil.i(LOG_TAG,
					"parseHomePageListResponseJson->JSONException:" + e.getMessage());
		}
	}

	/**
	 * 把内容显示到界面
	 */
	@SuppressLint("NewApi")
	private void setDataView(String headPic, String username, String descr,
			String moodCount, String diggNum, int friendCount, int followCount,int is_follow) {
		headUrl = headPic;
		ImageLoaderUtils.getInstance().displayImage(headPic, headImg);
		userName.setText(username);
		userDeclaration.setText(descr);
		userMoodNum.setText(moodCount);
		userDiggNum.setText(diggNum);
		// The counts are turned into strings because TextView.setText(int) would read the number
		// as a resource id.
		userFriendNum.setText(""+friendCount);
		userFansNum.setText(""+followCount);
		// 1 means the viewer already follows this user; any other value shows the follow button
		// and tags it "0".
		if(is_follow == 1){
			tvAddAttention
					.setBackgroundResource(R.drawable.already_attention);
			tvAddAttention.setTag("1");
		}else {
			tvAddAttention
			.setBackgroundResource(R.drawable.add_attention);
			tvAddAttention.setTag("0");
		}
	}

	/**
	 * 存数据到集合中取。
	 */
	private void parseJSList(JSONArray js,String headPic) {
		try {
			// A fresh list each call. A JSONException on one entry ends the loop but keeps the
			// earlier entries, and it is caught here, so the caller still passes the partial list
			// on.
			list = new ArrayList<RoomBean>();
			for (int i = 0; i < js.length(); i++) {
				JSONObject object = js.getJSONObject(i);
				RoomBean bean = new RoomBean();

				bean.setUid(object.getString("user_id")); // uid
				bean.setMoodId(object.getString("mood_id")); // mood_id
				bean.setNickname(object.getString("user_name")); // 昵称
				bean.setMessageTime(object.getString("time")); // 时间
				bean.setMessageContent(object.getString("content")); // 内容
				bean.setCommentNum(object.getInt("comment_num")); // 评论数量
				bean.setBigPic(object.getString("pic")); // 大图url
				bean.setTransferId(object.getString("transfer_id")); // 转发id
				bean.setisTransfer(object.getString("is_transfer")); // 是否转发
				bean.setDiggNum(object.getInt("digg_num")); // 赞数量
				bean.setViewNum(object.getString("view_num")); // 查看数量
				bean.setDiggStatus(object.getInt("digg_status"));
				bean.setSelfTransfer(object.getInt("transfer"));
				// Original posts use the profile owner's avatar and empty original ids. Reposts
				// ("1") take the avatar, the original user id and the original mood id from the
				// entry. Any other value leaves those three unset.
				if(bean.getisTransfer().equals("0")){ // 没有转发
					bean.setHeadPic(headPic);
					bean.setUidReal("");
					bean.setMoodIdReal("");
				}else if(bean.getisTransfer().equals("1")){ // 有转发
					bean.setHeadPic(object.getString("head_pic"));
					bean.setUidReal(object.getString("user_id_real"));
					bean.setMoodIdReal(object.getString("mood_id_real"));
				}

				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 让popupWindow 消失
	 */
	private void popupWindowsDismiss(PopupWindow popupWindow) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 让PopupWindow 显示或者隐藏
	 */
	private void popupWindowsShow(PopupWindow popupWindow, View view) {
		if (!popupWindow.isShowing()) {
			// Shows the menu below the anchor, shifted 108 pixels left of its left edge.
			popupWindow.showAsDropDown(view, -108, 0);
		} else {
			popupWindow.dismiss();
		}
	}

	/**
	 * 拉黑Black
	 */
	private void doBlack(String centerId) {
		RequestParams params = new RequestParams();
		params.put("uid", NiceUserInfo.getInstance().getUId());
		// The blocked user's id goes in the "follow" parameter.
		params.put("follow", centerId);
		String url = UrlHelper.getAbsoluteUrl("Ningmeng/blackList");

		AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject object = new JSONObject(content);
					// Shows the server's r_c text without checking r_e; only an HTTP failure shows
					// the local failure message.
					Toast.makeText(OtherHomePageActivity.this,
							object.getString("r_c"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				Toast.makeText(OtherHomePageActivity.this, "拉黑失败~",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}
}
