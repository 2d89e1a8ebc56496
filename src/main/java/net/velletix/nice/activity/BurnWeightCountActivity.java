/*
 * Asks for an age, accepts it only if it matches HealthTools.WHOLE and lies between 19 and 45
 * inclusive, and then opens BurnWeightResultActivity with a BodyBean carrying that age.
 */
package net.velletix.nice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.velletix.nice.R;
import net.velletix.nice.bean.BodyBean;
import net.velletix.nice.utils.HealthTools;

public class BurnWeightCountActivity extends Activity {
	private Context context = BurnWeightCountActivity.this;
	private EditText etAge;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.burn_weight_count_layout);
		initView();
	}

	private void initView() {
		etAge = (EditText) findViewById(R.id.et_age);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_confirm:
			if (etAge.getText().toString().equals("")) {
				Toast.makeText(context, "您输入的内容不完整！", Toast.LENGTH_SHORT).show();
			}else if (!etAge.getText().toString().matches(HealthTools.WHOLE) || Integer.parseInt(etAge.getText().toString())<19||Integer.parseInt(etAge.getText().toString())>45) {
				Toast.makeText(context, "年龄范围在19-45之间有效!", Toast.LENGTH_SHORT).show();
			}else {
				startNewActivity();
			}
			break;

		default:
			break;
		}
	}
	private void startNewActivity(){

		BodyBean bean = new BodyBean();
		int age = Integer.parseInt(etAge.getText().toString());
		bean.setAge(age);
		
		Intent intent = new Intent(context,BurnWeightResultActivity.class);
		// The bean travels as the "body_bean" extra, which putExtra accepts only for Serializable
		// or Parcelable values.
		intent.putExtra("body_bean", bean);
		startActivity(intent);
	}
}
