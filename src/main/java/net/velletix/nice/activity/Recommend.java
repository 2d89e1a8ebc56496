/*
 * Shows a pull-to-refresh list of users loaded page by page from ningmeng/sameFriend, filtered by
 * the user's uid and the "str" extra stored in job. onResume and a pull down load page 1 and
 * replace the adapter rows, while a pull up raises currentPage and appends the next page.
 * firstPageHandler and nextPageHandler keep at most one of the two loads running: starting one
 * cancels the other, and asking again for a running one only shows a toast. The three clickable
 * views each finish the screen, and two of them first send ningmeng/addDelfriend requests for rows
 * through getCen.
 */
package net.velletix.nice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import net.velletix.nice.adapters.RecommendFragmentAdapter;
import net.velletix.nice.bean.FriendInfo;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐用户页
 */
public class Recommend extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	private PullToRefreshListView brisk_room;
	/**
	 * Page number sent with the next load. getFirstDynamic resets it to 1, and each pull-up load
	 * raises it by one first, so after two pull ups the request carries page 3.
	 */
	private int currentPage = 1;
	private RecommendFragmentAdapter adapter;
	/**
	 * Handles of the running loads. Their isFinished state decides whether a new load is refused
	 * with a toast, starts, or cancels the other one.
	 */
	private RequestHandle nextPageHandler;
	private RequestHandle firstPageHandler;
	/**
	 * First visible row, saved at each pull up and restored after the appended page arrives so the
	 * list does not jump. It is set back to 0 when page 1 replaces the rows.
	 */
	private int lvFirstViewPosition;
	/**
	 * Stays null until a non-empty page has been parsed. onClick uses it only as the sign that
	 * rows have been loaded.
	 */
	private List<FriendInfo> moods;
	private TextView tiaoguo;
	private Button next;
	private ImageView imageView;
	/**
	 * Value of the "str" extra, sent as the job parameter on every list request. The launching
	 * intent must carry an extras bundle, because getExtras() is dereferenced directly.
	 */
	private String job;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_layout);
		tiaoguo = (TextView) this.findViewById(R.id.tiaoguo);
		tiaoguo.setOnClickListener(this);
		next = (Button) this.findViewById(R.id.next);
		next.setOnClickListener(this);
		imageView = (ImageView) this.findViewById(R.id.image);
		imageView.setOnClickListener(this);
		Intent intent = getIntent();
		
		job = intent.getExtras().getString("str");
		initView();
	}

	@Override
	public void onResume() {
		// 列表为空时才去获取动态
		if (null == adapter || adapter.getCount() == 0) {
			// The false flag means no pull indicator is open, so onFinish of this request leaves
			// brisk_room untouched.
			getFirstDynamic(false);
		}
		super.onResume();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		if (null == adapter) {
			adapter = new RecommendFragmentAdapter(this);
		}

		brisk_room = (PullToRefreshListView) findViewById(R.id.brisk_room);
		brisk_room.getRefreshableView().setAdapter(adapter);
		brisk_room.getRefreshableView().setSelection(lvFirstViewPosition);
		// BOTH enables pull down and pull up, which reach this class as onPullDownToRefresh and
		// onPullUpToRefresh through the listener set next.
		brisk_room.setMode(PullToRefreshBase.Mode.BOTH);
		brisk_room.setOnRefreshListener(this);
		brisk_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Page 1 replaces the rows, and true makes the request close the pull indicator when it
		// finishes.
		getFirstDynamic(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 保存第一个可见视图在listview中的窗口位置
		lvFirstViewPosition = brisk_room.getRefreshableView().getFirstVisiblePosition();

		// 正在获取数据，请稍候
		if (null != nextPageHandler && !nextPageHandler.isFinished()) {
			Toast.makeText(this, "正在获取,请稍候...", Toast.LENGTH_SHORT).show();
			return;
		}
		// 取消请求数据
		if (null != firstPageHandler && !firstPageHandler.isFinished()) {
			firstPageHandler.cancel(true);
		}

		// 获取下一页数据
		currentPage++;
		// isRefresh true closes the pull-up indicator in onFinish, and isAppend true adds the page
		// after the existing rows.
		nextPageHandler = getDynamic(currentPage, true, true);

	}

	private void getFirstDynamic(final boolean isRefresh) {
		// 正在获取数据，请稍候
		if (null != firstPageHandler && !firstPageHandler.isFinished()) {
			Toast.makeText(this, "正在获取,请稍候...", Toast.LENGTH_SHORT).show();
			// The running load may have been started by onResume, which leaves the pull indicator
			// open, so a pull is closed here.
			if (isRefresh) {
				brisk_room.onRefreshComplete();
			}
			return;
		}
		// 取消请求数据
		if (null != nextPageHandler && !nextPageHandler.isFinished()) {
			nextPageHandler.cancel(true);
		}

		// 获取第一页数据
		currentPage = 1;
		// isAppend is false, so a non-empty result replaces every row and scrolls back to the top.
		firstPageHandler = getDynamic(currentPage, isRefresh, false);
	}

	/**
	 * 获取动态
	 * 
	 * @param isRefresh
	 *            true 为下拉刷新
	 * @param isAppend
	 *            true为追加动态,false为更新动态
	 */
	private RequestHandle getDynamic(int page, final boolean isRefresh, final boolean isAppend) {
		// The request carries the current user's uid, job and the page as a string. The caller
		// keeps the returned handle for its isFinished checks.
		RequestParams params = new RequestParams();
		params.put("uid", NiceUserInfo.getInstance().getUId());
		params.put("job", job);
		params.put("page", String.valueOf(page));
		String url = UrlHelper.getAbsoluteUrl("ningmeng/sameFriend");
		return AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				parseDynamic(content, isAppend);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// On failure the rows stay unchanged, and onFinish still closes the indicator for
				// pulls.
				Toast.makeText(Recommend.this, "网络不给力...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				if (isRefresh) {
					brisk_room.onRefreshComplete();
				}
				super.onFinish();
			}
		});
	}

	/**
	 * 解析动态
	 * 
	 * @param content
	 * @param isAppend
	 *            true为追加动态,false为更新动态
	 */
	private void parseDynamic(String content, boolean isAppend) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			int rCode = jsonObject.getInt("r_e");

			// Any code other than 200000 shows r_c as a JSON object. If r_c is not an object,
			// getJSONObject throws and the catch below drops the response with no toast.
			if (rCode != 200000) {
				Toast.makeText(this, "" + jsonObject.getJSONObject("r_c"), Toast.LENGTH_LONG).show();
				return;
			}

			if (rCode == 200000) {
				JSONArray jArray = jsonObject.getJSONArray("r_c");
				// An empty array changes nothing, so a pull up past the last page leaves the rows
				// and the scroll position as they were.
				if (jArray.length() != 0) {
					List<FriendInfo> moods = parseDynamicList(jArray);
					if (null != moods && !moods.isEmpty()) {
						if (isAppend) {
							// Example: a pull up with row 15 first visible appends page 2, and the
							// setSelection below returns the list to row 15.
							adapter.appendMood(moods);
						} else {
							adapter.updateMoods(moods);
							lvFirstViewPosition = 0;
							brisk_room.getRefreshableView().setSelection(0);
						}
						// This runs after both branches. A replace has reset the position to the top.
						brisk_room.getRefreshableView().setSelection(lvFirstViewPosition);
					}
				}
			}

		} catch (JSONException e) {
			
		}
	}

	/**
	 * Each element must have string values for uid, head_pic, name and desc. A missing one throws
	 * JSONException, and the catch in parseDynamic discards the whole page.
	 */
	private List<FriendInfo> parseDynamicList(JSONArray jArray) throws JSONException {
		// The field is replaced on every parse. It holds only the last page received; onClick goes
		// through the adapter's rows, which hold every page.
		moods = new ArrayList<FriendInfo>();
		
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens RecomActivity and finishes without sending any request.
		case R.id.image:
			Intent intent1 = new Intent();
			intent1.setClass(Recommend.this, RecomActivity.class);
			startActivity(intent1);
			finish();
			break;

		case R.id.next:
			// This sends one add request with type "1" for each checked entry of every page shown.
			// The activity finishes right after, so the responses arrive after finish.
			if (moods != null) {
				for (int i = 0; i < adapter.getCount(); i++) {
					if (adapter.getItem(i).isCheck()) {
						getCen(adapter.getItem(i).getId(),"1");
					}
				}
			}
			Intent intent2 = new Intent();
			intent2.setClass(Recommend.this, FindFriendActivity.class);
			startActivity(intent2);
			finish();
			break;
		// Skip sends the request for every entry of every page shown, checked or not. It finishes
		// without starting another screen.
		case R.id.tiaoguo:
			if (moods != null) {
				for (int i = 0; i < adapter.getCount(); i++) {
					getCen(adapter.getItem(i).getId(),"1");
				}
			};
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Sends the current user's uid, the given id as item_id, and type to ningmeng/addDelfriend.
	 * The response goes to parseCen, and onClick ignores the returned handle.
	 */
	public RequestHandle getCen(String id,String type) {
		NiceUserInfo info = NiceUserInfo.getInstance();
		RequestParams params = new RequestParams();
		params.put("uid", info.getUId());
		params.put("item_id", id);
		params.put("type", type);
		Log.e("params", ""+id+type);
		String url = UrlHelper.getAbsoluteUrl("ningmeng/addDelfriend");
		return AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				parseCen(content);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {

			}

			@Override
			public void onFinish() {

				super.onFinish();
			}
		});
	}

	private void parseCen(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			int rCode = jsonObject.getInt("r_e");

			Log.e("params", jsonObject.getString("r_c"));
			
			// Codes 200000 and 200001 both show r_c as a toast. Any other code only reaches the
			// log call above.
			if (rCode == 200000) {
				Toast.makeText(this, jsonObject.getString("r_c"), Toast.LENGTH_SHORT).show();	
				
			}
			else if(rCode == 200001){
				Toast.makeText(this, jsonObject.getString("r_c"), Toast.LENGTH_SHORT).show();	
			}

		} catch (JSONException e) {
			
		}
	}

}
