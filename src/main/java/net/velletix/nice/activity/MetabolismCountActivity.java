/*
 * Basal metabolism calculator: reads sex, age, height and weight, checks them in order, and writes
 * the text from HealthTools.countMetabolism into the result view. Only the first failing check is
 * reported, as a toast. Any click other than confirm closes the screen.
 */
package net.velletix.nice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import net.velletix.nice.R;
import net.velletix.nice.utils.HealthTools;

/**
 * 基础代谢: 性别, 年龄, 身高, 体重, 范围同"了解自己"
 */
public class MetabolismCountActivity extends Activity {
	private RadioButton rbMale;
	private EditText etAge, etHeight, etWeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.metabolism_count_layout);
		rbMale = (RadioButton) findViewById(R.id.rb_male);
		etAge = (EditText) findViewById(R.id.et_age);
		etHeight = (EditText) findViewById(R.id.et_height);
		etWeight = (EditText) findViewById(R.id.et_weight);
	}

	public void doClick(View v) {
		if (v.getId() != R.id.btn_confirm) {
			finish();
			return;
		}
		// Raw, untrimmed text; this class extends Activity directly and does not use
		// BaseActivity's trimming helper.
		String age = etAge.getText().toString();
		String height = etHeight.getText().toString();
		String weight = etWeight.getText().toString();
		String message = null;
		// Empty fields are checked first, so the range checks below always see some text.
		if ("".equals(age) || "".equals(height) || "".equals(weight)) {
			message = "请输入完整数据";
		} else if (!age.matches(HealthTools.WHOLE) || Integer.parseInt(age) < 19 || Integer.parseInt(age) > 45) {
			message = "年龄范围在19-45之间有效!";
		} else if (!height.matches(HealthTools.DECIMAL) || Double.parseDouble(height) < 120 || Double.parseDouble(height) > 220) {
			message = "身高范围在120-220之间有效!";
		} else if (!weight.matches(HealthTools.DECIMAL) || Double.parseDouble(weight) < 30 || Double.parseDouble(weight) > 200) {
			message = "体重范围在30-200之间有效!";
		}
		// A null message means every check passed.
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			return;
		}
		((TextView) findViewById(R.id.tv_metabolism_result)).setText(HealthTools.countMetabolism(
				rbMale.isChecked() ? "男" : "女", Integer.parseInt(age), Double.parseDouble(height),
				Double.parseDouble(weight)));
	}
}
