/*
 * Shows the standard weight that HealthTools.countStandardWeight computes from the gender and
 * height carried in the "body_bean" extra.
 */
package net.velletix.nice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.velletix.nice.R;
import net.velletix.nice.bean.BodyBean;
import net.velletix.nice.utils.HealthTools;

public class StandartWeightResultActivity extends Activity {
	
	private TextView  tvStandartWeight;
	private BodyBean bean = new BodyBean();
	private String gender = "";
	private double height = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.standart_weight_result_layout);
		// The extra is required. Without any extras getExtras() returns null, and without this key
		// the bean is null; either way onCreate fails.
		bean  =  (BodyBean) this.getIntent().getExtras().get("body_bean");
		gender = bean.getGender();
		height = bean.getHeight();
		
		tvStandartWeight = (TextView) findViewById(R.id.tv_standart_weight_result);
		tvStandartWeight.setText(HealthTools.countStandardWeight(gender, height));
	}

	public void doClick(View v){
		switch(v.getId()){
		case R.id.iv_back:
		case R.id.tv_back:
			this.finish();
			break;
		}
	}
}
