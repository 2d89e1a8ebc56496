/*
 * Runs a daily sign-in screen. The sign-in button sends the current user's uid to the
 * ningmeng/signIn endpoint and shows the server's r_c text as a toast. A rules link hides the two
 * sign-in layouts and shows a JavaScript-enabled web view that onCreate has already loaded. The
 * flag field records which of the two is showing, so the back image either returns to the sign-in
 * layouts or closes the activity.
 */
package net.velletix.nice.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends Activity implements View.OnClickListener{
	private ImageView imageView;
	private WebView view;
	// true 表示当前显示签到界面，false 表示当前显示规则网页
	private boolean flag=true;
	private TextView zanshiguize;
	/**
	 * Both layouts are hidden together while the rules page is shown, and the back image makes
	 * them visible again.
	 */
	private RelativeLayout signon,sign;
	private Button signin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in_layout);
		imageView = (ImageView) findViewById(R.id.image);
		zanshiguize = (TextView) findViewById(R.id.zanshiguize);
		signon=(RelativeLayout) findViewById(R.id.signon);
		sign=(RelativeLayout) findViewById(R.id.sign);
		zanshiguize.setOnClickListener(this);
		imageView.setOnClickListener(this);
		view = (WebView) findViewById(R.id.webiew);
		signin=(Button) findViewById(R.id.signin);
		signin.setOnClickListener(this);
		// The rules page is loaded once here, so switching to it later only changes visibility and
		// does not reload it.
		view.getSettings().setJavaScriptEnabled(true);
		view.loadUrl("http://api.example/ningmeng/diamorules");
		imageView = (ImageView) findViewById(R.id.image);
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With the rules page showing, back restores the sign-in view instead of leaving; a second
		// press then finishes.
		case R.id.image:
			if(flag){
				finish();
			}else{
				signon.setVisibility(View.VISIBLE);
				sign.setVisibility(View.VISIBLE);
				view.setVisibility(View.INVISIBLE);
				flag=true;
			}
			break;
		case R.id.zanshiguize:
			signon.setVisibility(View.INVISIBLE);
			sign.setVisibility(View.INVISIBLE);
			view.setVisibility(View.VISIBLE);
			flag=false;
			break;
		case R.id.signin:
			getDynamic();
			break;
		default:
			break;
		}
	}
	/**
	 * The uid is read from the NiceUserInfo singleton, so it must already be filled in, as
	 * SplashActivity does before HomeActivity starts. Only onSuccess acts, so a failed request
	 * shows nothing.
	 */
	public RequestHandle getDynamic() {
		RequestParams params = new RequestParams();
		params.put("uid", NiceUserInfo.getInstance().getUId());
		String url = UrlHelper.getAbsoluteUrl("ningmeng/signIn");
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
	 * Whatever value r_e holds, the r_c string is shown as a toast. Text that is not JSON, or that
	 * lacks r_e or r_c, is dropped without any message.
	 */
	private void parseDynamic(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			int rCode = jsonObject.getInt("r_e");
			if (rCode != 200000) {
				Toast.makeText(SignInActivity.this,
						jsonObject.getString("r_c"), Toast.LENGTH_SHORT).show();
			} else if (rCode == 200000) {
				Toast.makeText(SignInActivity.this,
						jsonObject.getString("r_c"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
		}
	}
}
