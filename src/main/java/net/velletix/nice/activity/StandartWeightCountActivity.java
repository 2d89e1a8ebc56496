/*
 * Collects gender and height for a standard-weight calculation, checks the height, and passes both
 * in a BodyBean to StandartWeightResultActivity.
 */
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

public class StandartWeightCountActivity extends Activity {

	private RadioButton rbMale;
	private EditText etHeight;
	private Context context = this;
	private BodyBean bean = new BodyBean();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.standart_weight_count_layout);
		initView();
	}
	
	private void initView(){
		rbMale = (RadioButton) findViewById(R.id.rb_male);
		etHeight = (EditText) findViewById(R.id.et_height);
		
	}
	
	public void doClick(View v){
		switch(v.getId()){
		case R.id.iv_back:
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.btn_confirm:
			// An empty field is rejected first. Otherwise the text must match HealthTools.DECIMAL
			// and lie between 120 and 220 inclusive: "170" passes, while "119.9" and "221" are
			// refused. Because || stops at the first true test, parseDouble runs only on text that
			// matched the pattern.
			if(etHeight.getText().toString().equals("")){
				Toast.makeText(context, "请输入完整数据", Toast.LENGTH_SHORT).show();
			}else
			if(!etHeight.getText().toString().matches(HealthTools.DECIMAL) || (Double.parseDouble(etHeight.getText().toString())< 120)|| (Double.parseDouble(etHeight.getText().toString())> 220)){
				Toast.makeText(context, "身高范围在120-220之间有效!", Toast.LENGTH_SHORT).show();
			}else{
				startNewActivity();
				
			}
			break;
		}
		
	}
	private void startNewActivity(){
		String gender = "";
		double height = 0;
		// Anything other than the male button being checked, including neither button checked, is
		// sent as "女".
		if(rbMale.isChecked()){
			gender = "男";
		}else{
			gender = "女";
		}
			
		height = Double.parseDouble(etHeight.getText().toString());
		bean.setGender(gender);
		bean.setHeight(height);
		Intent intent = new Intent(context,StandartWeightResultActivity.class);
		// The bean travels as an extra under "body_bean", the key StandartWeightResultActivity
		// reads back.
		intent.putExtra("body_bean", bean);
		startActivity(intent);
		
	}
}
