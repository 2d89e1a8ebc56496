/*
 * Reuses OtherHomePageActivity for the logged-in user's own page. It injects that user's uid,
 * retitles the back bar and hides the defriend selector. The friends and fans counts open
 * FriendFanListActivity with a "lable" of "好友" or "粉丝", and every other click goes to the parent's
 * handler.
 */
package net.velletix.nice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;

/**
 * 我的主页: 即登录用户自己的个人主页(ningmeng/center), 另加好友数和粉丝数进入好友/粉丝列表
 */
public class MyHomePageActivity extends OtherHomePageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the uid is already in the intent when the parent's onCreate
		// runs.
		getIntent().putExtra("uid", NiceUserInfo.getInstance().getUId());
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_my_home_back)).setText("我的主页");
		// These lookups come after super.onCreate because they need the layout to be in place.
		findViewById(R.id.rl_defriend_select).setVisibility(View.INVISIBLE);
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.ll_otherhomepage_friends:
			startActivity(new Intent(this, FriendFanListActivity.class).putExtra("lable", "好友"));
			break;
		case R.id.ll_otherhomepage_fans:
			startActivity(new Intent(this, FriendFanListActivity.class).putExtra("lable", "粉丝"));
			break;
		default:
			super.doClick(v);
		}
	}
}
