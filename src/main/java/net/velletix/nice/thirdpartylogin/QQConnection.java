/*
 * Links a QQ account to the current user through ShareSDK. getdata asks the QQ platform for the
 * user's profile, with this object as the listener. When the SDK reports completion, onComplete
 * sends the account id and nickname, together with uid and sign, to the binding endpoint. The
 * reply is handed to a new SinaConnection for parsing.
 */
package net.velletix.nice.thirdpartylogin;

import android.app.Activity;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;

/**
 * QQ 绑定: 取得 QQ 用户后提交 Ningmeng/binding(open_type "0"), 结果同新浪绑定
 */
public class QQConnection implements PlatformActionListener {
	private Activity mActivity;

	public QQConnection(Activity activity) {
		this.mActivity = activity;
		// The SDK is initialised here, so getdata works only on an instance built by this
		// constructor.
		ShareSDK.initSDK(activity);
	}

	public void getdata() {
		Platform qq = ShareSDK.getPlatform(mActivity, QQ.NAME);
		qq.setPlatformActionListener(this);
		qq.SSOSetting(false);
		// Asynchronous; the outcome arrives in onComplete, onError or onCancel on this listener.
		qq.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		RequestParams params = new RequestParams();
		params.put("sign", MD5Utils.getSign());
		params.put("uid", NiceUserInfo.getInstance().getUId());
		// Both values come from platform.getDb(), the stored account data, and not from the res
		// map.
		params.put("open_id", platform.getDb().getUserId());
		params.put("nickname", platform.getDb().get("nickname"));
		params.put("open_type", "0");
		AsyncHttpRequestUtil.get(UrlHelper.getAbsoluteUrl(UrlHelper.BINDING), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						new SinaConnection(mActivity).parse(content);
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						// Only an HTTP or network failure of the binding call gets a toast.
						Toast.makeText(mActivity, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * SDK errors and cancellation are dropped, so the user sees no message for them.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}
}
