/*
 * Shows either the friends list or the fans list in one ViewPager. The starting list comes from
 * the "lable" intent extra, and tapping a radio button switches lists. changeToFriends and
 * changeToFans share currentTab. Each one recolors both tabs, shows its own tag view, builds its
 * one-fragment list on first use, and hands that list to the pager's adapter.
 */
package net.velletix.nice.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.adapters.NiceViewPageAdapter;
import net.velletix.nice.fragments.FansFragment;
import net.velletix.nice.fragments.FriendsFragment;

/**
 *@ClassName:FriendFanListActivity.java 
 *@Description:显示好友和粉丝列表
 */
public class FriendFanListActivity extends BaseActivity {
	private Context context = FriendFanListActivity.this;
	private TextView tvFriendTag,tvFansTag;
	private RadioButton rbFriendTag,rbFansTag;
	private ViewPager vpFriendsFans;
	private NiceViewPageAdapter vpPageAdapter;
	private List<Fragment> friendsFragment,fansFragment;
	/**
	 * -1 means no list is shown yet, so whichever change method runs first always goes through.
	 */
	private int currentTab = -1;
	private static final int FRIENDS_PAGE = 0;
	private static final int FANS_PAGE = 1;
	private String label = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_fans_list_layout);
		// The starting intent must carry extras. A "lable" value other than the two tab names
		// leaves the pager empty until a tab is tapped.
		label = getIntent().getExtras().getString("lable");
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		vpFriendsFans = (ViewPager)findViewById(R.id.vp_friends_fans);
		vpPageAdapter = new NiceViewPageAdapter(this);
		vpFriendsFans.setAdapter(vpPageAdapter);
		rbFriendTag = (RadioButton)findViewById(R.id.rb_friends);
		rbFansTag = (RadioButton)findViewById(R.id.rb_fans);
		tvFriendTag = (TextView)findViewById(R.id.tv_friends_tag);
		tvFansTag = (TextView)findViewById(R.id.tv_fans_tag);
		if (label.equals("好友")) {
			changeToFriends();
		} else if(label.equals("粉丝")){
			changeToFans();
		}
	}
	
	/**
	 * XML文件关联的Button点击方法
	 * @param view
	 */
	public void doClick(View view){	
		switch(view.getId()){
		case R.id.iv_friends_fans_back:			//返回按钮
		case R.id.tv_friends_fans_back:
			finish();break;
		case R.id.rb_friends:					//切换到"朋友"界面
			changeToFriends();
			break;	
		case R.id.rb_fans:						//切换到"粉丝"界面
			changeToFans();
			break;
		}
	}
	
	/**
	 * 切换到"朋友"界面具体实现方法
	 */
	private void changeToFriends(){
		// Tapping the tab already shown does nothing, so the adapter is not handed the same list
		// again.
		if(currentTab != FRIENDS_PAGE){
			rbFriendTag.setTextColor(getResources().getColor(R.color.green));
			rbFansTag.setTextColor(getResources().getColor(R.color.deep_gray));
			tvFriendTag.setVisibility(View.VISIBLE);
			tvFansTag.setVisibility(View.INVISIBLE);
			// The fragment list is built once and reused on every later switch to this tab.
			if(friendsFragment == null){
				friendsFragment = new ArrayList<Fragment>();
				friendsFragment.add(new FriendsFragment());
			}
			// Clears the pager's current child views before swapping in the other list. Each list
			// holds one fragment, so item 0 is the whole page.
			vpFriendsFans.removeAllViews();
			vpPageAdapter.addFragment(friendsFragment);
			vpFriendsFans.setCurrentItem(0);
			currentTab = FRIENDS_PAGE;
		}
	}
	
	/**
	 * 切换到"粉丝"界面具体实现方法
	 */
	private void changeToFans(){
		// Mirrors changeToFriends with the colors and visibilities reversed.
		if(currentTab != FANS_PAGE){
			rbFriendTag.setTextColor(getResources().getColor(R.color.deep_gray));
			rbFansTag.setTextColor(getResources().getColor(R.color.green));
			tvFriendTag.setVisibility(View.INVISIBLE);
			tvFansTag.setVisibility(View.VISIBLE);
			if(fansFragment == null){
				fansFragment = new ArrayList<Fragment>();
				fansFragment.add(new FansFragment());
			}
			vpFriendsFans.removeAllViews();
			vpPageAdapter.addFragment(fansFragment);
			vpFriendsFans.setCurrentItem(0);
			currentTab = FANS_PAGE;
		}
	}
}
