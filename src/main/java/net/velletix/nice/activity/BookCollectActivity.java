/*
 * Shows a paged list of books: the user's favourites when the "keyword" extra equals "收藏",
 * otherwise search results for that keyword. Pulling down reloads page 1 and replaces the
 * adapter's rows, and pulling up requests the next page and appends to them. The two request
 * handles keep at most one request of each kind in flight, and starting one kind cancels the
 * other. currentPage is raised before an append request and lowered again on failure or on the
 * server's no-more-data code, so it keeps pointing at the last page actually shown. Tapping a row
 * opens BookDetailActivity with that book's news_id.
 */
package net.velletix.nice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import net.velletix.nice.adapters.BookFragmentAdapter;
import net.velletix.nice.bean.BookBean;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍收藏与搜索
 * */
public class BookCollectActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, android.widget.AdapterView.OnItemClickListener {

	private static final String LOG_TAG = "BookCollectActivity";

	private Context mContext;
	private PullToRefreshListView lv;
	private TextView titleBack;
	private String keyword;
	/**
	 * 1-based number of the last page requested; reset to 1 by every first-page load.
	 */
	private int currentPage = 1;
	private BookFragmentAdapter adapter;
	/**
	 * Set on each pull-up but only read in initView, where it becomes the list's initial
	 * selection.
	 */
	private int lvFirstViewPosition;
	/**
	 * Handles of in-flight requests, checked with isFinished() so a second pull of the same kind
	 * only shows a toast.
	 */
	private RequestHandle firstPageHandler;
	private RequestHandle nextPageHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_collect_layout);
		mContext = this;
		// The launching intent must carry extras with a "keyword" string; the value "收藏" switches
		// every request, title and parse step to favourites mode.
		keyword = getIntent().getExtras().getString("keyword");
		initView();
	}
	@Override
	public void onResume() {
		// The adapter is created in initView before the first onResume, so it is never null here;
		// an empty list (first show or no results yet) triggers a load, with setRefreshing showing
		// the header and the direct call issuing the request.
		if (adapter.getCount() == 0) {
			lv.setRefreshing();
			onPullDownToRefresh(lv);
		} 
		super.onResume();
	}
	/**
	 * 初始化布局
	 * */
	private void initView() {

		if (adapter == null) {
			adapter = new BookFragmentAdapter(mContext);
		} 

		titleBack = (TextView) findViewById(R.id.tv_book_collect_title);
		lv = (PullToRefreshListView) findViewById(R.id.lv_book_collect);
		lv.getRefreshableView().setAdapter(adapter);
		// BOTH enables pull-down (first page) and pull-up (next page) on the same list.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.getRefreshableView().setSelection(lvFirstViewPosition);
		lv.setOnRefreshListener(this);
		lv.getRefreshableView().setOnItemClickListener(this);
		if (keyword.equals("收藏")) {
			titleBack.setText("收藏夹");
		} else {
			titleBack.setText("搜索:"+keyword);
		}
		
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.iv_book_collect_back:
		case R.id.tv_book_collect_title:
			finish();
			break;

		default:
			break;
		}
		finish();
	}

	/**
	 * 获取第一页的书籍
	 * */
	private void getFirstBook(final boolean isRefresh) {
		// A first-page request already running is left alone; otherwise any pending next-page
		// request is cancelled so its append cannot land on top of the fresh page-1 list.
		if (firstPageHandler != null && !firstPageHandler.isFinished()) {
			Toast.makeText(mContext, "正在获取,请稍候...", Toast.LENGTH_SHORT).show();
		} else {
			if (nextPageHandler != null && !nextPageHandler.isFinished()) {
				nextPageHandler.cancel(true);
			}
			currentPage = 1;
			if (keyword.equals("收藏")) {
				firstPageHandler = getCollect(1, isRefresh, false);
			} else {
				firstPageHandler = getSearch(1, keyword, isRefresh, false);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getFirstBook(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.i(LOG_TAG, "onPullUpToRefresh");
		// Remembers the scroll position before loading more.
		lvFirstViewPosition = lv.getRefreshableView()
				.getFirstVisiblePosition();
		if (nextPageHandler != null && !nextPageHandler.isFinished()) {
			Toast.makeText(mContext, "正在获取,请稍候...", Toast.LENGTH_SHORT).show();
		} else {
			// A pull-up wins over an unfinished reload: the reload is cancelled so its replace
			// cannot wipe the appended page.
			if (firstPageHandler != null && !firstPageHandler.isFinished()) { 
				firstPageHandler.cancel(true);
			}
			if (keyword.equals("收藏")) {
				// Pre-increment: with currentPage 2 this requests page 3, and onFailure or code
				// 400000 brings it back to 2.
				nextPageHandler = getCollect(++currentPage, true, true);
			} else {
				nextPageHandler = getSearch(++currentPage, keyword, true, true);
			}
		}
	}

	/**
	 * 获取收藏
	 * */
	private RequestHandle getCollect(int pageNum, final boolean isRefresh,
			final boolean isAppend) {
		RequestParams params = new RequestParams();
		// Favourites are fetched by page and user id only; getSearch sends the same fields plus
		// the keyword.
		params.put("sign", MD5Utils.getSign());
		params.put("page_id", String.valueOf(pageNum));
		params.put("uid", NiceUserInfo.getInstance().getUId());
		String url = UrlHelper.getAbsoluteUrl("ningmeng/favorite");
		LogUtil.i(LOG_TAG, "url:" + url);
		LogUtil.i(LOG_TAG, "params:" + params);
		return AsyncHttpRequestUtil.get(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						LogUtil.i(LOG_TAG, "getCollect->onStart");
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						LogUtil.i(LOG_TAG, "getCollect->onSuccess:" + content);
						// isAppend picks between appending to and replacing the adapter's rows.
						parseBook(content, isAppend);
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						LogUtil.i(LOG_TAG, "getCollect->onFailure:"
								+ error.getMessage());
						// Only append requests advanced currentPage, so only they roll it back.
						if (isAppend) {
							currentPage--;
						}
					}

					@Override
					public void onFinish() {
						// Every caller in this class passes true, so the pull header is always
						// released when the request ends, whether it succeeded or failed.
						if (isRefresh) {
							lv.onRefreshComplete();
						}
						super.onFinish();
						LogUtil.i(LOG_TAG, "getCollect->onFinish");
					}

				});
	}

	/**
	 * 搜索
	 * */
	private RequestHandle getSearch(int pageNum, String keyword, final boolean isRefresh,
			final boolean isAppend) {
		RequestParams params = new RequestParams();
		params.put("sign", MD5Utils.getSign());
		params.put("page_id", String.valueOf(pageNum));
		params.put("uid", NiceUserInfo.getInstance().getUId());
		params.put("keyword", keyword);
		String url = UrlHelper.getAbsoluteUrl("ningmeng/baodiansearch");
		LogUtil.i(LOG_TAG, "url:" + url);
		LogUtil.i(LOG_TAG, "params:" + params);
		return AsyncHttpRequestUtil.get(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						LogUtil.i(LOG_TAG, "getSearch->onStart");
						// Unlike getCollect, the search request also shows a progress dialog,
						// hidden again in onFinish.
						showProgress();
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						LogUtil.i(LOG_TAG, "getSearch->onSuccess:" + content);
						parseBook(content, isAppend);
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						LogUtil.i(LOG_TAG, "getSearch->onFailure:"
								+ error.getMessage());
						if (isAppend) {
							currentPage--;
						}
					}

					@Override
					public void onFinish() {
						hideProgress();
						if (isRefresh) {
							lv.onRefreshComplete();
						}
						super.onFinish();
						LogUtil.i(LOG_TAG, "getSearch->onFinish");
					}

				});
	}

	/**
	 * 解析书籍
	 * */
	private void parseBook(String json, boolean isAppend) {
		try {
			JSONObject obj = new JSONObject(json);
			// r_e is the status code; r_c holds either a message string or, on success, the array
			// of books.
			int rCode = obj.getInt("r_e");
			String rString = obj.getString("r_c");
			// 400000 means the requested page has no more data.
			if (rCode == 400000) {
				Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
				// The next pull-up asks for this page again, not the one after it.
				if (isAppend) {
					currentPage--;
				}
			} else if (rCode != 200000) {
				// Any other non-success code: r_c is shown as the message and the list is
				// untouched.
				Toast.makeText(mContext, rString, Toast.LENGTH_SHORT).show();
			} else {
				// An empty array leaves the adapter unchanged, so a reload that returns nothing
				// keeps the old rows.
				JSONArray jArray = obj.getJSONArray("r_c");
				if (jArray.length() != 0) {
					List<BookBean> beans = parseBookList(jArray);
					if (beans != null && !beans.isEmpty()) {
						if (isAppend) {
							adapter.append(beans);
						} else {
							adapter.updatelist(beans);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析书籍列表
	 * */
	private List<BookBean> parseBookList(JSONArray jArray)
			throws JSONException {
		// Each listed key must be present; one missing field throws JSONException, which parseBook
		// catches, dropping the whole page.
		List<BookBean> beans = new ArrayList<BookBean>();
		LogUtil.i(LOG_TAG, "length:" + jArray.length());
		BookBean bean = null;
		JSONObject o = null;
		for (int i = 0; i < jArray.length(); i++) {
			o = jArray.getJSONObject(i);
			bean = new BookBean();
			bean.setLink(o.getString("pic"));
			// Items in the favourites list are all marked collected ("1"); search results take the
			// server's per-item "collect" flag.
			if (keyword.equals("收藏")) {
				bean.setStatus("1");
			} else {
				bean.setStatus(o.getString("collect"));
			}
			bean.setNewsId(o.getString("news_id"));
			bean.setSummary(o.getString("summary"));
			bean.setTitle(o.getString("title"));
			bean.setViewNum(o.getString("view_num"));
			bean.setTime(o.getString("time"));
			beans.add(bean);
			LogUtil.i(LOG_TAG, "info:" + o.toString());
		}
		return beans;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh header view occupies position 0 of the inner ListView, so row
		// positions are one ahead of adapter indices.
		BookBean bean = adapter.getItem(position-1);
		Intent intent = new Intent(mContext,BookDetailActivity.class);
		intent.putExtra("news_id", bean.getNewsId());
		mContext.startActivity(intent);
		
	}
	
}
