/*
 * Registration by phone number: the user requests an SMS code, then submits phone, code and
 * password. doClick routes the taps. It validates input and calls getSMSCoce or doRegister, but
 * only when the matching RequestHandle is null or finished, which blocks duplicate requests.
 * parseGetSMSJson either shows the server message or offers to go to LoginActivity.
 * parseRegisterJson fills the NiceUserInfo singleton and PreferenUtil, parses the "me" array and
 * opens RegisterAddActivity with it. getDynamic sends a uid to the clearPushid endpoint and passes
 * the reply to parseDynamic.
 */
package net.velletix.nice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import net.velletix.nice.R;
import net.velletix.nice.bean.FriendInfo;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AppInfoUtil;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.NetWorkHelper;
import net.velletix.nice.utils.PreferenUtil;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstRegisterActivity extends BaseActivity {

	private Context context = this;
	private static final String LOG_TAG = "FirstRegisterActivity";
	private final int SMSCodeTime = 0;

	private EditText etPhoneNum;
	private EditText etPwd;
	private EditText etSMSNum;
	private Button btnGetSMSCode;
	private int timeCount = 120;
	/**
	 * Written from the phone field by getSMSCoce and doRegister. It is read later by the login
	 * dialog and by parseRegisterJson, so it holds the number from the latest request.
	 */
	private String phoneNum = "";
	private String pwd = "";
	private String registerChannel = "", loginType = "", saleChannel = "";
	
	/**
	 * Kept so doClick can check isFinished before starting another request of the same kind; both
	 * are null until the first request is made.
	 */
	private RequestHandle getSMSCodeHandler,registerHandler;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_register_layout);
		
		initViews();
	}
	
	/*
	 * 初始化控件
	 */
	private void initViews(){
		etPhoneNum = (EditText) findViewById(R.id.et_register_phone_num);
		etSMSNum = (EditText) findViewById(R.id.et_register_ramdon_num);
		etPwd = (EditText) findViewById(R.id.et_register_pwd);
		btnGetSMSCode = (Button) findViewById(R.id.btn_register_get_sms_code);
	}
	
	/*
	 * 点击事件
	 */
	public void doClick(View view){
		switch (view.getId()) {
		case R.id.iv_register_back:// 返回登录
		case R.id.tv_register_title_back: // 返回登录
			finish();
			break;
		case R.id.btn_register_get_sms_code://获取验证码
			hideKeyBoard();
			// 网络已连接时验证手机号是否合法
			if(NetWorkHelper.chkNetConnect(this) && !chkEditTextsForSMSCODE()){
				break;
			}
			// 判断网络请求是否结束
			if(getSMSCodeHandler == null || getSMSCodeHandler.isFinished()){
				getSMSCoce();	// 获取验证码
			}else{
				Toast.makeText(FirstRegisterActivity.this, "获取验证码中，请稍后...", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_register:// 注册

			if (super.chkEditText(etPhoneNum, etSMSNum, etPwd)) {
				// The length bounds run on the untrimmed text: 5 characters is too short, 13 is
				// too long, and 6 to 12 pass. doRegister sends the trimmed value, so leading or
				// trailing spaces count here but are not sent.
				if (etPwd.getText().toString().length() < 6) {
					Toast.makeText(this, "用户密码过短", Toast.LENGTH_SHORT).show();
				} else if (etPwd.getText().toString()
						.length() > 12) {
					Toast.makeText(this, "用户密码过长", Toast.LENGTH_SHORT).show();
				} else {
					// 判断网络请求是否结束
					if(registerHandler == null || registerHandler.isFinished()){
						NiceUserInfo.getInstance();
						doRegister();
					}else{
						Toast.makeText(FirstRegisterActivity.this, "正在注册,请稍后...", Toast.LENGTH_SHORT).show();
					}
				}

			}
			break;
		}
	}
	
	private boolean chkEditTextsForSMSCODE() {
		boolean flag = false;
		flag = super.chkEditText(etPhoneNum);
		return flag;
	}

	/**
	 * The phone is trimmed and stored before the GET, together with the sign from
	 * MD5Utils.getSign. The progress indicator shown in onStart is hidden in onFinish, which
	 * covers both success and failure.
	 */
	private void getSMSCoce() {
		RequestParams params = new RequestParams();
		phoneNum = etPhoneNum.getText().toString().trim();
		params.put("telephone", phoneNum);
		params.put("sign", MD5Utils.getSign());
		getSMSCodeHandler = AsyncHttpRequestUtil.get(UrlHelper.getAbsoluteUrl("yes/yesGetTelephoneCode"), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						showProgress();
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						parseGetSMSJson(content);
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						Toast.makeText(getApplicationContext(), "获取手机验证码失败...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						hideProgress();
						super.onFinish();
					}
				});
	}

	private void parseGetSMSJson(String jsonStr) {
		try {
			JSONObject object = new JSONObject(jsonStr);
			int r_e = object.getInt("r_e");
			// Any r_e other than 700000 shows r_c as a toast. On 700000, a dialog asks the user to
			// log in instead. Its button passes phoneNum to LoginActivity as "phone_number" and
			// finishes this screen.
			if (r_e != 700000) {
					Toast.makeText(FirstRegisterActivity.this,
							object.getString("r_c"), Toast.LENGTH_SHORT).show();
			} else if (r_e == 700000) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setTitle("提醒");
				builder.setMessage("检测到您的手机已经注册，请点击进入登录哦~");
				builder.setNegativeButton("进入登录",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										context,
										LoginActivity.class);
								intent.putExtra(
										"phone_number",
										phoneNum);
								context.startActivity(intent);
								FirstRegisterActivity.this.finish();
							}
						});
				builder.create().show();
				
			}
		} catch (JSONException e) {
			// JSON errors go to LogUtil; any other exception, such as one from showing the dialog,
			// is only printed.
			LogUtil.exception(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册
	 */
	private void doRegister() {
		RequestParams params = new RequestParams();
		// All fields and the channel values are read at submit time, so edits made after the SMS
		// request are what get sent.
		pwd = etPwd.getText().toString().trim();
		phoneNum = etPhoneNum.getText().toString().trim();
		registerChannel = AppInfoUtil.getRegisterChannel(this);// 注册渠道
		loginType = AppInfoUtil.getAppType(this);// 注册来源
		saleChannel = AppInfoUtil.getMetaData("sale_channel", this);// 销售渠道
		params.put("tel", phoneNum);
		params.put("code", etSMSNum.getText().toString().trim()); 
		params.put("pwd", pwd);
		params.put("register_channel", registerChannel);
		params.put("loginType", loginType);
		params.put("sale_channel", saleChannel);
		String url =  UrlHelper.getAbsoluteUrl("Ningmeng/Register");
		LogUtil.i(LOG_TAG, "" + url);
		// POSTs the form. The progress indicator is hidden in onSuccess, after parsing, and in
		// onFailure, rather than in onFinish.
		registerHandler = AsyncHttpRequestUtil.post(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						LogUtil.i(LOG_TAG, "doRegister onStart");
						super.onStart();
						showProgress();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						LogUtil.i(LOG_TAG, "doRegister onSuccess:" + content);
						Log.e("", "" + content.toString());
						parseRegisterJson(content);
						hideProgress();
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						LogUtil.i(LOG_TAG, "doRegister onFailure:" + content);
						hideProgress();
					}
				});
	}

	private void parseRegisterJson(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);

			// Only r_e 200000 counts as success; any other value shows r_c as a toast and keeps
			// the screen open.
			if (jsonObject.getInt("r_e") == 200000) {
				Toast.makeText(FirstRegisterActivity.this, "注册成功",
						Toast.LENGTH_SHORT).show();
				// 初始化singleton useInfo对象
				NiceUserInfo info = NiceUserInfo.getInstance();
					// r_c must be an object with uid, nickname, head_pic, declaration and "me". A
					// missing key throws after the success toast has appeared, and the screen then
					// stays open with info only partly set.
					JSONObject jobj = jsonObject.getJSONObject("r_c");
					// --- 初始化信息
					info.setLoginState("会员");
					info.setUId(jobj.getString("uid"));
					info.setName(jobj.getString("nickname"));
					info.setHead_pic(jobj.getString("head_pic"));
					info.setDeclaration(jobj.getString("declaration"));
					// The password is read again from the field and trimmed, so it matches what
					// doRegister sent.
					info.setPwd(etPwd.getText().toString().trim());
					info.setTelephone(phoneNum);
					// The same values are copied from info into PreferenUtil, along with the
					// member login state.
					final PreferenUtil preferen = new PreferenUtil(this);
					// ------ 注册成功后将用户信息存储在配置文件中
					preferen.setLoginState("会员");
					preferen.setUid(info.getUId());
					preferen.setUserPwd(info.getPwd());
					preferen.setUserName(info.getName());
					preferen.setUserHeadPic(info.getHead_pic());
					preferen.setUserDel(info.getDeclaration());
					JSONArray jArray = jobj.getJSONArray("me");
					// 封装对象的数组
					ArrayList<FriendInfo> moods = parseDynamicList(jArray);
					Intent intent = new Intent(FirstRegisterActivity.this,RegisterAddActivity.class);
					// putParcelableArrayListExtra needs Parcelable elements, so FriendInfo must
					// implement Parcelable. The receiving activity reads the list under the key
					// "bookList".
					intent.putParcelableArrayListExtra("bookList", moods);
					startActivity(intent);
					// Finished after starting the next screen, so Back does not return to
					// registration.
					FirstRegisterActivity.this.finish();
			} else {
				Toast.makeText(FirstRegisterActivity.this,
						jsonObject.getString("r_c"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			LogUtil.exception(e);
			e.printStackTrace();
			}
	}
	/**
	 * Each item needs string fields uid, head_pic, nickname and desc; the name comes from
	 * nickname. Example: [{"uid":"3","head_pic":"p.png","nickname":"n","desc":"d"}] gives one
	 * FriendInfo named "n".
	 */
	private ArrayList<FriendInfo> parseDynamicList(JSONArray jArray)
			throws JSONException {
		ArrayList<FriendInfo> moods = new ArrayList<FriendInfo>();
		FriendInfo bean;
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject object = jArray.getJSONObject(i);
			bean = new FriendInfo();
			bean.setId(object.getString("uid"));
			bean.setHeadPic(object.getString("head_pic"));
			bean.setName(object.getString("nickname"));
			bean.setDesc(object.getString("desc"));
			moods.add(bean);
		}
		return moods;
	}
	/**
	 * 清除推送id网络请求
	 *
	 * @param uid
	 *            用户id
	 */
	public RequestHandle getDynamic(String uid) {
		// Sends the uid as a GET parameter and returns the handle. Failures are ignored, and a
		// successful body goes to parseDynamic.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		String url =  UrlHelper.getAbsoluteUrl("Ningmeng/clearPushid");
		return AsyncHttpRequestUtil.get(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						parseDynamic(content);
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * A body that is not JSON, or has no r_e, is caught here without any logging.
	 */
	private void parseDynamic(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			int rCode = jsonObject.getInt("r_e");
		} catch (JSONException e) {
		}
	}

}
