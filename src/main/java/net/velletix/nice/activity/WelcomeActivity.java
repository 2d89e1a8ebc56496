/*
 * Registers the device with the server as a visitor and sends its JPush registration ID. On
 * success it saves the returned visitor account to PreferenUtil and NiceUserInfo, then moves to
 * HomeActivity and finishes. The retry button is hidden while a request is pending. It is shown
 * again after a network failure, an r_e other than 200000, or a JSON error, and tapping it runs
 * visitorRegister again.
 */
package net.velletix.nice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.PreferenUtil;
import net.velletix.nice.utils.UrlHelper;

/**
 * 首次启动: 注册游客身份(Ningmeng/visitorReg), 存入 PreferenUtil 后进入首页
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		visitorRegister();
	}

	/**
	 * Retry button handler; starts a new registration attempt.
	 */
	public void doClick(View view) {
		visitorRegister();
	}

	private void visitorRegister() {
		// An invisible button takes no clicks, so no second request can be started from it while
		// this one is pending.
		findViewById(R.id.btn_welcome_retry).setVisibility(View.INVISIBLE);
		RequestParams params = new RequestParams();
		params.put("push_id", JPushInterface.getRegistrationID(this));
		AsyncHttpRequestUtil.get(UrlHelper.getAbsoluteUrl(UrlHelper.VISITORRES), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject json = new JSONObject(content);
							// Only r_e 200000 counts as success; any other value shows r_c as the
							// toast text.
							if (json.getInt("r_e") == 200000) {
								saveVisitor(json.getJSONObject("r_c"));
								startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
								finish();
								// Returning here skips re-showing the retry button below.
								return;
							}
							Toast.makeText(WelcomeActivity.this, json.getString("r_c"), Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							// A parse or save error is logged and falls through, so the retry
							// button is shown.
							LogUtil.exception(e);
						}
						findViewById(R.id.btn_welcome_retry).setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						Toast.makeText(WelcomeActivity.this, "网络不给力...", Toast.LENGTH_SHORT).show();
						findViewById(R.id.btn_welcome_retry).setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * Writes each visitor field to preferences, then fills the NiceUserInfo singleton from those
	 * stored values so both hold the same account. A missing key throws JSONException to the
	 * caller, and any fields written before it stay saved.
	 */
	private void saveVisitor(JSONObject visitor) throws Exception {
		PreferenUtil pre = new PreferenUtil(this);
		pre.setVisitUid(visitor.getString("uid"));
		pre.setVisitName(visitor.getString("nickname"));
		pre.setVisitPwd(visitor.getString("pwd"));
		pre.setVisitDel(visitor.getString("declaration"));
		pre.setVisitHeadPic(visitor.getString("head_pic"));
		pre.setLoginState("游客");
		NiceUserInfo info = NiceUserInfo.getInstance();
		info.setLoginState("游客");
		info.setUId(pre.getVisitUid());
		info.setName(pre.getVisitName());
		info.setPwd(pre.getVisitPwd());
		info.setDeclaration(pre.getVisitDel());
		info.setHead_pic(pre.getVisitHeadPic());
	}
}
