/*
 * Lists the user's friends page by page in a pull-to-refresh list with a search header. The user
 * taps rows to select friends, and the selected names go back to the caller. Pull-down and the
 * search button reload page 1, and pull-up asks for the next page. getFriends sends the request,
 * and parseResult fills both the adapter and friendsList, which must stay in the same order
 * because clicks and the confirm button read friendsList by position. Selection is a tag string on
 * each FriendInfo: "0" for unselected and "1" for selected.
 */
package net.velletix.nice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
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
import net.velletix.nice.adapters.FriendListAdapter;
import net.velletix.nice.bean.FriendInfo;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@ClassName:FriendListActivity.java 
 *@Description:显示好友列表,可选择好友并返回"@好友"字符串
 */
public class FriendListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {
	private static final String LOG_TAG = "FriendListActivity";
	private Context context = FriendListActivity.this;
	private PullToRefreshListView lv;
	private TextView tvConfirm;
	private EditText etSearch;
	private FriendListAdapter adapter;
	/**
	 * Page number of the latest request, counted from 1.
	 */
	private int currentPage = 1;
	/**
	 * True when the pending response should be added after the current rows rather than replace
	 * them.
	 */
	private boolean isAppend = false;
	/**
	 * Mirrors the adapter's rows and holds the selection tags that confirm reads.
	 */
	private List<FriendInfo> friendsList = new ArrayList<FriendInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_list_layout);
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Loads page 1 only when the list is empty, so coming back to this screen keeps loaded
		// rows and selections.
		if (adapter.getCount() == 0) {
			lv.setRefreshing();
			onPullDownToRefresh(lv);
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		if (adapter == null) {
			adapter = new FriendListAdapter(context);
		}
		lv = (PullToRefreshListView) findViewById(R.id.lv_friend_list);
		tvConfirm = (TextView)findViewById(R.id.tv_choose_friend_confirm);
		View headView = View.inflate(context, R.layout.friend_list_head_layout, null);
		etSearch = (EditText)headView.findViewById(R.id.et_search_friend);
		lv.getRefreshableView().addHeaderView(headView);
		lv.getRefreshableView().setAdapter(adapter);
		lv.getRefreshableView().setOnItemClickListener(this);
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(this);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always reloads without a keyword, while pull-up passes the search text. After
		// searching "li", a pull-up asks for page 2 of the matches, but a pull-down drops the
		// search.
		currentPage = 1;
		isAppend = false;
		getFriends("");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request. A failed request or an empty page steps it back.
		currentPage++;
		isAppend = true;
		getFriends(etSearch.getText().toString());
	}
	
	/**
	 * 获取好友及查询接口
	 * @param keyword:搜索关键字(非空时加上搜索关键字)
	 * @return 请求句柄
	 */
	private RequestHandle getFriends(String keyword) {
		// Sends sign, uid, keyword and page_id as GET parameters, and passes the response body to
		// parseResult.
		RequestParams params = new RequestParams();
		params.put("sign", MD5Utils.getSign());
		params.put("uid", NiceUserInfo.getInstance().getUId());
		params.put("keyword", keyword);
		params.put("page_id", String.valueOf(currentPage));
		String url = UrlHelper.getAbsoluteUrl("ningmeng/getfriend");
		LogUtil.i(LOG_TAG, "url:" + url);
		LogUtil.i(LOG_TAG, "params:" + params);
		return AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				LogUtil.i(LOG_TAG, "onStart()");
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				LogUtil.i(LOG_TAG, "onSuccess():" + content);
				parseResult(content);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				LogUtil.i(LOG_TAG, "onFailure():" + error.getMessage());
				// A failed page is asked for again by the next pull-up.
				if (isAppend) {
					currentPage--;
				}
			}

			@Override
			public void onFinish() {	
				// Called in onFinish so the refresh spinner stops after success and failure alike.
				lv.onRefreshComplete();
				super.onFinish();
				LogUtil.i(LOG_TAG, "onFinish()");
			}

		});
	}
	
	/**
	 * 解析好友json数据
	 * @param result
	 */
	private void parseResult(String result) {
		// Success is "r_e" equal to 200000, with the rows in the "r_c" array. Any other code shows
		// "r_c" as a message and changes nothing.
		try {
			JSONObject jObject = new JSONObject(result);
			if (jObject.getInt("r_e") != 200000) {
				Toast.makeText(context, jObject.getString("r_c"), Toast.LENGTH_SHORT).show();
			} else {
				JSONArray jArray = jObject.getJSONArray("r_c");
				// An empty page past the last one leaves the list as it is; an empty first page (no
				// friend, or none matching the search) empties it.
				if (jArray.length() != 0) {
					Log.i(LOG_TAG, "数据获取成功！");
					List<FriendInfo> friendsList_temp = new ArrayList<FriendInfo>();
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObject2 = jArray.getJSONObject(i);
						FriendInfo friendInfo = new FriendInfo();
						friendInfo.setName(jObject2.getString("user_name"));
						friendInfo.setHeadPic(jObject2.getString("head_pic"));
						// New rows start unselected, so a reload of page 1 drops earlier
						// selections.
						friendInfo.setTag("0");
						friendsList_temp.add(friendInfo);
					}
					if (isAppend) {
						adapter.append(friendsList_temp);
					} else {
						// Cleared here and refilled by the addAll below, so friendsList matches
						// the replaced adapter rows.
						friendsList.clear();
						adapter.updatelist(friendsList_temp);
					}
					friendsList.addAll(friendsList_temp);
				} else if (isAppend) {
					// An empty page on pull-up undoes the increment. With pages 1 to 3 loaded, an
					// empty page 4 sets currentPage back to 3, and the next pull-up asks for page
					// 4 again.
					currentPage--;
				} else {
					friendsList.clear();
					adapter.updatelist(new ArrayList<FriendInfo>());
					Toast.makeText(context, "您目前还木有任何好友哦~", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			Toast.makeText(context, "json数据解析错误！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * 点击方法
	 * @param view
	 */
	public void doClick(View view){
		switch(view.getId()){
		case R.id.btn_search_friend:				//搜索按钮
			currentPage = 1;
			isAppend = false;
			getFriends(etSearch.getText().toString());
			break;
		case R.id.iv_choose_friend_back:
		case R.id.tv_choose_friend_back:			//返回按钮
			finish();
			break;
		case R.id.tv_choose_friend_confirm:			//确定,返回选择的好友
			// Adds "@name:" for each selected friend in list order; selecting A then B gives
			// "@A:@B:". An empty result means nothing is selected, and the screen stays open.
			String remindFriends = "";
			for (int i=0; i<friendsList.size(); i++) {
				if (friendsList.get(i).getTag().equals("1")) {
					remindFriends += "@" + friendsList.get(i).getName() + ":";
				}
			}
			if(remindFriends.equals("")){
				Toast.makeText(context, "您还没有选择朋友哦~", Toast.LENGTH_SHORT).show();
			} else {	
				Intent intent = new Intent();
				intent.putExtra("remindFriends", remindFriends);
				// The caller receives the joined names as the "remindFriends" extra with
				// RESULT_OK.
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表前有下拉刷新头和搜索头两个header, 点在header上不选择任何好友
		int i = position-2;
		if (i < 0) {
			return;
		}
		// A tap flips this friend's tag between "0" and "1". This relies on row position minus 2
		// indexing friendsList, which holds while the two lists stay in step.
		if (friendsList.get(i).getTag().equals("0")) {
			friendsList.get(i).setTag("1");
		} else {
			friendsList.get(i).setTag("0");
		}
		// Redraws the rows so the new selection state shows.
		adapter.notifyDataSetChanged();
	}

}
