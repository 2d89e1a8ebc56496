/*
 * Friend finder screen with two tabs shown in a ViewPager and a search by name. onCreate calls
 * initViewPage, which wires the pager and loads the first tab; doClick switches tabs through
 * changeToKernelState and changeToRoomState, both guarded by currentTab. onClick handles closing
 * the screen, opening recommendations, and the search button. The search button toggles the flag
 * field between searching and browsing. A search sends the trimmed text to getDynamic, whose
 * success callback passes the body to parseDynamic and then parseDynamicList. That last step fills
 * list and puts a new FriendAdapter on listView.
 */
package net.velletix.nice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import net.velletix.nice.adapters.FriendAdapter;
import net.velletix.nice.adapters.NiceViewPageAdapter;
import net.velletix.nice.bean.FriendInfo;
import net.velletix.nice.fragments.BriskFragment;
import net.velletix.nice.fragments.LikeFragment;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.UrlHelper;
import net.velletix.nice.utils.VisitorLimit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找朋友
 */
public class FindFriendActivity extends BaseActivity implements
		View.OnClickListener {
	// textView
	private TextView circle, tuijian;
	private ImageView image;
	private ListView listView;

	/**
	 * Replaced by a new FriendAdapter each time a search response is parsed.
	 */
	private FriendAdapter adapter;// 网络返回数据插入adapter
	private List<FriendInfo> list;// 网络返回数据封装集合

	private String LOG_TAG = "FindFriendActivity";
	// 搜索框
	private EditText etKey;
	// 搜索btn
	private Button btSearch;
	// 是否点击搜索事件的表示符
	private boolean flag = false;
	/**
	 * Panel that holds the tabs; it is hidden while search results are shown and shown again on
	 * cancel.
	 */
	private RelativeLayout find;
	
	
	
	private ViewPager viewpager;
	private NiceViewPageAdapter mViewPageAdapter;
	private List<Fragment> kernelFragments;
	private List<Fragment> roomFragments;
	
	private View buttonline1,buttonline2;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findfriend);
		initViewPage();

		circle = (TextView) findViewById(R.id.circle);
		tuijian = (TextView) findViewById(R.id.tuijian);// 推荐
		tuijian.setOnClickListener(this);
		circle.setOnClickListener(this);
		image = (ImageView) findViewById(R.id.image);
		image.setOnClickListener(this);

	}

	private void initViewPage() {
		find = (RelativeLayout) findViewById(R.id.find);
		listView = (ListView) findViewById(R.id.listview);
		etKey = (EditText) findViewById(R.id.book_fragment_head_et);
		btSearch = (Button) findViewById(R.id.book_fragment_head_btn);
		btSearch.setOnClickListener(this);
		
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		mViewPageAdapter = new NiceViewPageAdapter(this);
		
		viewpager.setAdapter(mViewPageAdapter);
		// Keeps up to three pages on either side of the current one alive instead of destroying
		// them when off screen.
		viewpager.setOffscreenPageLimit(3);
		
		buttonline1 = findViewById(R.id.buttonline1);
		buttonline2 = findViewById(R.id.buttonline2);
		
		buttonline1.setVisibility(View.VISIBLE);
		buttonline2.setVisibility(View.INVISIBLE);
		
		// currentTab starts at -1, which matches neither KERNEL nor ROOM, so this first call
		// always passes the guard and loads the kernel list.
		changeToKernelState();
	}
	
	private final int KERNEL = 0 ;
	private final int ROOM = 1 ;
	
	
	/**
	 * Index of the tab on screen; -1 means none has been loaded yet.
	 */
	private int currentTab = -1;
	
	private void changeToKernelState() {
		// Calling this again while already on KERNEL does nothing, so the pager is not rebuilt on
		// repeat taps.
		if(currentTab != KERNEL){
			// The fragment list is built once and kept, so switching back reuses the same
			// BriskFragment instance.
			if(kernelFragments == null){
				kernelFragments = new ArrayList<Fragment>();
				BriskFragment briskFragment = new BriskFragment();
				kernelFragments.add(briskFragment);
			}
			// Old page views are cleared before the adapter gets the new fragment list, and
			// setCurrentItem(0) then shows the first page of that list.
			viewpager.removeAllViews();
			mViewPageAdapter.addFragment(kernelFragments);
			viewpager.setCurrentItem(0);
			
			// The two line views act as a tab indicator: the one under the active tab is visible,
			// the other is invisible but still takes its space.
			buttonline1.setVisibility(View.VISIBLE);
			buttonline2.setVisibility(View.INVISIBLE);
			
			currentTab =  KERNEL;
		}
	}


	private void changeToRoomState() {
		// Same steps as changeToKernelState, with the room list, a LikeFragment and the second
		// indicator line.
		if(currentTab != ROOM){
			if(roomFragments == null){
				roomFragments = new ArrayList<Fragment>();
				LikeFragment likeFragment = new LikeFragment();
				roomFragments.add(likeFragment);
			}
			viewpager.removeAllViews();
			mViewPageAdapter.addFragment(roomFragments);
			viewpager.setCurrentItem(0);
			
			buttonline1.setVisibility(View.INVISIBLE);
			buttonline2.setVisibility(View.VISIBLE);
			
			currentTab = ROOM;
		}
	}

	public void doClick(View view){
		// Picks the tab by the id of the tapped view; any other id is ignored.
		switch (view.getId()) {
		
		case R.id.find_btn_1:
			changeToKernelState();
			break;
		case R.id.find_btn_2:
			changeToRoomState();
			break;
		}
		
		
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the image and the circle label close this screen.
		case R.id.image:
			finish();
			break;
		case R.id.circle:
			finish();
			break;
		case R.id.book_fragment_head_btn://查询
			// With flag false, the tap starts a search. The emptiness check runs on the untrimmed
			// text, so input of only spaces passes it and sends an empty name.
			if (!flag) {
				if (!(etKey.getText().toString().equals(""))) {
					getDynamic(etKey.getText().toString().trim());//查询网络请求
					btSearch.setText("取消");
					find.setVisibility(View.INVISIBLE);
					listView.setVisibility(View.VISIBLE);
					flag = true;
				} else {
					Toast.makeText(FindFriendActivity.this, "请输入字符", Toast.LENGTH_SHORT).show();
				}
			} else {
				// With flag true, the tap cancels the search. It resets the field, the button
				// label and the panels. The list view is only hidden, and its adapter stays as it
				// is until the next search replaces it.
				list = new ArrayList<FriendInfo>();
				etKey.setText("");
				btSearch.setText("搜索");
				find.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);

				flag = false;
			}
			break;
		case R.id.tuijian://推荐
			// RecomActivity is started only when VisitorLimit.isVisitor returns false; otherwise
			// the tap does nothing here.
			if (!VisitorLimit.isVisitor(this)) {
			Intent intent = new Intent();
			intent.setClass(FindFriendActivity.this, RecomActivity.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 查询网络请求
	 * 
	 * @param str
	 *            搜索的名字
	 */
	public RequestHandle getDynamic(String str) {
		// Sends a GET with the name parameter and returns the request handle. The caller in
		// onClick does not keep it, so a second search can start while one is still running.
		RequestParams params = new RequestParams();
		params.put("name", str);
		String url = UrlHelper.getAbsoluteUrl("ningmeng/findFriend");
		return AsyncHttpRequestUtil.get(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						LogUtil.i(LOG_TAG,
								"firstPageHandler -> onSuccess:" + content);
						parseDynamic(content);
					}

					// A failed request is only logged; the user sees no message and the list view
					// stays visible but unchanged.
					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						LogUtil.i(LOG_TAG,
								"firstPageHandler -> onFailure:" + content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	private void parseDynamic(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Any r_e other than 200000 shows the r_c value as a toast. On 200000, r_c is read as
			// an array of friend objects.
			int rCode = jsonObject.getInt("r_e");
			if (rCode != 200000) {
				Toast.makeText(this, jsonObject.getString("r_c"),
						Toast.LENGTH_SHORT).show();
			} else if (rCode == 200000) {
				JSONArray jArray = jsonObject.getJSONArray("r_c");// 封装对象的数组
				// The array is parsed and the adapter set before the length check, so an empty
				// array gives an empty list on screen plus the toast.
				parseDynamicList(jArray); 
				if(jArray.length() == 0){
					Toast.makeText(this, "没有数据！", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			// A body that is not JSON, or a missing key at any level, lands here and is only
			// logged; the adapter is left unchanged.
			LogUtil.i(LOG_TAG,
					"parseMoodListResponseJson->JSONException:" + e.getMessage());
		}
	}

	private void parseDynamicList(JSONArray jArray) throws JSONException {
		// Each item must have string fields uid, head_pic, name and desc, or a JSONException stops
		// the whole parse. Example: [{"uid":"7","head_pic":"a.png","name":"x","desc":"y"}] gives
		// one FriendInfo with id "7".
		list = new ArrayList<FriendInfo>();
		FriendInfo bean;
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject object = jArray.getJSONObject(i);
			bean = new FriendInfo();
			bean.setId(object.getString("uid"));
			bean.setHeadPic(object.getString("head_pic"));
			bean.setName(object.getString("name"));
			bean.setDesc(object.getString("desc"));
			list.add(bean);
		}
		if( list != null) {
			adapter = new FriendAdapter(this, list);
			listView.setAdapter(adapter);
		}
	}
}
