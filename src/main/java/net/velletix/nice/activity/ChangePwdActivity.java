/*
 * Changes the user's password: the old password and the new one entered twice are checked locally,
 * then posted to the server with a sign and the user id. On a success code the server's message is
 * shown, the new password is stored in preferences if that message contains "成功", and the screen
 * closes. A request handle blocks a second submission while one is running.
 */
package net.velletix.nice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.PreferenUtil;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {

	private static final String LOG_TAG = "ChangePasswordActivity";
	/**
	 * new_pwd is the first new-password field and news_pwd the confirmation; the values are
	 * trimmed into oldPwd, newPwd and newsPwd.
	 */
	private EditText new_pwd;
	private EditText old_pwd;
	private EditText news_pwd;

	private String oldPwd;
	private String newPwd;
	private String newsPwd;
	private RequestHandle handle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd_layout);
		initViews();
	}

	protected void initViews() {

		new_pwd = (EditText) findViewById(R.id.et_news_pwd);
		old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		news_pwd = (EditText) findViewById(R.id.et_news_pwd_two);
		old_pwd.requestFocus();
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.iv_change_pwd_back:
		case R.id.tv_change_pwd_back:
			finish();
			break;
		case R.id.btn_change_pwd:
			oldPwd = old_pwd.getText().toString().trim();
			newPwd = new_pwd.getText().toString().trim();
			newsPwd = news_pwd.getText().toString().trim();
			// Checks run in order: all three fields non-empty, each at least 6 characters after
			// trimming, the two new entries equal, and no request in flight; only when all four
			// pass is the request sent.
			if (TextUtils.isEmpty(oldPwd)||TextUtils.isEmpty(newPwd)||TextUtils.isEmpty(newsPwd)) {
				Toast.makeText(this, "密码不能为空哦~", Toast.LENGTH_SHORT).show();
			}else if (oldPwd.length()<6||newPwd.length()<6||newsPwd.length()<6) {
				Toast.makeText(this, "密码至少为6个字符哦~", Toast.LENGTH_SHORT).show();
			}else if (!newPwd.equals(newsPwd)) {
				Toast.makeText(this, "输入密码不一致！", Toast.LENGTH_SHORT).show();
				LogUtil.i(LOG_TAG, "new length:" + newPwd.length());
				LogUtil.i(LOG_TAG, "news length:" + newsPwd.length());
			} else if (handle!= null&&!handle.isFinished()) {
				Toast.makeText(this, "正在请求中,请稍后", Toast.LENGTH_SHORT).show();
			}else {
				submitNewPwd();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 提交给服务器
	 */
	private void submitNewPwd() {

		RequestParams params = new RequestParams();
		// Old and new passwords are sent as plain form fields, with a sign from MD5Utils.
		params.put("sign", MD5Utils.getSign());
		params.put("uid", NiceUserInfo.getInstance().getUId());
		params.put("pwd", oldPwd);
		params.put("newpwd", newPwd);

		String url = UrlHelper.getAbsoluteUrl("Ningmeng/resetPwd");

		LogUtil.i(LOG_TAG, "url:" + url);
		handle = AsyncHttpRequestUtil.post(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						showProgress();
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						parseJson(content);
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						Toast.makeText(ChangePwdActivity.this, "网络不给力哦...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						hideProgress();
						super.onFinish();
					}

				});
	}

	/**
	 * 解析Json
	 * */
	private void parseJson(String jsonStr) {
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			int code = jObject.getInt("r_e");
			// Any code other than 200000 only shows r_c; the screen stays open for another try.
			if (code != 200000) {
				Toast.makeText(getApplicationContext(),
						jObject.getString("r_c"), Toast.LENGTH_SHORT).show();
			} else {
				String rContent = jObject.getString("r_c");
				Toast.makeText(this, rContent, Toast.LENGTH_SHORT).show();
				// The stored password is updated only when the message reports success, yet the
				// screen closes either way.
				if (rContent != null && rContent.contains("成功")) {
					PreferenUtil pUtil = new PreferenUtil(this);
					pUtil.setUserPwd(newPwd);
				}
				ChangePwdActivity.this.finish();
				LogUtil.i(LOG_TAG, "jsonStr:" + jsonStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		// Clearing the old and first new field on every resume means returning to the screen asks
		// for them again; the confirmation field keeps its text.
		old_pwd.requestFocus();
		new_pwd.setText("");
		old_pwd.setText("");
		super.onResume();
	}
	@Override
	public void onPause() {
		if (!TextUtils.isEmpty(oldPwd)) {
			oldPwd = "";
		}
		if (TextUtils.isEmpty(newPwd)) {
			newPwd = "";
		}
		super.onPause();
	}
}
