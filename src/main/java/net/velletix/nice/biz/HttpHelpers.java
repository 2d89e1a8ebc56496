/*
 * Sends GET requests to fetch a mood's comments, post a comment, delete a mood and edit one
 * profile field. The first three go through send, which adds the current uid and the day's sign to
 * the caller's params. It then reports back through the caller's Handler: on success the response
 * body is the message object under the success what code; on failure an empty message carries the
 * failure code. The comment-list and delete requests share failure code 4. updateUserInfo builds
 * its own request and reports only by toast.
 */
package net.velletix.nice.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;

/**
 * 动态与用户资料的请求, 结果经 Handler 发回
 */
public class HttpHelpers {

	/**
	 * The params passed in are modified, since uid and sign are added to them. The RequestHandle
	 * is returned so a caller can keep it, but only sendDynamicComment passes it on.
	 */
	private static RequestHandle send(String path, RequestParams params, final Handler handler,
			final int okWhat, final int failWhat) {
		params.put("uid", NiceUserInfo.getInstance().getUId());
		params.put("sign", MD5Utils.getSign());
		return AsyncHttpRequestUtil.get(UrlHelper.getAbsoluteUrl(path), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						// The raw response string travels as msg.obj, with okWhat as msg.what.
						handler.sendMessage(Message.obtain(handler, okWhat, content));
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						// Neither the status code nor the body reaches the handler, only failWhat.
						handler.sendEmptyMessage(failWhat);
					}
				});
	}

	/** 动态的评论列表: 成功 what=0, 失败 what=4 */
	public static void getDynamicCommentContentList(String moodId, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("mood_id", moodId);
		send(UrlHelper.GET_MOOD_DETAIL, params, handler, 0, 4);
	}

	/** 发表评论: 成功 what=7, 失败 what=8 */
	public static RequestHandle sendDynamicComment(String moodId, String content, int type,
			Handler handler) {
		RequestParams params = new RequestParams();
		params.put("mood_id", moodId);
		params.put("content", content);
		// The type is sent as a decimal string, so 2 becomes "2".
		params.put("type", String.valueOf(type));
		return send(UrlHelper.ADD_COMMENT, params, handler, 7, 8);
	}

	/** 删除动态: 完成 what=2, 失败 what=4 */
	public static void makeDel(String moodId, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("mood_id", moodId);
		send(UrlHelper.DELETE, params, handler, 2, 4);
	}

	/** 修改用户资料的一项 */
	public static void updateUserInfo(String field, String value, final Context context) {
		// Signs the request itself instead of calling send, so the result goes to a toast and not
		// to a Handler.
		RequestParams params = new RequestParams();
		params.put("uid", NiceUserInfo.getInstance().getUId());
		params.put("sign", MD5Utils.getSign());
		params.put(field, value);
		// No onFailure override is given, so a failed request shows no toast.
		AsyncHttpRequestUtil.get(UrlHelper.getAbsoluteUrl(UrlHelper.SUBMITUSERINFO), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							// Shows the server's r_c string. A body that is not JSON, or has no
							// r_c, throws and is swallowed, so no toast appears.
							Toast.makeText(context, new JSONObject(content).getString("r_c"),
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
						}
					}
				});
	}
}
