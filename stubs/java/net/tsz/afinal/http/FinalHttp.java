/*
 * Stand-in for afinal's FinalHttp (see AjaxParams). A post is sent for real, as a multipart
 * request through android-async-http, and its body handed to the callback as a String. The
 * query's values are sent percent-encoded, as a browser sends them.
 */
package net.tsz.afinal.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FinalHttp {
	private static AsyncHttpClient client = new AsyncHttpClient();

	private static String encodeQuery(String url) {
		int start = url.indexOf('?');
		if (start < 0) {
			return url;
		}
		StringBuilder encoded = new StringBuilder(url.substring(0, start + 1));
		for (String pair : url.substring(start + 1).split("&")) {
			int eq = pair.indexOf('=');
			try {
				encoded.append(encoded.charAt(encoded.length() - 1) == '?' ? "" : "&")
						.append(pair.substring(0, eq + 1)).append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return encoded.toString();
	}

	public void post(String url, AjaxParams params, final AjaxCallBack<String> callBack) {
		client.post(encodeQuery(url), params.params, new AsyncHttpResponseHandler() {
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
