/*
 * Shows BMI, body shape and healthy weight range, which HealthTools computes from the BodyBean
 * passed in the "body_bean" extra; any click closes the screen.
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
 * BMI 结果: 只用身高和体重 (BMI, 体型, 健康体重范围)
 */
public class BmiResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bmi_result_layout);
		// Precondition: the starting intent must carry a BodyBean under "body_bean", or this cast
		// and the lookups after it fail.
		BodyBean bean = (BodyBean) this.getIntent().getExtras().get("body_bean");
		((TextView) findViewById(R.id.tv_bmi_result)).setText(HealthTools.countBMI(bean.getHeight(), bean.getWeight()));
		((TextView) findViewById(R.id.tv_bodyshape_result)).setText(HealthTools.countBodyShape(bean.getHeight(), bean.getWeight()));
		((TextView) findViewById(R.id.tv_health_weight_result)).setText(HealthTools.countHealthWeight(bean.getHeight()));
	}

	public void doClick(View v) {
		finish();
	}
}
