/*
 * Menu screen that launches each calculator or self-test activity, or closes itself, depending on
 * which view was tapped.
 */
package net.velletix.nice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.velletix.nice.R;

public class ToolsActivity extends Activity {

	/**
	 * Holds this activity, so each launch below starts from it.
	 */
	private Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_activity_layout);
	}

	/**
	 * A public method taking one View, which is the form android:onClick handlers need. The tapped
	 * view's id picks the target activity; unknown ids do nothing.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.iv_tool_back:
		case R.id.tv_tool_back:
			finish();
			break;
		case R.id.tv_know_youself:
			context.startActivity(new Intent(context,
					KnowYouselfActivity.class));
			break;
		case R.id.tv_count_weight:
			context.startActivity(new Intent(context,
					StandartWeightCountActivity.class));
			break;
		case R.id.tv_count_bmi:
			context.startActivity(new Intent(context, BmiCountActivity.class));
			break;
		case R.id.tv_count_loseweight:
			context.startActivity(new Intent(context,
					BurnWeightCountActivity.class));
			break;
		case R.id.tv_count_metabolism:
			context.startActivity(new Intent(context,
					MetabolismCountActivity.class));
			break;
		default:
			break;
		}
	}
}
