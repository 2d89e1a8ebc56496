package net.velletix.nice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import net.velletix.nice.R;
import net.velletix.nice.bean.BodyBean;
import net.velletix.nice.utils.HealthTools;

public class KnowYouselfActivity extends Activity {
	private RadioButton rbMale;
	private EditText etAge, etHeight, etWeight;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.know_youself_layout);
		initView();
	}

	private void initView() {
		rbMale = (RadioButton) findViewById(R.id.rb_male);
		etAge = (EditText) findViewById(R.id.et_age);
		etHeight = (EditText) findViewById(R.id.et_height);
		etWeight = (EditText) findViewById(R.id.et_weight);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			KnowYouselfActivity.this.finish();
			break;
		case R.id.btn_confirm:
			if (!"".equals(etAge.getText().toString()) && !"".equals(etHeight.getText().toString())
					&& !"".equals(etWeight.getText().toString())) {
				if (!etAge.getText().toString().matches(HealthTools.WHOLE)
						|| Integer.parseInt(etAge.getText().toString()) < 19
						|| Integer.parseInt(etAge.getText().toString()) > 45) {
					Toast.makeText(context, "年龄范围在19-45之间有效!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!etHeight.getText().toString().matches(HealthTools.DECIMAL)
						|| Double.parseDouble(etHeight.getText().toString()) < 120
						|| Double.parseDouble(etHeight.getText().toString()) > 220) {
					Toast.makeText(context, "身高范围在120-220之间有效!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!etWeight.getText().toString().matches(HealthTools.DECIMAL)
						|| Double.parseDouble(etWeight.getText().toString()) < 30
						|| Double.parseDouble(etWeight.getText().toString()) > 200) {
					Toast.makeText(context, "体重范围在30-200之间有效!", Toast.LENGTH_SHORT).show();
					return;
				}
				startNewActivity();
			} else {
				Toast.makeText(context, "请输入完整数据", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void startNewActivity() {
		BodyBean bean = new BodyBean();
		String gender = "";
		if (rbMale.isChecked()) {
			gender = "男";
		} else {
			gender = "女";
		}
		int age = Integer.parseInt(etAge.getText().toString());
		double height = Double.parseDouble(etHeight.getText().toString());
		double weight = Double.parseDouble(etWeight.getText().toString());
		bean.setGender(gender);
		bean.setAge(age);
		bean.setHeight(height);
		bean.setWeight(weight);
		Intent intent = new Intent(context, KnowYouselfResultActivity.class);
		intent.putExtra("body_bean", bean);
		context.startActivity(intent);
	}
}
