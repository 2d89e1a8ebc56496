/*
 * Lists the user's friends from the "ningmeng/getfriend" endpoint in a pull-to-refresh list and
 * opens a friend's home page on tap. A pull-down reloads page one and a pull-up fetches the next,
 * both through getFriends, whose response goes to parseResult. Besides filling the adapter,
 * parseResult keeps friendInfos in the same order as the shown rows. onItemClick reads that list
 * to find the tapped friend's uid, so the adapter and the list must be changed together.
 */
package net.velletix.nice.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import net.velletix.nice.R;
import net.velletix.nice.activity.OtherHomePageActivity;
import net.velletix.nice.adapters.FriendFragmentAdapter;
import net.velletix.nice.bean.FriendInfo;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>
{
	private Activity context;
	private View mRootView;
	private FriendFragmentAdapter adapter;
	private PullToRefreshListView lv;
	/**
	 * Mirror of the adapter's rows in the same order; it is cleared on a replace and extended on
	 * every page so its indexes match the list.
	 */
	private ArrayList<FriendInfo> friendInfos = new ArrayList<FriendInfo>();
	private int currentPage = 1;
	/**
	 * True while the latest pull is a pull-up; onFailure and parseResult read it when the response
	 * arrives.
	 */
	private boolean isAppend = false;

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.friends_fans_fragment_layout,
				null);
		initView();
		return mRootView;
	}
	// 界面重绘
	@Override
	public void onResume() {
		// An empty list shows the refresh header and loads page one through the pull-down listener.
		if (adapter.getCount() == 0) {
			lv.setRefreshing();
			onPullDownToRefresh(lv);
		}
		super.onResume();
	}
	// 初始化视图
	private void initView() {
		// 适配器
		if (adapter == null)
			adapter = new FriendFragmentAdapter(context);
		lv = (PullToRefreshListView) mRootView
				.findViewById(R.id.lv_friends_fans_fragment);
		lv.getRefreshableView().setAdapter(adapter);
		lv.getRefreshableView().setOnItemClickListener(this);
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(this);
	}
	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		isAppend = false;
		getFriends();
	}
	// 上拉加载下一页
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request, so page 1 becomes 2; a failure steps it back so the next
		// pull-up retries that page.
		currentPage++;
		isAppend = true;
		getFriends();
	}
	// 网络请求好友列表
	private void getFriends() {
		RequestParams params = new RequestParams();
		// Along with uid, the query carries a sign value from MD5Utils and the page number as the
		// page_id string.
		params.put("sign", MD5Utils.getSign());
		params.put("uid", NiceUserInfo.getInstance().getUId());
		params.put("page_id", String.valueOf(currentPage));

		String url = UrlHelper.getAbsoluteUrl("ningmeng/getfriend");
		LogUtil.i("我的主页-好友", "url:" + url);
		LogUtil.i("我的主页-好友", "params:" + params);

		AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				LogUtil.i("我的主页-好友", "onStart()");
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				LogUtil.i("我的主页-好友", "onSuccess():" + content);
				parseResult(content);
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				LogUtil.i("我的主页-好友", "onFailure():" + error.getMessage());
				Toast.makeText(context, "网络不给力...", Toast.LENGTH_SHORT).show();
				// A failed page is asked for again by the next pull-up.
				if (isAppend) {
					currentPage--;
				}
			}

			@Override
			public void onFinish() {
				// Runs after success and after failure alike, closing the indicator opened by a
				// pull or by onResume.
				lv.onRefreshComplete();
				super.onFinish();
				LogUtil.i("我的主页-好友", "onFinish()");
			}
		});
	}
	// 解析返回数据
	private void parseResult(String result) {
		try {
			JSONObject jObject = new JSONObject(result);
			int r_e = jObject.getInt("r_e");
			// A code other than 200000 shows r_c as a message and changes neither the rows nor
			// friendInfos.
			if (r_e != 200000) {
				Toast.makeText(context, jObject.getString("r_c"),
						Toast.LENGTH_SHORT).show();
			} else {
				JSONArray jArray = jObject.getJSONArray("r_c");
				// An empty page past the last one keeps the rows and the mirror list; an empty first
				// page empties both.
				if(jArray.length() == 0){
					if (!isAppend) {
						adapter.update(new ArrayList<FriendInfo>());
						friendInfos.clear();
					}
					Toast.makeText(context, "您目前还木有任何好友哦~", Toast.LENGTH_SHORT).show();
					return ;
				}
				Log.i("我的主页-好友", "数据获取成功！");
				ArrayList<FriendInfo> friendsList_temp = new ArrayList<FriendInfo>();
				for (int i = 0; i < jArray.length(); i++) {
					// Each row needs uid, user_name and head_pic; a missing key throws, so neither
					// list gets any of this page.
					JSONObject jObject2 = jArray.getJSONObject(i);
					FriendInfo friendInfo = new FriendInfo();
					friendInfo.setId(jObject2.getString("uid"));
					friendInfo.setName(jObject2.getString("user_name"));
					friendInfo.setHeadPic(jObject2.getString("head_pic"));
					friendsList_temp.add(friendInfo);
				}
				if(isAppend){
					adapter.append(friendsList_temp);
				}else{
					adapter.update(friendsList_temp);
					// Cleared here, after the adapter is replaced, so the addAll below leaves
					// friendInfos equal to the new page.
					friendInfos.clear();
				}			
				// Runs in both modes; on append it adds the page after the rows already mirrored.
				friendInfos.addAll(friendsList_temp);
			}
		} catch (JSONException e) {
			Toast.makeText(context, "json数据解析错误！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, OtherHomePageActivity.class);
		// The ListView's positions run one ahead of friendInfos, so a tap at position 1 reads
		// index 0.
		intent.putExtra("uid",
				friendInfos.get(position - 1).getId());
		startActivity(intent);
	}

}
