/*
 * Builds and shows a one-key share panel with the ShareSDK OnekeyShare widget. The content comes
 * from one of three sources: a RoomBean, a link and heading passed in by the caller, or fixed app
 * text. Each of the three show methods initialises the SDK, fills the notification, title, text,
 * image and site fields, installs the same customize callback, and then calls show. That callback
 * turns the chosen platform's name into a type code and passes it to getzan. getzan sends the
 * current user's id and that code to the server's addiamond endpoint asynchronously. The context
 * given to the constructor is used both to show the panel and to show the failure toast.
 */
package net.velletix.nice.thirdpartylogin;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.bean.RoomBean;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareSdkshow {
	 private Context mContext;
	 /**
	  * Supplies the share text, image and comment for showShareall; it stays null when the
	  * one-argument constructor is used.
	  */
	 private RoomBean bean;
	 public ShareSdkshow(Context mContext,RoomBean bean) {
		super();
		this.mContext = mContext;
		this.bean = bean;
	}
	 
	 
	public ShareSdkshow(Context mContext) {
		super();
		this.mContext = mContext;
	}


	/**
	 * Shares the stored RoomBean, using its message content as text, its nickname as comment and
	 * its big picture as image. It requires an instance built with the two-argument constructor.
	 */
	public void showShareall(){
		 ShareSDK.initSDK(mContext);
	        OnekeyShare oks = new OnekeyShare();
	        //关闭sso授权
	        oks.disableSSOWhenAuthorize();
	        
	        oks.setNotification(R.drawable.ic_launcher, "柠檬瘦身");
	        oks.setTitle("减肥宝");
	        oks.setTitleUrl("http://www1.share.example/app/yes.shtml");
	        oks.setText(bean.getMessageContent());
	        oks.setUrl("http://www1.share.example/app/yes.shtml");
	        // 没有大图时使用默认图片
	        if(bean.getBigPic()==null||bean.getBigPic().equals("")){
	        	oks.setImageUrl("http://www1.share.example/Groups/Admin/Public/img/ningmeng/icons/message/message_ningmeng.jpg");
	        }else{
	        	oks.setImageUrl(bean.getBigPic());
	        }
	        oks.setComment(bean.getNickname());
	        oks.setSite("减肥宝");
	        oks.setSiteUrl("http://www1.share.example/app/yes.shtml");
	        
	        // onShare runs for the platform the user picks. Only WechatMoments, QQ and SinaWeibo
	        // lead to a getzan call, with codes 2, 1 and 3 respectively, and paramsToShare is left
	        // as it is.
	        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				
				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					switch (platform.getName()) {
					case "WechatMoments"://朋友圈
						Log.e("2", "2");
						getzan("2");
						break;
					case "QQ"://qq好友
						Log.e("1", "1");
						getzan("1");
						break;
					case "SinaWeibo"://新浪微薄
						Log.e("3", "3");
						getzan("3");
						break;
					default:
						break;
					}
					
				}
			});
	       
	        oks.show(mContext);
}
	/**
	 * Shares an arbitrary link: url fills the title link, the link and the site link, headTitle
	 * fills both the text and the comment, and the image is the fixed default.
	 */
	public void showShare(String url,String headTitle){
		 	ShareSDK.initSDK(mContext);
	        OnekeyShare oks = new OnekeyShare();
	        //关闭sso授权
	        oks.disableSSOWhenAuthorize();
	        
	        oks.setNotification(R.drawable.ic_launcher, "柠檬瘦身");
	        oks.setTitle("减肥宝");
	        oks.setTitleUrl(url);
	        oks.setText(headTitle);
	        oks.setImageUrl("http://www1.share.example/Groups/Admin/Public/img/ningmeng/icons/message/message_ningmeng.jpg");
	        oks.setUrl(url);
	        oks.setComment(headTitle);
	        oks.setSite("示例站点");
	        oks.setSiteUrl(url);
	        
	        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				
				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					switch (platform.getName()) {
					case "WechatMoments"://朋友圈
						Log.e("2", "2");
						getzan("2");
						break;
					case "QQ"://qq好友
						Log.e("1", "1");
						getzan("1");
						break;
					case "SinaWeibo"://新浪微薄
						Log.e("3", "3");
						getzan("3");
						break;
					default:
						break;
					}
					
				}
			});
	       
	        oks.show(mContext);
	}
	/**
	 * Shares fixed promotional text with the default link and image, so it works on instances
	 * built without a RoomBean.
	 */
	public void showShare(){
		 	ShareSDK.initSDK(mContext);
	        OnekeyShare oks = new OnekeyShare();
	        //关闭sso授权
	        oks.disableSSOWhenAuthorize();
	        
	        oks.setNotification(R.drawable.ic_launcher, "柠檬瘦身");
	        oks.setTitle("减肥宝");
	        oks.setTitleUrl("http://www1.share.example/app/yes.shtml");
	        oks.setText("”柠檬瘦身“是”示例站点“继YES瘦之后推出的又一款专业减肥类APP应用软件。可以咨询我们专业的减肥瘦身专家，让您的减肥美丽之路不再孤单");
	        oks.setImageUrl("http://www1.share.example/Groups/Admin/Public/img/ningmeng/icons/message/message_ningmeng.jpg");
	        oks.setUrl("http://www1.share.example/app/yes.shtml");
	        oks.setComment("减肥宝");
	        oks.setSite("减肥宝");
	        oks.setSiteUrl("http://www1.share.example/app/yes.shtml");
	        
	        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				
				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					switch (platform.getName()) {
					case "WechatMoments"://朋友圈
						Log.e("2", "2");
						getzan("2");
						break;
					case "QQ"://qq好友
						Log.e("1", "1");
						getzan("1");
						break;
					case "SinaWeibo"://新浪微薄
						Log.e("3", "3");
						getzan("3");
						break;
					default:
						break;
					}
					
				}
			});
	       
	        oks.show(mContext);
	}


	// 按分享平台类型向服务器请求增加钻石
	public void getzan(String type) {
		// The user id is read from the NiceUserInfo singleton at call time, so the request carries
		// whatever uid is set when the platform is chosen.
		NiceUserInfo info = NiceUserInfo.getInstance();
		RequestParams params = new RequestParams();
		params.put("uid", info.getUId());
		Log.e("5", info.getUId()+type);
		params.put("type", type);
		// The request is asynchronous: getzan returns before the server answers, and the outcome
		// arrives through the handler below.
		AsyncHttpRequestUtil.get(UrlHelper.getAbsoluteUrl("Ningmeng/addiamond"), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.e("content", content);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(content);
							// The reply is only parsed to read r_e. A reply that is not JSON, or
							// that lacks that integer, throws JSONException and is only printed.
							int c = jsonObject.getInt("r_e");
						
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						// Every failure shows the same short toast on mContext, whatever the
						// status code.
						Toast.makeText(mContext, "服务器繁忙，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}

				});

	}
}
