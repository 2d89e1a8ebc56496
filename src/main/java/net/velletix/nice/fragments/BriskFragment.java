/*
 * Loads a paged list of active friends from the "Ningmeng/atvFriend" endpoint into a
 * pull-to-refresh list. A pull-down reloads page one and a pull-up appends the next page, and both
 * go through getDynamic, which hands the response to parseDynamic. Its isRefresh flag decides
 * whether the pull indicator is closed, and isAppend decides whether rows are appended or replace
 * the list. A new first-page load cancels a pending next-page request and the reverse, while a
 * second request of the same kind is refused with a toast.
 */
package net.velletix.nice.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.adapters.BriskFragmentAdapter;
import net.velletix.nice.bean.FriendInfo;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//活跃
@SuppressLint("InflateParams")
public class BriskFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final static String LOG_TAG = "RoomFragment";
	private View mRootView;
	private Activity mContext;
	private PullToRefreshListView brisk_room;	//刷新列表
	private BriskFragmentAdapter adapter;	//列表适配器
	/**
	 * Handles of the latest first-page and next-page requests; isFinished on them decides whether
	 * a new pull is refused or cancels the other kind.
	 */
	private RequestHandle firstPageHandler;//请求句柄
	private RequestHandle nextPageHandler;//请求句柄
	
	/**
	 * Page most recently asked for. It is pre-incremented on pull-up and stepped back when that
	 * page fails or comes back empty, so after page 3 fails the next pull-up asks for page 3
	 * again.
	 */
	private int currentPage = 1; //跳转到的页
	/**
	 * First visible row saved at each pull-up. It is restored after an append and when the view is
	 * rebuilt, and reset to 0 when page one replaces the list.
	 */
	private int lvFirstViewPosition;//刷新后索引，显示位置
	
	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.room_brisk_layout, null);
		initView();// 初始化视图
		return mRootView;
	}

	@Override
	public void onResume() {
		// Only loads when there is no data yet, so returning to a filled list keeps its rows;
		// isRefresh is false because no pull started this load.
		if (adapter == null || adapter.getCount() == 0) {
			getFirstDynamic(false);
		}
		super.onResume();
	}
	// 初始化视图
	private void initView() {
		if (adapter == null)
			adapter = new BriskFragmentAdapter(mContext);
		brisk_room = (PullToRefreshListView) mRootView.findViewById(R.id.brisk_room);
		brisk_room.getRefreshableView().setAdapter(adapter);
		// A rebuilt view is scrolled back to the row saved at the last pull-up.
		brisk_room.getRefreshableView().setSelection(lvFirstViewPosition);
		brisk_room.setMode(PullToRefreshBase.Mode.BOTH);
		brisk_room.setOnRefreshListener(this);
		// item 的点击事件
		brisk_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}
	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getFirstDynamic(true);
	}
	// 上拉加载下一页
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.i(LOG_TAG, "onPullUpToRefresh");
		// Recorded before the request so parseDynamic can put the reader back on this row after
		// appending.
		lvFirstViewPosition = brisk_room.getRefreshableView()
				.getFirstVisiblePosition();
		if (nextPageHandler != null && !nextPageHandler.isFinished()) {
			Toast.makeText(mContext, "正在获取,请稍候...", Toast.LENGTH_SHORT).show();
		} else {
			if (firstPageHandler != null && !firstPageHandler.isFinished()) {
				firstPageHandler.cancel(true);
			}
			// currentPage grows before the call, so from page 1 this asks for page 2; the two true
			// arguments close the indicator and append.
			nextPageHandler = getDynamic(++currentPage, true, true);
		}
	}
	//获取第一页数据
	private void getFirstDynamic(final boolean isRefresh) {
		if (firstPageHandler != null && !firstPageHandler.isFinished()) {
			Toast.makeText(mContext, "正在获取,请稍候...", Toast.LENGTH_SHORT).show();
			// The running load may have been started by onResume, which leaves the pull indicator
			// open, so a pull is closed here.
			if (isRefresh) {
				brisk_room.onRefreshComplete();
			}
		}else {
			if (nextPageHandler != null && !nextPageHandler.isFinished()) {
				nextPageHandler.cancel(true);
			}
			currentPage = 1;
			firstPageHandler = getDynamic(1, isRefresh, false);
		}
	}
	
	private RequestHandle getDynamic(int pageNum, final boolean isRefresh,
			final boolean isAppend) {
		NiceUserInfo niceUserInfo = NiceUserInfo.getInstance();
		RequestParams params = new RequestParams();
		params.put("uid", niceUserInfo.getUId());
		params.put("page", String.valueOf(pageNum));
		String url = UrlHelper.getAbsoluteUrl("Ningmeng/atvFriend");
		LogUtil.i(LOG_TAG, params.toString());
		LogUtil.i(LOG_TAG, "url:" + url);
		// Returns the handle at once; the callbacks run later and reach the list only through
		// parseDynamic, currentPage and brisk_room.
		return AsyncHttpRequestUtil.get(url, params,  new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				LogUtil.i(LOG_TAG, "firstPageHandler -> onSuccess:" + content);
				parseDynamic(content, isAppend);
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				LogUtil.i(LOG_TAG, "firstPageHandler -> onFailure:" + content);
				Toast.makeText(mContext, "网络不给力...", Toast.LENGTH_SHORT).show();
				// A failed page is asked for again by the next pull-up.
				if (isAppend) {
					currentPage--;
				}
			}

			@Override
			public void onFinish() {
				// onFinish runs after success and after failure alike, so a pull indicator is
				// closed either way; loads started with isRefresh false leave it alone.
				if (isRefresh)
					brisk_room.onRefreshComplete();
				super.onFinish();
			}
		});
	}
	
	private void parseDynamic(String resultContent, boolean isAppend) {
		try {
			JSONObject jsonObject = new JSONObject(resultContent);
			// getInt throws JSONException if r_e is missing, and the catch below only logs it, so
			// the list stays untouched.
			int r_e = jsonObject.getInt("r_e");
			// Rows are read only when r_e is 200000; other codes and empty pages leave the list
			// unchanged, and an empty next page is asked for again by the next pull-up.
			if (r_e == 200000) {
				JSONArray jArray = jsonObject.getJSONArray("r_c");
				if (jArray.length() == 0 && isAppend) {
					currentPage--;
				}
				if (jArray.length() != 0) {
					List<FriendInfo> moods = parseDynamicList(jArray);
					if (moods != null && !moods.isEmpty()) {
						if (isAppend) {
							adapter.appendMood(moods);
						} else {
							adapter.updateMoods(moods);
							lvFirstViewPosition = 0;
							brisk_room.getRefreshableView().setSelection(0);
						}
						// Puts back the row recorded at the last pull-up, or the top after a replace.
						brisk_room.getRefreshableView().setSelection(
								lvFirstViewPosition);
					}
				}
			}
		} catch (JSONException e) {
			LogUtil.i(LOG_TAG, "parseMoodListResponseJson->JSONException:"
					+ e.getMessage());
		}
	}
	//解析列表数据
	private List<FriendInfo> parseDynamicList(JSONArray jArray)throws JSONException {
		// Builds one FriendInfo per array element in server order, copying uid, head_pic, name and
		// desc; getString throws if any of them is absent, so the whole page is dropped.
		List<FriendInfo> moods = new ArrayList<FriendInfo>();
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject object = jArray.getJSONObject(i);
			Log.e("object", object.toString());
			LogUtil.i(LOG_TAG, object.toString());
			FriendInfo bean = new FriendInfo();
			bean.setId(object.getString("uid"));
			bean.setHeadPic(object.getString("head_pic"));
			bean.setName(object.getString("name"));
			bean.setDesc(object.getString("desc"));
			moods.add(bean);
		}
		return moods;
	}
}
