/*
 * Binds the user from NiceUserInfo to a WeChat Moments account through ShareSDK. getdata registers
 * this object as the listener and starts authorize and showUser. onComplete sends the platform's
 * stored open id and nickname, with the uid and a sign, to Ningmeng/binding. parse then turns the
 * reply's r_e code into AccoutSettingActivity.bindResult, and the isget flag carries state from
 * one callback to the next.
 */
package net.velletix.nice.thirdpartylogin;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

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

public class WeiXinConnection implements PlatformActionListener
{
	// Toggled on each completion so only every other callback triggers the binding request
	private boolean isget = true;
	
	private Activity mActivity;
	/**
	 * ShareSDK is initialised here, so this must run before getdata looks up the platform; the
	 * activity is also kept as the Toast context for failures.
	 */
	public WeiXinConnection(Activity activity){
		this.mActivity = activity;
		ShareSDK.initSDK(activity);
		isget = true;
	}
	
	public void getdata(){
		Platform weixin = ShareSDK.getPlatform(mActivity, WechatMoments.NAME);
		weixin.setPlatformActionListener(this);
		weixin.SSOSetting(false);
	    // Both authorize and showUser report back to onComplete on this same object.
	    weixin.authorize();
	    weixin.showUser(null);
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform weixinPlatform, int action,
			HashMap<String, Object> res) {
	
		// The first completion after construction sends the request; the next one only sets isget
		// back to true, and so on in turn.
		if(isget){
			Log.e("content", weixinPlatform.toString());
			NiceUserInfo info = NiceUserInfo.getInstance();
			RequestParams params = new RequestParams();
			params.put("sign", MD5Utils.getSign());
			params.put("uid", info.getUId());
			Log.e("content", weixinPlatform.getDb().toString());
			params.put("open_id", weixinPlatform.getDb().getUserId());
			params.put("nickname", weixinPlatform.getDb().get("nickname"));
			// open_type goes out as the fixed value 3.
			params.put("open_type", "3");
			
			AsyncHttpRequestUtil.get(UrlHelper.getAbsoluteUrl("Ningmeng/binding"), params, new AsyncHttpResponseHandler(){
				
			
				@Override
				public void onStart() {
					super.onStart();
				}
			
				@Override
				public void onSuccess(int statusCode, String content) {
					Log.e("content", content);
					parse(content);
				}
			
				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					Toast.makeText(mActivity, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			
			});
			// Cleared as soon as the asynchronous request is queued, not when its reply arrives.
			isget = false;
		}else{
			isget = true;
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}
	
	public void parse(String str){
		try {
			JSONObject jObject = new JSONObject(str);
			// Any other code leaves AccoutSettingActivity.bindResult unchanged. So does a body without r_e
			// or one that is not JSON, since getInt then throws JSONException.
			if(jObject.getInt("r_e") == 200000){
				AccoutSettingActivity.bindResult = 1;
			}else if(jObject.getInt("r_e") == 300000){
				AccoutSettingActivity.bindResult = 3;
			}else if(jObject.getInt("r_e") == 400000){
				AccoutSettingActivity.bindResult = 2;
			}else if(jObject.getInt("r_e") == 500000){
				AccoutSettingActivity.bindResult = 4;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
