/*
 * Decides where the app goes after launch. An alpha animation plays on the splash background; its
 * start reads the saved credentials into loginSuccess, and its end sends a first launch to
 * WelcomeActivity and later launches to HomeActivity. Before HomeActivity starts, the NiceUserInfo
 * singleton is filled from either the saved member account or the visitor account, and
 * GetMsgDataService is started. JPush is told of each resume and pause.
 */
package net.velletix.nice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.activate.AppActivateTool;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.service.GetMsgDataService;
import net.velletix.nice.utils.ImageTools;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.PreferenUtil;

/**
 * 类描述：第一页
 * 
 */
public class SplashActivity extends BaseActivity {
	private static final String LOG_TAG = "SplashActivity";
	public static final int GOTOWELCOME = 0x01;
	public static final int GOTOFIRST = 0x02;
	public static final int CHK_LOGIN = 0x03;
	
	private Context context  =this;
	private RelativeLayout rlBackground;
	/**
	 * Set in onAnimationStart and read in startHomeActivity, which runs from onAnimationEnd, so it
	 * is always decided before the account is chosen.
	 */
	private boolean loginSuccess = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivateTool.doStartActivate(this);
		setContentView(R.layout.splash_view);

		rlBackground = (RelativeLayout) findViewById(R.id.container);
		rlBackground.setBackgroundDrawable(ImageTools.readDrawable(this,
				R.drawable.first_activity));
		startAnimation(rlBackground);
		
	}

	  protected void onResume() {
		super.onResume();
		 JPushInterface.onResume(this);
	  }

	private void startAnimation(View v) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
		v.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// 登陆状态
				PreferenUtil pre = new PreferenUtil(SplashActivity.this);
				String name = pre.getUserName();
				String pwd = pre.getUserPwd();
				// Counts as logged in only when the saved name and password are both non-empty and
				// the saved login state is exactly "会员"; otherwise the field stays false.
				if(!"".equals(name) && !"".equals(pwd) && "会员".equals(pre.getLoginState()))
					loginSuccess = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				PreferenUtil pre = new PreferenUtil(SplashActivity.this);
				// The first-launch flag is cleared before leaving, so only the very first launch
				// sees the welcome page.
				if (pre.getIsLoginFirst()) {
					pre.setIsLoginFirst(false);
					startWelcomeActivity();
				} else {
					startHomeActivity();
				}
			}
		});
	}

	/**
	 * 
	 * 首次启动时进入欢迎页
	 */
	private void startWelcomeActivity() {
		startActivity(new Intent(this, WelcomeActivity.class));
		LogUtil.i(LOG_TAG, "第一次登陆");
		finish();
	}

	private void startHomeActivity() {
		PreferenUtil pre = new PreferenUtil(this);
		NiceUserInfo user = NiceUserInfo.getInstance();
		// The login state is copied in both branches below; only the name, id, password,
		// declaration and head picture depend on the branch.
		user.setLoginState(pre.getLoginState());
		// Member fields are copied only when loginSuccess holds and the state is not "游客". Every
		// other case, for example a member whose saved password is empty, falls back to the
		// visitor account.
		if(loginSuccess && (!"游客".equals(pre.getLoginState()))){
			user.setName(pre.getUserName());
			user.setUId(pre.getUID());
			user.setPwd(pre.getUserPwd());
			user.setDeclaration(pre.getUserDel());
			user.setHead_pic(pre.getUserHeadPic());
		}else{
			user.setName(pre.getVisitName());
			user.setUId(pre.getVisitUid());
			user.setPwd(pre.getVisitPwd());
			user.setDeclaration(pre.getVisitDel());
			user.setHead_pic(pre.getVisitHeadPic());
		}
		// The message service is started only on the home path, never on the welcome path.
		Intent iService = new Intent(context, GetMsgDataService.class);
		context.startService(iService); 
		Intent mainIntent = new Intent(this, HomeActivity.class);
		this.startActivity(mainIntent);
		AppActivateTool.doDoActivate(this, "act_login");
		LogUtil.i(LOG_TAG, "第N次登陆");
		finish();
	}
	 protected void onPause() {
	 	super.onPause();
	 	JPushInterface.onPause(this);
	 }
	
}
