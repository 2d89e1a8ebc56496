/*
 * Lets a user reset a password by phone. One button asks the server to text a verification code,
 * and another posts the phone number, that code and the new password. doClick routes both taps: it
 * checks the network and the input, and refuses to send while an earlier request of the same kind,
 * held in its RequestHandle field, is unfinished. When the server accepts the code request,
 * parseGetSMSJson starts a once-per-second countdown on mHandler that disables the code button
 * until it runs out. When the server accepts the reset, the activity closes.
 */
package net.velletix.nice.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import net.velletix.nice.R;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.NetWorkHelper;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
	private static final String LOG_TAG = "ForgetPasswordActivity";
	/**
	 * Handles of the last code request and the last reset request; doClick compares against them
	 * to block a second concurrent request of the same kind.
	 */
	private RequestHandle getSMSCodeHandler;
	private RequestHandle registerHandler;
	private EditText etPhone;
	private EditText etSms;
	private EditText etPwd;
	private EditText etPwds;
	private Button btnGetSMSCode;
	private String phoneNum;
	/**
	 * The only message type mHandler handles; each such message is one countdown tick.
	 */
	private final int SMSCodeTime = 0;
	/**
	 * Seconds left in the countdown. Each tick that shows a number decrements it, and it is set
	 * back to 120 when the countdown ends.
	 */
	private int timeCount = 120*1;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SMSCodeTime:
				// The button still showing the get-code label means this is the first tick. Traced
				// from 120: the first tick shows "120" and leaves 119, and each later tick shows
				// the count and decrements it.
				if (getString4Res(R.string.get_random_num).equals(btnGetSMSCode.getText().toString())) {
					btnGetSMSCode.setEnabled(false);
					btnGetSMSCode.setText(String.valueOf(timeCount--));
					mHandler.sendEmptyMessageDelayed(SMSCodeTime, 1000);
				} else {
					// The tick that displayed "1" left the count at 0, so the following tick
					// restores the label, re-enables the button and resets the count without
					// scheduling another tick.
					if (timeCount == 0) {
						btnGetSMSCode.setEnabled(true);
						btnGetSMSCode.setText(getString4Res(R.string.get_random_num));
						timeCount = 120*1;
					} else {
						btnGetSMSCode.setText(String.valueOf(timeCount--));
						mHandler.sendEmptyMessageDelayed(SMSCodeTime, 1000);
					}
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd_layout);
		initView();
	}
	/**
	 * Must run after setContentView; doClick, the validators and the countdown handler all read
	 * these fields.
	 */
	private void initView() {
		etPhone = (EditText) findViewById(R.id.et_forget_phone_num);
		etSms = (EditText) findViewById(R.id.et_forget_ramdon_num);
		etPwd = (EditText) findViewById(R.id.et_register_pwd);
		etPwds = (EditText) findViewById(R.id.et_forget_pwd_two);
		btnGetSMSCode = (Button) findViewById(R.id.btn_forget_get_sms_code);
	}
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.iv_forget_password_back:
		case R.id.tv_forget_password_back:
			finish();
			break;
		case R.id.btn_forget_get_sms_code:
			hideKeyBoard();
			if(NetWorkHelper.chkNetConnect(ForgetPasswordActivity.this)) {
				if (chkEditTextsForSMSCODE()) {
					// A tap while the previous code request is still running only shows a toast,
					// so at most one code request is in flight.
					if (getSMSCodeHandler!=null&&!getSMSCodeHandler.isFinished()){
						Toast.makeText(this, "获取验证码中，请稍后...", Toast.LENGTH_SHORT).show();
						return;
					}
					getSMSCoce();
				}
			}
			break;
		case R.id.btn_forget:
			if (NetWorkHelper.chkNetConnect(ForgetPasswordActivity.this)) {
				if (chkEditTextNull()) {
					if (registerHandler!=null&&!registerHandler.isFinished()) {
						Toast.makeText(this, "正在重置密码,请稍后...", Toast.LENGTH_SHORT).show();
						return;
					}
					doResetPwd();
				}
			}
			break;
		default:
			break;
		}
	}
	private boolean chkEditTextsForSMSCODE(){
		return super.chkEditText(etPhone);
	}
	/**
	 * Checks the fields in a fixed order and flags only the first problem with setError. It
	 * returns true only when all four trimmed fields are non-empty, the new password has at least
	 * 6 characters and both entries are equal. A short password clears the first entry, and a
	 * mismatch clears both.
	 */
	private boolean chkEditTextNull() {
		boolean result = false;
		String phoneNum = etPhone.getText().toString().trim();
		String sms = etSms.getText().toString().trim();
		String pwd = etPwd.getText().toString().trim();
		String pwds = etPwds.getText().toString().trim();
		if ("".equals(phoneNum)) {
			etPhone.setError("手机号码不能为空");
		}else if ("".equals(sms)) {
			etSms.setError("手机验证码不能为空");
		}else if ("".equals(pwd)) {
			etPwd.setError("新密码不能为空");
		}else if ("".equals(pwds)) {
			etPwds.setError("请再一次输入密码");
		}else if (pwd.length() < 6){
			etPwd.setError("新密码不能少于六个字符");
			etPwd.setText("");
		}else if (!pwd.equals(pwds)) {
			etPwd.setError("输入密码不一致");
			etPwd.setText("");
			etPwds.setText("");
		}else{
			result = true;
		}
		return result;
	}
	//发送短信验证码
	private void getSMSCoce() {
		RequestParams params = new RequestParams();
		// Trimmed so surrounding spaces typed with the number are not sent.
		phoneNum = etPhone.getText().toString().trim();
		params.put("username", phoneNum);
		params.put("sign", MD5Utils.getSign());
		getSMSCodeHandler = AsyncHttpRequestUtil.get(
							UrlHelper.getAbsoluteUrl("yes/yesForgetPwd"), params,
							new AsyncHttpResponseHandler(){
								@Override
								public void onStart() {
									LogUtil.i(LOG_TAG, "onStart");
									showProgress();
									super.onStart();
								}
								@Override
								public void onSuccess(int statusCode, String content) {
									LogUtil.i(LOG_TAG, "onSuccess:"+content);
									parseGetSMSJson(content);
								}
								@Override
								public void onFailure(int statusCode, Throwable error, String content) {
									LogUtil.i(LOG_TAG, "onFinish:"+content);
									Toast.makeText(getApplicationContext(), "获取手机验证码失败...", Toast.LENGTH_SHORT).show();
								}
								@Override
								public void onFinish() {
									hideProgress();
									super.onFinish();
								}		
		});
	}
	/**
	 * Acts only when "r_e" is an integer. In that case it shows "r_c" as a toast whatever the
	 * code, and starts the countdown only for 0. Malformed JSON is logged and leaves the button
	 * enabled.
	 */
	private void parseGetSMSJson(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.get("r_e") instanceof Integer) {
				if (jsonObject.getInt("r_e")==0) {
					// A refusal from the server leaves the button enabled so the user can retry at
					// once.
					mHandler.sendEmptyMessage(SMSCodeTime);
				}
				String rContent = (String) jsonObject.get("r_c");
				Toast.makeText(this, rContent, Toast.LENGTH_SHORT).show();
			}		
		} catch (JSONException e) {
			LogUtil.exception(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 发送新密码
	 */
	private void doResetPwd() {
		// Sends the first password entry; the second entry is used only by chkEditTextNull to
		// confirm it matches.
		RequestParams params = new RequestParams();
		params.put("telephone", getETText(etPhone));
		params.put("code", getETText(etSms));
		params.put("new_pwd", getETText(etPwd));
		String url = UrlHelper.getAbsoluteUrl("yes/yesMsgVerityChangePwd");
		Log.i(LOG_TAG,"重置密码url:"+url);
		registerHandler = AsyncHttpRequestUtil.post(url, params, 
				 new AsyncHttpResponseHandler(){
					@Override
					public void onStart() {
						showProgress();
						super.onStart();
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						// Progress is hidden in both onSuccess and onFailure, since this handler
						// has no onFinish.
						hideProgress();
						parseSendNewPwdJson(content);
					}
					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
						hideProgress();
					}
			});
	}
	/**
	 * Shows the server's "r_c" message either way, and closes the screen only when "r_e" is 0. A
	 * missing key throws JSONException, which is logged without a toast.
	 */
	private void parseSendNewPwdJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			int r_e = jsonObject.getInt("r_e");
			String r_c = jsonObject.getString("r_c");
			if (r_e == 0) {
				Toast.makeText(this, r_c, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, r_c, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			LogUtil.exception(e);
		}
	}
}
