/*
 * Shows the user's feedback conversation in a pull-to-refresh list and sends new feedback. Pages
 * come from ningmeng/getconsult: getFirstDynamic reloads page 1 and replaces the list, while a
 * pull at the top asks for the next page and appends it. Each kind of request cancels a running
 * request of the other kind and refuses to start a second of its own. currentPage tracks the last
 * page asked for and is stepped back when a next-page request fails or returns nothing. A
 * successful submit to ningmeng/subCustomer clears the input and reloads page 1.
 */
package net.velletix.nice.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.adapters.SubmitFeedAdapter;
import net.velletix.nice.bean.Message;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class SubmitFeedbackActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Public and static, so it is readable without an instance: false from onCreate and onRestart,
	 * true after onPause or onDestroy.
	 */
	public static boolean isForeground = true;

	/**
	 * When true, the next onResume reloads page 1 and resets it to false.
	 */
	public static boolean flash = false;
	
	private static final String LOG_TAG = "SubmitFeedbackActivity";

	private SubmitFeedAdapter adapter;

	private PullToRefreshListView chat_list;
	/**
	 * Handles of the in-flight page-1 and next-page requests; a handle that is null or finished
	 * means no such request is running.
	 */
	private RequestHandle firstPageHandler;
	private RequestHandle nextPageHandler;
	/**
	 * Number of the last page requested. Page 1 is the fresh load, and each pull adds one.
	 */
	private int currentPage = 1;
	private int lvFirstViewPosition;
	private Button chat_bottom_sendbutton;
	private EditText etContact;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_feedback_activity);

		etContact = (EditText) findViewById(R.id.et_contact);
		isForeground = false;
		chat_bottom_sendbutton = (Button) findViewById(R.id.chat_bottom_sendbutton);
		chat_bottom_sendbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});

		adapter = new SubmitFeedAdapter(this);
		chat_list = (PullToRefreshListView) findViewById(R.id.chat_list);
		chat_list.getRefreshableView().setAdapter(adapter);
		chat_list.getRefreshableView().setSelection(lvFirstViewPosition);
		// Only the start of the list can be pulled, which the library reports through
		// onPullDownToRefresh; the labels below belong to that end.
		chat_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		chat_list.setOnRefreshListener(this);
		ILoadingLayout startLabels = chat_list.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉加载...");
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
		getFirstDynamic(true);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		// Both the back text and the title close the screen.
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_book_detail_title:
			finish();
			break;
		}
	}

	protected void onRestart() {
		super.onRestart();
		isForeground = false;
	}

	protected void onPause() {
		super.onPause();
		isForeground = true;
	}

	protected void onDestroy() {
		super.onDestroy();
		isForeground = true;
	}

	protected void onResume() {
		super.onResume();
		if (flash) {// 有新消息需要刷新
			getFirstDynamic(true);
			flash = false;
		}
	}

	private void doSubmit() {
		String message = etContact.getText().toString().trim();
		// The input is trimmed first, so text made only of spaces counts as empty and sends no
		// request.
		if ("".equals(message)) {
			Toast.makeText(this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("sign", MD5Utils.getSign());
			params.put("uid", NiceUserInfo.getInstance().getUId());
			params.put("content", message);
			String url = UrlHelper.getAbsoluteUrl("ningmeng/subCustomer");
			LogUtil.e(LOG_TAG, params + "");
			AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					// The progress shown here is hidden in onFinish, which runs after both success
					// and failure.
					showProgress();
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					LogUtil.i(LOG_TAG, "onSuccess:" + content);
					parseJson(content);// json解析
				}

				@Override
				public void onFailure(int statusCode, Throwable error,
						String content) {
					Toast.makeText(SubmitFeedbackActivity.this, "网络不给力哦...", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					hideProgress();
					super.onFinish();
				}

			});

		}
	}

	private void parseJson(String json) {
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			int rcode = jObject.getInt("r_e");
			if (rcode == 200000) {// 当r_e的值等于200000时，表示提交成功
				Toast.makeText(SubmitFeedbackActivity.this, "提交成功,我们的工作人员将在一个工作日内给您答复", Toast.LENGTH_SHORT).show();
				// The input is cleared only on success, so when the server returns another code
				// the text stays in the box.
				etContact.setText(null);
				getFirstDynamic(true);
			} else {
				Toast.makeText(SubmitFeedbackActivity.this,
						jObject.getString("r_c"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.i(LOG_TAG, "onPullUpToRefresh");
		lvFirstViewPosition = chat_list.getRefreshableView()
				.getFirstVisiblePosition();
		// A running next-page request blocks another pull. Otherwise any page-1 request is
		// cancelled, so its replacing list cannot land on top of the appended page.
		if (nextPageHandler != null && !nextPageHandler.isFinished()) {
			Toast.makeText(this, "正在获取,请稍候...", Toast.LENGTH_SHORT).show();
		} else {
			if (firstPageHandler != null && !firstPageHandler.isFinished()) {
				firstPageHandler.cancel(true);
			}
			// currentPage is raised before the request, for example from 1 to 2. A failure or an
			// empty page steps it back to 1, so the next pull asks for the same page again.
			nextPageHandler = getDynamic(++currentPage, true, true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reloads page 1 and replaces the list.
		getFirstDynamic(true);
	}

	private void getFirstDynamic(boolean needRefresh) {
		if (firstPageHandler != null && !firstPageHandler.isFinished()) {
			Toast.makeText(this, "正在获取,请稍候...", Toast.LENGTH_SHORT).show();
		} else {
			// Page 1 takes priority over a pending next page: that request is cancelled and the
			// counter reset, so paging restarts from the first page.
			if (nextPageHandler != null && !nextPageHandler.isFinished()) {
				nextPageHandler.cancel(true);
			}
			currentPage = 1;
			firstPageHandler = getDynamic(1, needRefresh, false);
		}
	}

	/**
	 * 获取反馈消息列表
	 */
	private RequestHandle getDynamic(int pageId, final boolean needRefresh,
			final boolean isNext) {
		NiceUserInfo user = NiceUserInfo.getInstance();
		// Every page request carries the user's uid, the page number as a string and the MD5Utils
		// sign.
		RequestParams params = new RequestParams();
		params.put("uid", user.getUId());
		params.put("page_id", String.valueOf(pageId));
		params.put("sign", MD5Utils.getSign());
		String url = UrlHelper.getAbsoluteUrl("ningmeng/getconsult");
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
						// isNext decides whether the parsed page is appended or replaces the list.
						parseDynamic(content, isNext);
						Log.e("content", content + "");
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						LogUtil.i(LOG_TAG, "getRoom -> onFailure:" + content);
						Toast.makeText(SubmitFeedbackActivity.this, "网络不给力...",
								Toast.LENGTH_SHORT).show();
						// A failed page is asked for again by the next pull.
						if (isNext) {
							currentPage--;
						}
					}

					@Override
					public void onFinish() {
						// needRefresh decides whether the pull indicator is closed; every call in
						// this class passes true.
						if (needRefresh) {
							chat_list.onRefreshComplete();
						}
						super.onFinish();
					}
				});
	}
	/**
	 * json解析
	 */
	private void parseDynamic(String json, boolean isAppend) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			int rCode = jsonObject.getInt("r_e");
			// Any other code shows r_c as text; only the success code reads r_c as an array.
			if (rCode != 200000) {
				Toast.makeText(SubmitFeedbackActivity.this,
						jsonObject.getString("r_c"), Toast.LENGTH_SHORT).show();
			} else if (rCode == 200000) {
				JSONArray jArray = jsonObject.getJSONArray("r_c");// 获取r_c对应的JSONArray对象
				if (jArray.length() == 0) {// 若数据为空,不覆盖
					// An empty next page undoes the increment made in onPullDownToRefresh, for
					// example taking 3 back to 2.
					if (isAppend) {
						currentPage--;
					}
					return;
				} else {
					Log.e("jArray", jArray.toString() + "");
					List<Message> moods = parseDynamicList(jArray);
					if (moods != null && !moods.isEmpty()) {
						List<Message> lists = new ArrayList<Message>();
						// Items are reversed before display: an array holding a, b, c is shown as
						// c, b, a.
						for (int i = moods.size() - 1; i >= 0; i--) {
							lists.add(moods.get(i));
						}
						Log.e("moods", moods.toString() + "");
						Log.e("lists", lists.toString() + "");
						// An appended page selects position lists.size() - 1, so 10 new rows
						// select row 9. A full reload selects the last row, adapter.getCount() -
						// 1.
						if (isAppend) {
							adapter.append(lists);
							chat_list.getRefreshableView().setSelection(
									lists.size() - 1);
						} else {
							adapter.updatelist(lists);
							chat_list.getRefreshableView().setSelection(
									adapter.getCount() - 1);
						}
					} else {
						return;
					}
				}
			}
		} catch (JSONException e) {
			// A malformed body, including one where any item lacks username or content, is only
			// logged and leaves the list unchanged.
			LogUtil.i(LOG_TAG,
					"parseMoodListResponseJson->JSONException:" + e.getMessage());
		}
	}

	private List<Message> parseDynamicList(JSONArray jArray)
			throws JSONException {
		// Keeps the array's order, since the reversal happens in parseDynamic. Every item needs
		// string fields username and content, or the whole page throws.
		List<Message> moods = new ArrayList<Message>();
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject object = jArray.getJSONObject(i);
			LogUtil.i(LOG_TAG, object.toString());
			Message bean = new Message();
			bean.setUsername(object.getString("username"));
			bean.setContent(object.getString("content"));
			moods.add(bean);
		}
		return moods;
	}
}
