/*
 * Message hub. Each time it comes to the front, it recounts unread items in five MessageUtil lists
 * and shows each count in its badge. Tapping a row opens that category's screen. Counting in
 * onResume, not onCreate, lets a badge drop after a list screen marks its items read and the user
 * comes back.
 */
package net.velletix.nice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.utils.MessageUtil;

/**
 * 消息中心: 每类消息一行, 显示未读数, 点击进入该类列表
 */
public class MessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showUnread(R.id.tv_msg_diamond_num, MessageUtil.getDiamondList(this));
		showUnread(R.id.tv_msg_comment_num, MessageUtil.getCommentList(this));
		showUnread(R.id.tv_msg_mention_num, MessageUtil.getWithMeList(this));
		showUnread(R.id.tv_msg_fans_num, MessageUtil.getFansList(this));
		showUnread(R.id.tv_msg_recommend_num, MessageUtil.getRecommendList(this));
	}

	private void showUnread(int id, List<?> list) {
		int count = MessageUtil.countUnread(list);
		TextView badge = (TextView) findViewById(id);
		badge.setText(String.valueOf(count));
		// A count of zero hides the badge but keeps its space; any positive count shows it.
		badge.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.rl_msg_diamond:
			startActivity(new Intent(this, GetDiamondActivity.class));
			break;
		case R.id.rl_msg_comment:
			startActivity(new Intent(this, TalkToMeActivity.class));
			break;
		case R.id.rl_msg_mention:
			startActivity(new Intent(this, TalkWithActivity.class));
			break;
		case R.id.rl_msg_fans:
			startActivity(new Intent(this, FansAddActivity.class));
			break;
		case R.id.rl_msg_recommend:
			startActivity(new Intent(this, RecommendActivity.class));
			break;
		default:
			// Any clicked view not listed above closes the hub.
			finish();
		}
	}
}
