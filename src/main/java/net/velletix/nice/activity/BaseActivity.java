/*
 * Base for the app's screens: one lazily built progress dialog, hiding the soft keyboard, checking
 * that text fields are filled, reading trimmed field text, and a server version check that shows
 * an update dialog. showProgress and hideProgress share one dialog per activity, so repeated calls
 * never stack dialogs.
 */
package net.velletix.nice.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import net.velletix.nice.utils.AppInfoUtil;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.UrlHelper;
import net.velletix.nice.widget.UpdateDialog;

/**
 * 所有页面的基类: 进度框, 键盘, 输入检查, 版本更新
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Built on the first showProgress and reused after that.
	 */
	private ProgressDialog progressDialog;

	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("请稍候...");
		}
		// A dialog that is already visible is left alone, and none is shown once the activity is
		// finishing.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void hideKeyBoard() {
		// Hiding the keyboard needs the focused view's window token; with nothing focused there is
		// nothing to hide.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 输入框都不为空时返回true, 否则提示第一个空的输入框
	 */
	public boolean chkEditText(EditText... editTexts) {
		for (EditText et : editTexts) {
			// The text is trimmed first, so a field holding only spaces counts as empty.
			if (TextUtils.isEmpty(getETText(et))) {
				CharSequence hint = et.getHint();
				// The field's own hint becomes the prompt, with a generic message when the hint is
				// empty; the loop stops at the first empty field and focuses it.
				Toast.makeText(this, TextUtils.isEmpty(hint) ? "请填写完整" : hint,
						Toast.LENGTH_SHORT).show();
				et.requestFocus();
				return false;
			}
		}
		return true;
	}

	public String getString4Res(int resId) {
		return getResources().getString(resId);
	}

	public String getETText(EditText et) {
		return et.getText().toString().trim();
	}

	/**
	 * 检查新版本, 有则弹出更新对话框
	 */
	public void chkVersionUpdate(final Activity activity) {
		RequestParams params = new RequestParams();
		params.put("version", AppInfoUtil.getVersionName(activity));
		AsyncHttpRequestUtil.get(UrlHelper.getAbsoluteUrl(UrlHelper.GET_VERSION_DOWNLOAD), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject json = new JSONObject(content);
							JSONObject info = json.getJSONObject("r_c");
							String version = info.getString("version");
							// An update is offered only when r_e is 0 and the server version
							// differs from the installed version name; any difference counts, not
							// only a newer one.
							if (json.getInt("r_e") == 0
									&& !version.equals(AppInfoUtil.getVersionName(activity))) {
								new UpdateDialog(activity, version, info.getString("url")).show();
								return;
							}
						} catch (Exception e) {
						}
						// Reached when the versions match, when r_e is not 0, or when parsing
						// fails (bad JSON, no r_c or version), since the catch is empty.
						Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
