/*
 * Offers a visitor three choices: register, log in or cancel. Register opens
 * FirstRegisterActivity, login opens LoginActivity with "canBack" set to true, and every choice
 * dismisses the dialog. The window is set up in the constructor, then onCreate inflates the layout
 * at full screen width and routes all three rows to one click handler.
 */
package net.velletix.nice.widget;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import net.velletix.nice.R;
import net.velletix.nice.activity.FirstRegisterActivity;
import net.velletix.nice.activity.LoginActivity;
import net.velletix.nice.utils.PhoneInfoUtil;

public class VisitorLimitDialog extends AlertDialog implements android.view.View.OnClickListener{

	private Activity context;
	private RelativeLayout rlRegister;
	private RelativeLayout rlLogin;
	private RelativeLayout rlCancel;
	public VisitorLimitDialog(Activity context) {
		super(context);
		this.context = context;
		setInit();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(context).inflate(R.layout.visitor_limit_dialog_layout, null);
		// Content goes on the window with the screen width from PhoneInfoUtil and a wrap-content
		// height, so the dialog spans the screen's width instead of the default dialog width.
		getWindow().setContentView(view,new ActionBar.LayoutParams(PhoneInfoUtil.getScreenWidth(context), ActionBar.LayoutParams.WRAP_CONTENT));
		
		rlRegister = (RelativeLayout)findViewById(R.id.rl_visitor_limit_register);
		rlLogin = (RelativeLayout)findViewById(R.id.rl_visitor_limit_login);
		rlCancel = (RelativeLayout)findViewById(R.id.rl_visitor_limit_cancle);
		rlRegister.setOnClickListener(this);
		rlLogin.setOnClickListener(this);
		rlCancel.setOnClickListener(this);
	}
	
	@SuppressLint({ "NewApi", "InlinedApi" })
	private void setInit() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void onClick(View view) {
		// Ids other than the three rows fall through with no action.
		switch(view.getId()) {
		case R.id.rl_visitor_limit_register:
			context.startActivity(new Intent(context, FirstRegisterActivity.class));
			dismiss();
			break;
		case R.id.rl_visitor_limit_login:
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("canBack", true);
			context.startActivity(intent);
			dismiss();
			break;
		case R.id.rl_visitor_limit_cancle:
			dismiss();
			break;
		}
	}
}
