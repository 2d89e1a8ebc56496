/*
 * Shows which third-party accounts of the signed-in user are bound, and lets a tap either bind or
 * unbind each one. setStatus fetches the bindings, and parse turns the reply into three static
 * flags and row labels. doClick reads a flag to choose between starting the matching connection
 * and changeBind, whose reply goes to parseUnbind. The flags, the label views and bindResult are
 * static, so they are shared across instances and reachable from the static callbacks.
 */
package net.velletix.nice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.thirdpartylogin.QQConnection;
import net.velletix.nice.thirdpartylogin.SinaConnection;
import net.velletix.nice.thirdpartylogin.WeiXinConnection;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.PreferenUtil;
import net.velletix.nice.utils.UrlHelper;
import net.velletix.nice.utils.VisitorLimit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccoutSettingActivity extends BaseActivity {

	private RelativeLayout rlCreateAccount, rlChangePwd;
	private WeiXinConnection weiXinConnection;
	/**
	 * True means the last reply held no type "0" entry, so a QQ tap starts a new binding, and
	 * false means a tap unbinds. The Weibo and WeChat flags below work the same way with types "1"
	 * and "3".
	 */
	private static boolean qqhaslogin = true;
	private static boolean sinahaslogin = true;
	private static boolean weixinhaslogin = true;
	RequestHandle loginHandle;

	RequestHandle qqLoginHandle;

	RequestHandle weiBoLoginHandle;

	private QQConnection qqConn;
	private PreferenUtil pUtil;
	private SinaConnection sinaConnection;
	/**
	 * These are static so that the static parse can set their text, and each onCreate points them
	 * at the newest instance's views.
	 */
	private static TextView tv_qq, tv_weibo, tv_weixin;
	/**
	 * onResume reads these codes: 1 bound, 2 failed, 3 account already bound, 4 bad parameters.
	 * Any other value shows nothing.
	 */
	public static int bindResult = 0;
    public static int set=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accout_setting_layout);

		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_weibo = (TextView) findViewById(R.id.tv_weibo);
		tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		rlChangePwd = (RelativeLayout) findViewById(R.id.rl_change_pwd);
		rlCreateAccount = (RelativeLayout) findViewById(R.id.rl_create_account);
		sinaConnection = new SinaConnection(AccoutSettingActivity.this);
		weiXinConnection = new WeiXinConnection(AccoutSettingActivity.this);
		setStatus();
		// This runs before the first onResume, so a code left by an earlier visit gives no toast.
		bindResult = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		pUtil = new PreferenUtil(this);
		// Visitors (游客) see the create-account row and members (会员) see the change-password row;
		// any other state leaves the visibility set by the layout.
		if (pUtil.getLoginState().equals("游客")) {
			rlChangePwd.setVisibility(View.GONE);
			rlCreateAccount.setVisibility(View.VISIBLE);
		} else if (pUtil.getLoginState().equals("会员")) {
			rlChangePwd.setVisibility(View.VISIBLE);
			rlCreateAccount.setVisibility(View.GONE);
		}
		if (bindResult == 1) {
			Toast.makeText(AccoutSettingActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
			setStatus();
			// Resetting after the toast keeps the same result from showing again on the next
			// resume.
			bindResult = 0;
		} else if(bindResult==3){
			Toast.makeText(AccoutSettingActivity.this, "第三方账号已绑定", Toast.LENGTH_SHORT).show();
			setStatus();
			bindResult = 0;
		}else if(bindResult==2){
			Toast.makeText(AccoutSettingActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
			setStatus();
			bindResult = 0;
		}else if(bindResult==4){
			Toast.makeText(AccoutSettingActivity.this, "参数有误", Toast.LENGTH_SHORT).show();
			setStatus();
			bindResult = 0;
		}
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.iv_account_setting_back:
		case R.id.tv_account_setting_back:
			finish();
			break;
		case R.id.rl_change_pwd:
			Intent intent = new Intent(AccoutSettingActivity.this, ChangePwdActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_create_account:
			Intent intent1 = new Intent(AccoutSettingActivity.this, FirstRegisterActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_weibo:
			// The row acts only when VisitorLimit.isVisitor returns false.
			if (!VisitorLimit.isVisitor(AccoutSettingActivity.this)) {
				if (sinahaslogin) {
					sinaConnection.getdata();
				} else {
					changeBind("1");
				}
				// The refresh is sent as soon as the connection or unbind request starts, without
				// waiting for it to finish.
				setStatus();
			}
			break;
		case R.id.rl_weixin:
			if (!VisitorLimit.isVisitor(AccoutSettingActivity.this)) {
				if (weixinhaslogin) {
					weiXinConnection.getdata();
				} else {
					changeBind("3");
				}
				setStatus();
			}
			break;
		case R.id.rl_qq:
			if (!VisitorLimit.isVisitor(AccoutSettingActivity.this)) {
				if (qqhaslogin) {
					qqConn = new QQConnection(AccoutSettingActivity.this);
					qqConn.getdata();

				} else {
					changeBind("0");
				}
				setStatus();
			}
			break;
		default:
			break;
		}
	}

	public static void setStatus() {
		RequestParams params = new RequestParams();
		String uId = NiceUserInfo.getInstance().getUId();
		params.put("uid", uId);
		AsyncHttpRequestUtil.get(UrlHelper.getAbsoluteUrl("ningmeng/getopeninfo"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("content", content);
				parse(content);
			}

			// A failed request leaves the flags and labels as they were.
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
			}
		});
	}

	/**
	 * All three flags are set to true before reading, so a type missing from the reply counts as
	 * unbound while its label keeps its old text. Example: r_e 200000 with r_c [{type "1", name
	 * "abc"}] sets sinahaslogin false and the Weibo label to "abc", leaving the QQ and WeChat
	 * flags true.
	 */
	private static void parse(String content) {
		qqhaslogin = true;
		sinahaslogin = true;
		weixinhaslogin = true;
		try {
			JSONObject jsonObject = new JSONObject(content);
			// r_c is read before the r_e check, so a reply without r_c throws and all flags stay
			// true.
			JSONArray jArray = jsonObject.getJSONArray("r_c");
			if (jsonObject.getInt("r_e") == 200000) {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject object = jArray.getJSONObject(i);
					if (object.getString("type").equals("0")) {
						qqhaslogin = false;
						tv_qq.setText(object.getString("name"));
					} else if (object.getString("type").equals("1")) {
						sinahaslogin = false;
						tv_weibo.setText(object.getString("name"));
					} else if (object.getString("type").equals("3")) {
						tv_weixin.setText(object.getString("name"));
						weixinhaslogin = false;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * type is the open_type sent to the server and uses the same codes as parse: "0" QQ, "1"
	 * Weibo, "3" WeChat. The progress indicator is hidden on both success and failure.
	 */
	private void changeBind(final String type) {
		showProgress();
		RequestParams params = new RequestParams();
		String uId = NiceUserInfo.getInstance().getUId();
		params.put("uid", uId);
		params.put("open_type", type);
		AsyncHttpRequestUtil.get(UrlHelper.getAbsoluteUrl("ningmeng/removebinding"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showProgress();
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				hideProgress();
				Log.e("content", content);
				parseUnbind(content, type);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				hideProgress();
			}
		});
	}

	private void parseUnbind(String content, String type) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			// Only 200000 counts as success; the flag then goes back to true and the label to
			// "未绑定", so the next tap binds again. Malformed JSON is only logged, with no toast.
			if (jsonObject.getInt("r_e") == 200000) {
				Toast.makeText(AccoutSettingActivity.this, "解除绑定成功", Toast.LENGTH_SHORT).show();
				if (type.equals("0")) {
					qqhaslogin = true;
					tv_qq.setText("未绑定");
				} else if (type.equals("1")) {
					sinahaslogin = true;
					tv_weibo.setText("未绑定");
				} else if (type.equals("3")) {
					weixinhaslogin = true;
					tv_weixin.setText("未绑定");
				}
			} else {
				Toast.makeText(AccoutSettingActivity.this, "解除绑定失败", Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
