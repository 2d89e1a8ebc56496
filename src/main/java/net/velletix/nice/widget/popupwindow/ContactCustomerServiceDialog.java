/*
 * Builds an alert dialog whose positive button opens SubmitFeedbackActivity from the given
 * context. Its negative button does nothing beyond closing the dialog.
 */
package net.velletix.nice.widget.popupwindow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import net.velletix.nice.activity.SubmitFeedbackActivity;

/**
 * 联系客服: 客服在"意见反馈"里回复
 */
public class ContactCustomerServiceDialog extends AlertDialog {

	public ContactCustomerServiceDialog(final Context context) {
		super(context);
		setTitle("联系客服");
		setMessage("客服在意见反馈中回复您的留言");
		setButton(BUTTON_POSITIVE, "去留言", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(context, SubmitFeedbackActivity.class));
			}
		});
		// A null listener still adds the button, and AlertDialog dismisses itself after any of its
		// button clicks.
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}
}
