/*
 * Logs a user in either with phone and password or through a QQ, Weibo or WeChat account via
 * ShareSDK. Both routes post to the server through login(). On success, saveMember copies the
 * returned profile into NiceUserInfo and PreferenUtil, and HomeActivity opens with the screens
 * above it cleared. The pwd field carries state between steps: the typed password for phone login,
 * or null for third-party login so the server's value is stored instead.
 */
package net.velletix.nice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONObject;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.PreferenUtil;
import net.velletix.nice.utils.UrlHelper;

/**
 * 登录: 手机号+密码(Ningmeng/Login), 或 QQ/微博/微信(yes/openLogin); 也通往注册和忘记密码.
 * "phone_number" 预填手机号, "canBack" 显示返回
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {
	private EditText etPhone, etPwd;
	/**
	 * Set just before each login request and read by saveMember when the response arrives.
	 */
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		etPhone = (EditText) findViewById(R.id.et_login_phone);
		etPwd = (EditText) findViewById(R.id.et_login_pwd);
		String phone = getIntent().getStringExtra("phone_number");
		if (phone != null) {
			etPhone.setText(phone);
		}
		// The back arrow stays hidden unless the caller passes canBack as true.
		if (!getIntent().getBooleanExtra("canBack", false)) {
			findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
		}
		// openLogin calls ShareSDK.getPlatform, which depends on this initialization.
		ShareSDK.initSDK(this);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_login:
			// On an empty field, chkEditText has already shown its hint, and nothing is sent.
			if (chkEditText(etPhone, etPwd)) {
				// The trimmed value that is sent is also kept, so saveMember stores exactly what
				// the server accepted.
				pwd = getETText(etPwd);
				RequestParams params = new RequestParams();
				params.put("tel", getETText(etPhone));
				params.put("pwd", pwd);
				login(UrlHelper.LOGIN, params);
			}
			break;
		case R.id.tv_login_register:
			startActivity(new Intent(this, FirstRegisterActivity.class));
			break;
		case R.id.tv_login_forget:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		case R.id.tv_login_qq:
			openLogin(QQ.NAME);
			break;
		case R.id.tv_login_weibo:
			openLogin(SinaWeibo.NAME);
			break;
		case R.id.tv_login_weixin:
			openLogin(WechatMoments.NAME);
			break;
		}
	}

	private void openLogin(String platformName) {
		Platform platform = ShareSDK.getPlatform(this, platformName);
		platform.setPlatformActionListener(this);
		platform.SSOSetting(false);
		// Asks the platform for the current user; the result comes back to onComplete, onError or
		// onCancel on this activity.
		platform.showUser(null);
	}

	/** 第三方账号取得后登录, open_type 同绑定: QQ "0", 微博 "1", 微信 "3" */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		RequestParams params = new RequestParams();
		params.put("open_id", platform.getDb().getUserId());
		params.put("nickname", platform.getDb().get("nickname"));
		// Any platform other than QQ or Sina Weibo is sent as "3"; here that can only be
		// WechatMoments.
		params.put("open_type", QQ.NAME.equals(platform.getName()) ? "0"
				: SinaWeibo.NAME.equals(platform.getName()) ? "1" : "3");
		// Clears any password left from an earlier phone attempt, so saveMember takes pwd from the
		// server reply.
		pwd = null;
		login(UrlHelper.OPENLOGIN, params);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Toast.makeText(this, "已取消授权", Toast.LENGTH_SHORT).show();
	}

	private void login(String path, RequestParams params) {
		AsyncHttpRequestUtil.post(UrlHelper.getAbsoluteUrl(path), params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showProgress();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// 200000 is the success code; for any other r_e, r_c carries the message text
					// shown to the user.
					if (json.getInt("r_e") == 200000) {
						saveMember(json.getJSONObject("r_c"));
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
						// If a HomeActivity is already in the task, the screens above it are
						// cleared; finish() also removes this login screen.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(LoginActivity.this, json.getString("r_c"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Malformed JSON or a missing field is only logged and no message is shown,
					// though onFinish still hides the progress dialog.
					LogUtil.exception(e);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				Toast.makeText(LoginActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the dialog opened in onStart is
				// dismissed either way.
				hideProgress();
			}
		});
	}

	/** 会员身份存入配置文件, 与注册相同 */
	private void saveMember(JSONObject member) throws Exception {
		// Updates the in-memory singleton first, then persists the same values, so both hold the
		// same profile after login.
		NiceUserInfo info = NiceUserInfo.getInstance();
		info.setLoginState("会员");
		info.setUId(member.getString("uid"));
		info.setName(member.getString("nickname"));
		info.setHead_pic(member.getString("head_pic"));
		info.setDeclaration(member.getString("declaration"));
		// For third-party login pwd is null and the server's pwd field is stored; for phone login
		// the typed password is stored.
		info.setPwd(pwd == null ? member.getString("pwd") : pwd);
		PreferenUtil preferen = new PreferenUtil(this);
		preferen.setLoginState("会员");
		preferen.setUid(info.getUId());
		preferen.setUserPwd(info.getPwd());
		preferen.setUserName(info.getName());
		preferen.setUserHeadPic(info.getHead_pic());
		preferen.setUserDel(info.getDeclaration());
	}
}
