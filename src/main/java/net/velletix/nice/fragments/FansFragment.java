/*
 * Shows the current user's fans in a pull-to-refresh list, fed page by page from the
 * "Ningmeng/fans" endpoint. A pull-down resets to page one in replace mode and a pull-up moves to
 * the next page in append mode. Both call getFans, whose response handler passes the body to
 * parseContent. currentPage and isAppend are fields set by each pull and read again by the
 * callbacks when they run.
 */
package net.velletix.nice.fragments;

import android.app.Activity;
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
import net.velletix.nice.adapters.FansFragmentAdapter;
import net.velletix.nice.bean.FanBean;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>
{
	private static final String LOG_TAG = "我的主页-粉丝";

	private Activity context;

	private View mRootView;
	private FansFragmentAdapter adapter;
	private PullToRefreshListView lv;
	private int currentPage = 1;//当前页
	/**
	 * True while the latest pull is a pull-up; it decides append versus replace in parseContent
	 * and whether a failure steps currentPage back.
	 */
	private boolean isAppend = false;//是否追加
	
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
		// 初始化视图
		initView();
		return mRootView;
	}
	// 界面重绘
	@Override
	public void onResume()
	{
		super.onResume();
		// An empty list shows the refresh header and loads page one through the pull-down listener.
		if(adapter.getCount() == 0){
			lv.setRefreshing();
			onPullDownToRefresh(lv);
		}
	}
	// 初始化视图
	private void initView()
	{
		// Reused if it already exists, so a rebuilt view keeps the loaded fans and onResume does
		// not reload them.
		if (adapter == null)
			adapter = new FansFragmentAdapter(context);
		lv = (PullToRefreshListView) mRootView
				.findViewById(R.id.lv_friends_fans_fragment);
		lv.getRefreshableView().setAdapter(adapter);
		// The click listener goes on the inner ListView, while BOTH mode routes pulls to
		// onPullDownToRefresh and onPullUpToRefresh.
		lv.getRefreshableView().setOnItemClickListener(this);
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(this);
	}
	
	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		currentPage = 1;
		isAppend = false;
		getFans();
	}
	// 上拉加载下一页
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Incremented before the request, so from page 1 this asks for page 2; onFailure steps it
		// back.
		currentPage++;
		isAppend = true;
		getFans();
	}
	// 获取刷新粉丝数据
	private void getFans()
	{
		RequestParams params = new RequestParams();
		params.put("uid", NiceUserInfo.getInstance().getUId());
		// The page number is sent as a decimal string, for example "2" on the first pull-up.
		params.put("page", "" + currentPage);
		String url= UrlHelper.getAbsoluteUrl("Ningmeng/fans");
		Log.i(LOG_TAG, "param:"+params);
		Log.i(LOG_TAG, "url:"+url);
		AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				Log.i(LOG_TAG, "onStart()");
			}
			@Override
			public void onSuccess(int statusCode, String content)
			{
				Log.i(LOG_TAG, "onSuccess()");
				parseContent(content);
			}
			@Override
			public void onFailure(int statusCode, Throwable error, String content)
			{
				Log.i(LOG_TAG, "onFailure()");
				Toast.makeText(context, "网络不给力...", Toast.LENGTH_SHORT).show();
				// A failed page is asked for again by the next pull-up.
				if (isAppend) {
					currentPage--;
				}
			}
			@Override
			public void onFinish()
			{
				// Closes the pull indicator after success and after failure alike, including the
				// indicator opened by onResume.
				lv.onRefreshComplete();
				super.onFinish();
				Log.i(LOG_TAG, "onFinish()");
			}
		});
	}
	
	private void parseContent(String result)
	{
		try
		{
			JSONObject obj = new JSONObject(result);
			int r_e = obj.getInt("r_e");
			// Any code other than 200000 shows r_c as a message and leaves the list as it is.
			if (r_e != 200000)
			{
				Toast.makeText(context, obj.getString("r_c"), Toast.LENGTH_SHORT).show();
			} else
			{
				JSONArray jArray = obj.getJSONArray("r_c");
				// An empty page past the last one leaves the list as it is; an empty first page
				// empties it.
				if(jArray.length() == 0){
					if (!isAppend) {
						adapter.update(new ArrayList<FanBean>());
					}
					Toast.makeText(context, "您目前还木有任何粉丝哦~", Toast.LENGTH_SHORT).show();
					return ;
				}		
				ArrayList<FanBean> fanInfos = new ArrayList<FanBean>();
				for (int i = 0; i < jArray.length(); i++) {
					// Each element must hold uid, head_pic, nickname, declaration and relation; a
					// missing key throws, and the page is dropped with the parse-error toast.
					JSONObject obj2 = (JSONObject) jArray.get(i);
					FanBean fan = new FanBean();
					fan.setId(obj2.getString("uid"));
					fan.setHeadPic(obj2.getString("head_pic"));
					fan.setName(obj2.getString("nickname"));
					fan.setDesc(obj2.getString("declaration"));
					fan.setRelation(obj2.getString("relation"));
					fanInfos.add(fan);
				}
				// The page goes in whole, either appended after the current rows or replacing
				// them.
				if(isAppend){
					adapter.append(fanInfos);
				}else{
					adapter.update(fanInfos);
				}
				
			}
		} catch (JSONException e) {
			Toast.makeText(context, "json数据解析错误！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{

	}

}
