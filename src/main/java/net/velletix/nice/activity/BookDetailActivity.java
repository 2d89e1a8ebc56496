/*
 * Shows one book article in a WebView, with a popup for sharing and collecting it. onCreate builds
 * the popup and then requests getNewsInfo for the title and collect state; only a successful reply
 * loads the article page, and that page's onPageFinished hides the progress dialog shown when the
 * request started. Collecting sends the news id to the server, and the popup label is switched
 * according to the response code. Users that VisitorLimit reports as visitors cannot open the
 * popup.
 */
package net.velletix.nice.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.thirdpartylogin.ShareSdkshow;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.UrlHelper;
import net.velletix.nice.utils.VisitorLimit;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
public class BookDetailActivity extends BaseActivity{
	// Initialised with the activity itself when the instance is constructed.
	private Context context = this;
	private String newsId;
	private WebView webView;
	private TextView tvCollect ; //收藏
	// Article page address, set in getWebViewData and reused by share(); null until the info
	// request has succeeded.
	private String url;
	private PopupWindow popupWindow;
	private String headTitle;
	// "1" means the book is in the user's favourites; any other value shows the plain collect
	// label.
	private String collectStatus ;//收藏状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_detail_layout);
		newsId = getIntent().getExtras().getString("news_id");
		initPopupWindow();
		getCollectStatus();
	}
	/**
	 * 初始化popupwindows
	 */
	private void initPopupWindow() {
		View view  = getLayoutInflater().inflate(R.layout.share_collect_layout, null);
		tvCollect = (TextView) view.findViewById(R.id.tv_collect);
		
		// -2 is WRAP_CONTENT for both width and height.
		popupWindow = new PopupWindow(view,-2,-2);
		// A background drawable is set together with focusable and outside-touchable so taps
		// outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A tap on the popup's root view (outside the share and collect items) closes it.
		popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}
	/**
	 *
	 * 获取收藏状态
	 */
	private void getCollectStatus(){
		//提交参数
		RequestParams params = new RequestParams();
		params.put("uid", NiceUserInfo.getInstance().getUId());
		params.put("news_id", newsId);
		String url = UrlHelper.getAbsoluteUrl("ningmeng/getNewsInfo");
		
		AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				// The progress dialog stays up across both requests: it is hidden on an error
				// code, on network failure, or when the article page finishes loading.
				showProgress();
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject object = new JSONObject(content);
					int rCode = object.getInt("r_e");
					if(rCode != 200000){
						//请求失败
						String rContent = object.getString("r_c");
						Toast.makeText(context, rContent, Toast.LENGTH_SHORT).show();
						hideProgress();
					}else{
						//获取请求的内容
						JSONObject object2 = object.getJSONObject("r_c");
						//获取标题
						headTitle = object2.getString("title");
						//获取当前的收藏状态
						collectStatus = object2.getString("collect");
						// The label shows the action the next tap will perform; after it is set,
						// the article page is loaded.
						if ("1".equals(collectStatus)) {
							tvCollect.setText("取消收藏");
						}else{
							tvCollect.setText("收  藏");
						}
						//初始化数据
						getWebViewData();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				// Network failure shows the throwable's text; the WebView is then never loaded.
				Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
				hideProgress();
			}
		});
		
	}
	/**
	 * 初始化数据
	 */
	private void getWebViewData() {
		// The WebView is looked up and configured only here, after a successful info request.
		webView = (WebView) findViewById(R.id.book_details_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				hideProgress();
				super.onPageFinished(view, url);
			}
		});
		// Built from BOOKS_HOST directly rather than through getAbsoluteUrl, with news_id appended
		// as a query parameter.
		url = UrlHelper.BOOKS_HOST + "ningmeng/baoDiantopic?news_id="+newsId;
		webView.loadUrl(url);	
	}
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.iv_book_detail_back:
		case R.id.tv_book_detail_back:
			this.finish();
			break;
			// 分享收藏
		case R.id.rl_share_collect_select:
			// Visitors get no popup; other users toggle it on each tap.
			if (!VisitorLimit.isVisitor(this)) {
				if (popupWindow.isShowing()) {
					popupWindowsDismiss(popupWindow);
				}else{
					popupWindowsShow(popupWindow, v);
				}
				
			}
			break;
			//分享
		case R.id.tv_share:
			// Both popup items close the popup before acting.
			popupWindowsDismiss(popupWindow);
			share();
			break;
			//收藏
		case R.id.tv_collect:
			popupWindowsDismiss(popupWindow);
			collect();
			break;
		default:
			break;
		}
	}
	/**
	 * 分享
	 */
	private void share() {
		ShareSdkshow sdkshow  = new ShareSdkshow(this);
		sdkshow.showShare(url, headTitle);
	}
	/**
	 * 收藏
	 */
	public void collect() {
		RequestParams params = new RequestParams();
		params.put("uid", NiceUserInfo.getInstance().getUId());
		// The news id is sent as item_id; the response code tells which state the book ended in.
		params.put("item_id", newsId);
		String url = UrlHelper.getAbsoluteUrl("ningmeng/ningmengCollect");
		
		AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject obj = new JSONObject(content);
					int rCode = obj.getInt("r_e");
					String rStr  = obj.getString("r_c");
					// The server's r_c text is toasted for every response, whatever the code.
					Toast.makeText(getApplicationContext(), rStr, Toast.LENGTH_SHORT).show();
					//通过返回值，判断服务端的处理结果，改变本地的收藏状态
					switch (rCode) {
						// 200001 means the book is now collected, 200002 that it is no longer;
						// other codes change nothing but the toast.
						case 200001:
							// 更改收藏状态,提示用户
							tvCollect.setText("取消收藏");
							break;
						case 200002:
							// 更改收藏状态,提示用户
							tvCollect.setText("收  藏");
							break;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
		});
		
	}
	/**
	 * 隐藏更多
	 * 
	 */
	private void popupWindowsDismiss(PopupWindow popupWindow){
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	/**
	 * 显示更多
	 * @param popupWindow
	 * @param view
	 */
	private void popupWindowsShow(PopupWindow popupWindow,View view){
		if(!popupWindow.isShowing()){
			// The popup drops below the anchor, shifted 108 pixels to the left.
			popupWindow.showAsDropDown(view,-108,0);
		}else{
			popupWindow.dismiss();
		}
	}
}
