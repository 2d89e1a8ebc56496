/*
 * Links a Sina Weibo account to the current user. getdata starts Weibo authorization with this
 * object as the listener. onComplete then sends the Weibo user id and nickname, together with the
 * user's uid and a sign, to the server's binding endpoint. parse turns the reply's r_e code into
 * the static AccoutSettingActivity.bindResult field, which is where the outcome is kept. The isget
 * flag is shared across callbacks and decides which completions send a request.
 */
package net.velletix.nice.thirdpartylogin;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import net.velletix.nice.activity.AccoutSettingActivity;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaConnection implements PlatformActionListener{
	private Activity mActivity;
	/**
	 * Starts true, and is set true again in the constructor, so the first onComplete submits a
	 * request; every later completion flips it.
	 */
	private boolean isget=true;
	public SinaConnection(Activity activity) {
		this.mActivity=activity;
		//初始化SDK
		ShareSDK.initSDK(mActivity);
		isget = true;
	}
	/**
	 * 新浪开放平台第三方登录
	 */
	public void getdata(){
		// The listener is set before authorize, so the results of both authorize and showUser
		// arrive in this object's onComplete, onError or onCancel.
		Platform weibo = ShareSDK.getPlatform(mActivity,SinaWeibo.NAME);
		weibo.setPlatformActionListener(this); 
		weibo.SSOSetting(false);
		weibo.authorize();
		weibo.showUser(null);
	}
	@Override
	public void onCancel(Platform platform, int action) {
		
		
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// 交替处理回调，每两次回调只提交一次绑定请求
		if(isget){
			Log.e("content" ,platform.toString());

		
		NiceUserInfo instance = NiceUserInfo.getInstance();
		RequestParams params = new RequestParams();
		params.put("sign", MD5Utils.getSign());
		params.put("uid", instance.getUId());
		Log.e("content" ,platform.getDb().toString());
		// open_id and nickname are read from the platform's stored database entry; open_type is
		// fixed at 1 in this class.
		params.put("open_id", platform.getDb().getUserId());
		params.put("nickname", platform.getDb().get("nickname"));
		params.put("open_type", "1");
		AsyncHttpRequestUtil.get(UrlHelper.getAbsoluteUrl("Ningmeng/binding"), params,
				new AsyncHttpResponseHandler(){

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.e("content" ,content);
						parse(content);
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						Toast.makeText(mActivity, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
					}
			
		});
		// Cleared once the request is queued, so the next onComplete only sets the flag back to
		// true; the server reply is handled later by the handler above.
		isget= false;
		}else {
			isget = true;
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

	}
	/**
	 * Maps r_e values 200000, 300000, 400000 and 500000 to bindResult 1, 3, 2 and 4. Any other
	 * code leaves bindResult unchanged, and so does a reply that cannot be parsed, since the
	 * exception is only printed.
	 */
	public void parse(String str){
		JSONObject jsonObject;
		try {
			jsonObject  = new JSONObject(str);
			if(jsonObject.getInt("r_e")==200000){
				AccoutSettingActivity.bindResult=1;
			}else if(jsonObject.getInt("r_e")==300000){
				AccoutSettingActivity.bindResult=3;
			}else if(jsonObject.getInt("r_e")==400000){
				AccoutSettingActivity.bindResult=2;
			}else if(jsonObject.getInt("r_e")==500000){
				AccoutSettingActivity.bindResult=4;
			}
			
		} catch (JSONException e) {
		
			e.printStackTrace();
		}
		
	}

}
