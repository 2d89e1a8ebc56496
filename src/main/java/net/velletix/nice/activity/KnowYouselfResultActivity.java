package net.velletix.nice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.velletix.nice.R;
import net.velletix.nice.bean.BodyBean;
import net.velletix.nice.utils.HealthTools;

public class KnowYouselfResultActivity extends BaseActivity {
	private BodyBean bean = new BodyBean();
	private String gender = "";
	private int age = 0;
	private double height = 0, weight = 0;
	private TextView tvBodyShape, tvBmiResult, tvHealthWeight, tvStandartWeight, tvMetabolism, tvBurnWeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.know_youself_result_layout);
		bean = (BodyBean) this.getIntent().getExtras().get("body_bean");
		gender = bean.getGender();
		age = bean.getAge();
		height = bean.getHeight();
		weight = bean.getWeight();
		initViews();
		countData();
	}

	private void initViews() {
		tvBodyShape = (TextView) findViewById(R.id.tv_bodyshape_result);
		tvBmiResult = (TextView) findViewById(R.id.tv_bmi_result);
		tvHealthWeight = (TextView) findViewById(R.id.tv_health_weight_result);
		tvStandartWeight = (TextView) findViewById(R.id.tv_standart_weight_result);
		tvMetabolism = (TextView) findViewById(R.id.tv_metabolism_result);
		tvBurnWeight = (TextView) findViewById(R.id.tv_burn_weight_result);
	}

	private void countData() {
		tvBodyShape.setText(HealthTools.countBodyShape(height, weight));
		tvBmiResult.setText(HealthTools.countBMI(height, weight));
		tvHealthWeight.setText(HealthTools.countHealthWeight(height));
		tvStandartWeight.setText(HealthTools.countStandardWeight(gender, height));
		tvMetabolism.setText(HealthTools.countMetabolism(gender, age, height, weight));
		tvBurnWeight.setText(HealthTools.countBurnWeight(age));
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			KnowYouselfResultActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
