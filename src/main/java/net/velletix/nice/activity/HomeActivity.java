package net.velletix.nice.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.frontia.Frontia;

import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.adapters.NiceViewPageAdapter;
import net.velletix.nice.fragments.BookFragments;
import net.velletix.nice.fragments.HealthFragment;
import net.velletix.nice.fragments.KernelFragments;
import net.velletix.nice.fragments.MeFragments;
import net.velletix.nice.utils.MessageUtil;
import net.velletix.nice.utils.PreferenUtil;

@SuppressLint("InlinedApi")
public class HomeActivity extends BaseActivity {
	private NiceViewPageAdapter mViewPageAdapter;
	private ViewPager mViewPager;
	private RelativeLayout rlAdd;
	private TextView tvTitle;
	private ImageView ivTab1, ivTab2, ivTab3, ivTab4;
	private TextView tvTab1, tvTab2, tvTab3, tvTab4;
	private PopupWindow popupWindow;
	private List<Fragment> kernelFragments, bookFragments, healthFragments, meFragments;
	private TextView message;
	private Context context = HomeActivity.this;
	private final int KERNEL = 0, BOOK = 1, HEALTH = 2, ME = 3;
	private int currentTab = -1; // 记录哪个fragment当前显示中
	private int allCount = 0;
	private String loginStatus = "";
	private FreshInterfaceReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_layout);
		message = (TextView) findViewById(R.id.mess);
		ivTab1 = (ImageView) findViewById(R.id.iv_home_tab1);
		ivTab2 = (ImageView) findViewById(R.id.iv_home_tab2);
		ivTab3 = (ImageView) findViewById(R.id.iv_home_tab3);
		ivTab4 = (ImageView) findViewById(R.id.iv_home_tab4);
		tvTab1 = (TextView) findViewById(R.id.tv_home_tab1);
		tvTab2 = (TextView) findViewById(R.id.tv_home_tab2);
		tvTab3 = (TextView) findViewById(R.id.tv_home_tab3);
		tvTab4 = (TextView) findViewById(R.id.tv_home_tab4);
		tvTitle = (TextView) findViewById(R.id.centername);
		rlAdd = (RelativeLayout) findViewById(R.id.rl_add);
		Frontia.init(this.getApplicationContext(), "YOUR_FRONTIA_API_KEY");
		initViewPage();
		initPopupWindow();

		// 初始化jpush
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		receiver = new FreshInterfaceReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("diamond_action");
		intentFilter.addAction("witmme_action");
		intentFilter.addAction("comment_action");
		intentFilter.addAction("fans_action");
		intentFilter.addAction("rmd_action");
		registerReceiver(receiver, intentFilter);
		changeToKernelState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		initUnreadMsg();
	}

	/**
	 * 初始化ViewPage
	 */
	private void initViewPage() {
		mViewPager = (ViewPager) findViewById(R.id.zoom_viewpager);
		mViewPageAdapter = new NiceViewPageAdapter(this);
		mViewPager.setAdapter(mViewPageAdapter);
		mViewPager.setOffscreenPageLimit(5);
	}

	public void initUnreadMsg() {
		// 未读消息
		PreferenUtil preferenUtil = new PreferenUtil(this);
		loginStatus = preferenUtil.getLoginState();
		allCount = MessageUtil.getAllUnreadCount(context);
		if (loginStatus.equals("游客")) {
			message.setVisibility(View.VISIBLE);
			message.setText("2");
		} else if (allCount > 0) {
			message.setVisibility(View.VISIBLE);
			message.setText(allCount + "");
		} else {
			message.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 初始化PopupWindow
	 */
	private void initPopupWindow() {
		View view = getLayoutInflater().inflate(R.layout.home_add_popup_layout, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.getContentView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 切换到话题界面
	 */
	private void changeToKernelState() {
		rlAdd.setVisibility(View.VISIBLE);
		tvTitle.setText("话题");
		setTabBackground(ivTab1, tvTab1, KERNEL);
		if (currentTab != KERNEL) {
			if (kernelFragments == null) {
				kernelFragments = new ArrayList<Fragment>();
				kernelFragments.add(new KernelFragments(this));
			}
			mViewPager.removeAllViews();
			mViewPageAdapter.addFragment(kernelFragments);
			mViewPager.setCurrentItem(0);
			currentTab = KERNEL;
		}
	}

	/**
	 * 切换到宝典界面
	 */
	private void changeToBookState() {
		rlAdd.setVisibility(View.INVISIBLE);
		tvTitle.setText("宝典");
		setTabBackground(ivTab2, tvTab2, BOOK);
		if (currentTab != BOOK) {
			if (bookFragments == null) {
				bookFragments = new ArrayList<Fragment>();
				bookFragments.add(new BookFragments());
			}
			mViewPager.removeAllViews();
			mViewPageAdapter.addFragment(bookFragments);
			mViewPager.setCurrentItem(0);
			currentTab = BOOK;
		}
	}

	/**
	 * 切换到健康界面
	 */
	private void changeToHealthState() {
		rlAdd.setVisibility(View.INVISIBLE);
		tvTitle.setText("健康");
		setTabBackground(ivTab3, tvTab3, HEALTH);
		if (currentTab != HEALTH) {
			if (healthFragments == null) {
				healthFragments = new ArrayList<Fragment>();
				healthFragments.add(new HealthFragment());
			}
			mViewPager.removeAllViews();
			mViewPageAdapter.addFragment(healthFragments);
			mViewPager.setCurrentItem(0);
			currentTab = HEALTH;
		}
	}

	/**
	 * 切换到我的界面
	 */
	private void changeToMeState() {
		rlAdd.setVisibility(View.INVISIBLE);
		tvTitle.setText("我");
		setTabBackground(ivTab4, tvTab4, ME);
		if (currentTab != ME) {
			if (meFragments == null) {
				meFragments = new ArrayList<Fragment>();
				meFragments.add(new MeFragments());
			}
			mViewPager.removeAllViews();
			mViewPageAdapter.addFragment(meFragments);
			mViewPager.setCurrentItem(0);
			currentTab = ME;
		}
	}

	public void doClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.ll_home_tab1:
			changeToKernelState();
			break;
		case R.id.ll_home_tab2:
			changeToBookState();
			break;
		case R.id.ll_home_tab3:
			changeToHealthState();
			break;
		case R.id.ll_home_tab4:
			changeToMeState();
			break;
		case R.id.rl_add:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAsDropDown(view, -155, 0);
			}
			break;
		case R.id.rl_friends_room:
			intent = new Intent();
			intent.setClass(HomeActivity.this, RoomActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_find_friend:
			intent = new Intent();
			intent.setClass(this, FindFriendActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置选中效果
	 */
	private void setTabBackground(ImageView ivChoice, TextView tvChoice, int tab) {
		ivTab1.setImageResource(R.drawable.topic_unpress);
		ivTab2.setImageResource(R.drawable.book_unpress);
		ivTab3.setImageResource(R.drawable.health_unpress);
		ivTab4.setImageResource(R.drawable.tab4_normal);

		tvTab1.setTextColor(getResources().getColor(R.color.deep_gray));
		tvTab2.setTextColor(getResources().getColor(R.color.deep_gray));
		tvTab3.setTextColor(getResources().getColor(R.color.deep_gray));
		tvTab4.setTextColor(getResources().getColor(R.color.deep_gray));
		switch (tab) {
		case KERNEL:
			ivChoice.setImageResource(R.drawable.topic_press);
			tvChoice.setTextColor(getResources().getColor(R.color.tab_text_color));
			break;
		case BOOK:
			ivChoice.setImageResource(R.drawable.book_press);
			tvChoice.setTextColor(getResources().getColor(R.color.tab_text_color));
			break;
		case HEALTH:
			ivChoice.setImageResource(R.drawable.health_press);
			tvChoice.setTextColor(getResources().getColor(R.color.tab_text_color));
			break;
		case ME:
			ivChoice.setImageResource(R.drawable.tab4_press);
			tvChoice.setTextColor(getResources().getColor(R.color.tab_text_color));
			break;
		default:
			break;
		}
	}

	private class FreshInterfaceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("diamond_action")
					|| action.equals("witmme_action")
					|| action.equals("comment_action")
					|| action.equals("fans_action")
					|| action.equals("rmd_action")) {
				allCount++;
				message.setVisibility(View.VISIBLE);
				message.setText(allCount + "");
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
