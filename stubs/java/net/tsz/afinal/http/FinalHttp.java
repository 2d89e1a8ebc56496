/*
 * Stand-in for afinal's FinalHttp (see AjaxParams). A post is sent for real, as a multipart
 * request through android-async-http, and its body handed to the callback as a String.
 */
package net.tsz.afinal.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class FinalHttp {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public void post(String url, AjaxParams params, final AjaxCallBack<String> callBack) {
		client.post(url, params.params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				callBack.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				callBack.onSuccess(content);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				callBack.onFailure(error, statusCode, content);
			}
		});
	}
}
