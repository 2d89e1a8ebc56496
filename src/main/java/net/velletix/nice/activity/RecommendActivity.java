/*
 * Reuses GetDiamondActivity's screen and DiamAdapter for recommendation messages: initData
 * retitles the page, binds the recommend list from MessageUtil, then marks those messages read.
 */
package net.velletix.nice.activity;

import android.widget.ListView;
import android.widget.TextView;

import net.velletix.nice.R;
import net.velletix.nice.utils.MessageUtil;

/**
 * 推荐我的: 别人推荐了我的动态(推荐表), 列表同收到的钻石
 */
public class RecommendActivity extends GetDiamondActivity {

	@Override
	public void initData() {
		((TextView) findViewById(R.id.circle)).setText("推荐我的");
		((ListView) findViewById(R.id.getdia)).setAdapter(new DiamAdapter(MessageUtil.getRecommendList(this)));
		// Runs after the adapter has its list, the same order FansAddActivity uses.
		MessageUtil.setRecommendRead(this);
	}
}
