/* Stand-in for ShareSDK's Platform (see ShareSDK): sign-in answers from the account set there. */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	private Context context;
	private String name;
	private PlatformActionListener listener;
	private PlatformDb db = new PlatformDb();

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Context getContext() {
		return context;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void authorize() {
		answer(ACTION_AUTHORIZING);
	}

	/**
	 * The account argument is ignored in this stub, which always answers with the account set for
	 * the platform; the real ShareSDK fetches that account's profile.
	 */
	public void showUser(String account) {
		answer(ACTION_USER_INFOR);
	}

	private void answer(final int action) {
		final String[] account = ShareSDK.accounts.get(name);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (account == null) {
					listener.onCancel(Platform.this, action);
					return;
				}
				db.put("userID", account[0]);
				db.put("nickname", account[1]);
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("nickname", account[1]);
				listener.onComplete(Platform.this, action, res);
			}
		});
	}

	public static class ShareParams extends HashMap<String, Object> {
		private static final long serialVersionUID = 1L;
	}
}
