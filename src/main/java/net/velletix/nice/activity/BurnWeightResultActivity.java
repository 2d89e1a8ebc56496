/*
 * Shows the text HealthTools.countBurnWeight derives from the age in the BodyBean passed as the
 * "body_bean" extra; any click closes the screen.
 */
package net.velletix.nice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.velletix.nice.R;
import net.velletix.nice.bean.BodyBean;
import net.velletix.nice.utils.HealthTools;

/**
 * 燃脂心率结果
 */
public class BurnWeightResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.burn_weight_result_layout);
		BodyBean bean = (BodyBean) this.getIntent().getExtras().get("body_bean");
		((TextView) findViewById(R.id.tv_burn_weight_result)).setText(HealthTools.countBurnWeight(bean.getAge()));
	}

	public void doClick(View v) {
		finish();
	}
}
