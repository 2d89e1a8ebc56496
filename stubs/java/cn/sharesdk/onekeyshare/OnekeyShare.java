/*
 * Stand-in for ShareSDK's OnekeyShare panel, which no registry serves. It lists the platforms;
 * the chosen one gets the share through the customize callback, and nothing leaves the machine.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private static final String[] PLATFORMS = { "QQ", "WechatMoments", "SinaWeibo" };
	private static final String[] LABELS = { "QQ好友", "微信朋友圈", "新浪微博" };
	private Platform.ShareParams params = new Platform.ShareParams();
	private ShareContentCustomizeCallback callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onShare(ShareSDK.getPlatform(context, PLATFORMS[which]), params);
						}
						// The toast shows after any choice, with or without a callback, because
						// this stub sends nothing; the real panel reports success only once the
						// platform answers.
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					}
				}).show();
	}
}
