/*
 * The app's afinal callback, kept in afinal's package beside the afinal stand-ins: it reads the
 * {"r_e", "r_c"} answer and calls onPSuccess for r_e 200000, onPFailure otherwise.
 */
package net.tsz.afinal.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps an optional progress dialog up until the reply arrives; every parsed reply reaches
 * onPinBackground before the success or failure hook, and bad JSON, a throwing onPinBackground or
 * a network failure only shows a toast.
 */
public abstract class MyAjaxCallBack extends AjaxCallBack<String> {
	private Context context;
	private String message;
	private boolean showProgress;
	private ProgressDialog progressDialog;

	public MyAjaxCallBack(Context context, String message, boolean showProgress) {
		this.context = context;
		this.message = message;
		this.showProgress = showProgress;
	}

	@Override
	public void onStart() {
		if (showProgress) {
			progressDialog = ProgressDialog.show(context, null, message == null ? "请稍候..." : message);
		}
	}

	@Override
	public void onSuccess(String t) {
		dismiss();
		try {
			JSONObject jObj = new JSONObject(t);
			onPinBackground(jObj);
			if (jObj.getInt("r_e") == 200000) {
				onPSuccess(jObj);
			} else {
				onPFailure(jObj);
			}
		} catch (JSONException e) {
			Toast.makeText(context, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		dismiss();
		Toast.makeText(context, "网络不给力...", Toast.LENGTH_SHORT).show();
	}

	private void dismiss() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public abstract void onPinBackground(JSONObject jObj) throws JSONException;

	public abstract void onPSuccess(JSONObject t);

	public abstract void onPFailure(JSONObject t);
}
