/*
 * A menu page with four rows that each open one screen: tools, food search, question search and
 * reminders. initView finds the rows and registers this fragment as their click listener, and
 * onClick picks the activity from the clicked view's id.
 */
package net.velletix.nice.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.velletix.nice.R;
import net.velletix.nice.activity.FoodSearchActivity;
import net.velletix.nice.activity.NmssRemindActivity;
import net.velletix.nice.activity.QuestionSearchActivity;
import net.velletix.nice.activity.ToolsActivity;

/**
 * 健康
 */
public class HealthFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Entry page with four rows, each opening its own activity.
	 */
	private View mRootView;
	/**
	 * The four clickable rows are looked up once in initView, and each id maps to one case in
	 * onClick.
	 */
	private RelativeLayout rlHealthTools;
	private RelativeLayout rlHealthFoods;
	private RelativeLayout rlHealthQuestions;
	private RelativeLayout rlHealthRemind;
	private Activity context;
	
	@Override
	public void onAttach(Activity activity) {
		// The attached activity starts the tool, food, question and reminder screens.
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.health_fragment_layout, null);
		initView();
		return mRootView;
	}
	// 界面重绘
	@Override
	public void onResume() {
		// Does nothing beyond the base class, since the rows hold no data to refresh.
		super.onResume();
	}
	
	// 初始化视图
	private void initView() {
		// These ids must exist in health_fragment_layout, because each lookup is cast and then
		// used with no null check.
		rlHealthTools = (RelativeLayout) mRootView.findViewById(R.id.rl_health_tools);
		rlHealthFoods = (RelativeLayout) mRootView.findViewById(R.id.rl_health_foods);
		rlHealthQuestions = (RelativeLayout) mRootView.findViewById(R.id.rl_health_questions);
		rlHealthRemind = (RelativeLayout) mRootView.findViewById(R.id.rl_health_remind);
		
		rlHealthTools.setOnClickListener(this);
		rlHealthFoods.setOnClickListener(this);
		rlHealthQuestions.setOnClickListener(this);
		rlHealthRemind.setOnClickListener(this);
	}

	// 设置点击事件
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rl_health_tools:
			// Each launch uses the attached activity as the Context, which onAttach has set before
			// any row can be clicked.
			context.startActivity(new Intent(context,ToolsActivity.class));
			break;
		case R.id.rl_health_foods:
			context.startActivity(new Intent(context,FoodSearchActivity.class));
			break;
		case R.id.rl_health_questions:
			context.startActivity(new Intent(context,QuestionSearchActivity.class));
			break;
		case R.id.rl_health_remind:
			context.startActivity(new Intent(context,NmssRemindActivity.class));
			break;
		default:
			break;
		}
	}
}
