/*
 * Collects height and weight, checks them against fixed ranges, and passes them in a BodyBean to
 * BmiResultActivity under the extra "body_bean". The back items close the screen.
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

public class BmiCountActivity extends Activity {

	private EditText etHeight, etWeight;
	private Context context = this;
	/**
	 * There is one bean per screen, and each valid confirm overwrites its height and weight before
	 * it is sent.
	 */
	private BodyBean bean = new BodyBean();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bmi_count_layout);
		initView();
	}

	private void initView() {
		etHeight = (EditText) findViewById(R.id.et_height);
		etWeight = (EditText) findViewById(R.id.et_weight);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_confirm:
			// Empty fields are caught first. Limits are inclusive: height 120–220 and weight
			// 30–200. Text that is not a number gets the range message.
			if (etHeight.getText().toString().equals("")
					|| etWeight.getText().toString().equals("")) {
				Toast.makeText(context, "您输入的内容不完整！", Toast.LENGTH_SHORT).show();
			} else if (!etHeight.getText().toString().matches(HealthTools.DECIMAL)
					|| Double.parseDouble(etHeight.getText().toString()) < 120
					|| Double.parseDouble(etHeight.getText().toString()) > 220) {
				// This is reached when the height fails DECIMAL or lies outside 120–220. The
				// pattern test comes first and || stops there, so parseDouble only sees text that
				// matched. Example: 119.5 lands here, but 220 does not.
				Toast.makeText(context, "身高范围在120-220之间有效!", Toast.LENGTH_SHORT).show();
			} else if (!etWeight.getText().toString().matches(HealthTools.DECIMAL)
					|| Double.parseDouble(etWeight.getText().toString()) < 30
					|| Double.parseDouble(etWeight.getText().toString()) > 200) {
				Toast.makeText(context, "体重范围在30-200之间有效!", Toast.LENGTH_SHORT).show();
			} else {
				startNewActivity();
			}
			break;
		}
	}
	private void startNewActivity(){
		// Parsing again cannot hit the empty case, since doClick calls this only after all checks
		// pass.
		double height = Double.parseDouble(etHeight.getText().toString());
		double weight = Double.parseDouble(etWeight.getText().toString());
		bean.setHeight(height);
		bean.setWeight(weight);
		Intent intent = new Intent(context, BmiResultActivity.class);
		// This compiles only because BodyBean is Serializable or Parcelable, the object types
		// putExtra accepts.
		intent.putExtra("body_bean", bean);
		startActivity(intent);
	}

}
