package net.velletix.nice.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

@SuppressLint("InflateParams")
public class LikeFragment extends Fragment implements
		OnRefreshListener2<ListView> {
	private static final String LOG_TAG = "RoomFragment";
	private View mRootView;
	private Activity mContext;
	private PullToRefreshListView brisk_room;
	private BriskFragmentAdapter adapter;
	private RequestHandle firstPageHandler;
	private RequestHandle nextPageHandler;
	private int currentPage = 1, lvFirstViewPosition;

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.room_brisk_layout, null);
		initView();
		return mRootView;
	}

	@Override
	public void onResume() {
		if (adapter == null || adapter.getCount() == 0) {
			getFirstDynamic(false);
		}
		super.onResume();
	}

	private void initView() {
		if (adapter == null) {
			adapter = new BriskFragmentAdapter(mContext);
		}

		brisk_room = (PullToRefreshListView) mRootView
				.findViewById(R.id.brisk_room);
		brisk_room.getRefreshableView().setAdapter(adapter);
		brisk_room.getRefreshableView().setSelection(lvFirstViewPosition);
		brisk_room.setMode(Mode.BOTH);
		brisk_room.setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getFirstDynamic(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.i(LOG_TAG, "onPullUpToRefresh");

		lvFirstViewPosition = brisk_room.getRefreshableView()
				.getFirstVisiblePosition();

		if (nextPageHandler != null && !nextPageHandler.isFinished()) {
			Toast.makeText(mContext, "正在获取,请稍候...", Toast.LENGTH_SHORT).show();
		} else {
			if (firstPageHandler != null && !firstPageHandler.isFinished()) {
				firstPageHandler.cancel(true);
			}
			nextPageHandler = getDynamic(++currentPage, true, true);
		}
	}

	/**
	 * 请求第一页的数据
	 */
	private void getFirstDynamic(final boolean isRefresh) {
		if (firstPageHandler != null && !firstPageHandler.isFinished()) {
			Toast.makeText(mContext, "正在获取,请稍候...", Toast.LENGTH_SHORT).show();
			// The running load may have been started by onResume, which leaves the pull indicator
			// open, so a pull is closed here.
			if (isRefresh) {
				brisk_room.onRefreshComplete();
			}
		} else {
			if (nextPageHandler != null && !nextPageHandler.isFinished()) {
				nextPageHandler.cancel(true);
			}
			currentPage = 1;
			firstPageHandler = getDynamic(1, isRefresh, false);
		}
	}

	/**
	 * 获取到动态
	 * 
	 * @param pageNum
	 * @param isReflash
	 * @param isAppend
	 */
	private RequestHandle getDynamic(int pageNum, final boolean isReflash,
			final boolean isAppend) {
		NiceUserInfo info = NiceUserInfo.getInstance();
		RequestParams params = new RequestParams();
		params.put("uid", info.getUId());
		params.put("job", info.getCareer());
		params.put("page", String.valueOf(pageNum));
		final String url = UrlHelper.getAbsoluteUrl("ningmeng/sameFriend");
		LogUtil.i(LOG_TAG, params.toString());
		return AsyncHttpRequestUtil.get(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						LogUtil.i(LOG_TAG, "firstPageHandler -> onSuccess:"
								+ content);
						parseDynamic(content, isAppend);
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						LogUtil.i(LOG_TAG, "firstPageHandler -> onFailure:"
								+ content);
						Toast.makeText(mContext, "网络不给力...", Toast.LENGTH_SHORT)
								.show();
						// A failed page is asked for again by the next pull-up.
						if (isAppend) {
							currentPage--;
						}
					}

					@Override
					public void onFinish() {
						if (isReflash)
							brisk_room.onRefreshComplete();
						super.onFinish();
					}

				});
	}

	/**
	 * 解析动态请求的返回数据
	 * 
	 * @param json
	 */
	private void parseDynamic(String json, boolean isAppend) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			int rCode = jsonObject.getInt("r_e");
			if (rCode != 200000) {
				if (isAppend) {
					currentPage--;
				}
				return;
			} else {
				if (rCode == 200000) {
					JSONArray jArray = jsonObject.getJSONArray("r_c");
					// An empty page past the last one is asked for again by the next pull-up.
					if (jArray.length() == 0) {
						if (isAppend) {
							currentPage--;
						}
						return;
					}
					List<FriendInfo> moods = parseDynamicList(jArray);
					if (moods != null && !moods.isEmpty()) {
						if (isAppend) {
							adapter.appendMood(moods);
						} else {
							adapter.updateMoods(moods);
							lvFirstViewPosition = 0;
							brisk_room.getRefreshableView().setSelection(0);// 将listview置到顶部
						}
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

	private List<FriendInfo> parseDynamicList(JSONArray jArray)
			throws JSONException {
		List<FriendInfo> moods = new ArrayList<FriendInfo>();
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject object = jArray.getJSONObject(i);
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
