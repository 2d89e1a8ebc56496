package net.velletix.nice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.velletix.nice.R;

/**
 * 燃脂心率
 */
public class BurnWeightResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_layout);
		((TextView) findViewById(R.id.tv_title)).setText("燃脂心率");
	}

	public void doClick(View view) {
		finish();
	}
}
