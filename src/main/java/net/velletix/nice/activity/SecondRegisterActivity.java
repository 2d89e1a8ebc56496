package net.velletix.nice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.velletix.nice.R;

/**
 * 个人资料
 */
public class SecondRegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_layout);
		((TextView) findViewById(R.id.tv_title)).setText("个人资料");
	}

	public void doClick(View view) {
		finish();
	}
}
