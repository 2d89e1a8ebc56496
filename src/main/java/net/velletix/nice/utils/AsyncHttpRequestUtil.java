package net.velletix.nice.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

public class AsyncHttpRequestUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static RequestHandle get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		LogUtil.i("AsyncHttpRequestUtil", url + "?" + params);
		return client.get(url, params, responseHandler);
	}

	/** Sends the params in the request body, so passwords stay out of URLs and their logs. */
	public static RequestHandle post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		LogUtil.i("AsyncHttpRequestUtil", url);
		return client.post(url, params, responseHandler);
	}
}
