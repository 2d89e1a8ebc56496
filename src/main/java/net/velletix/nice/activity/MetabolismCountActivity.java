package net.velletix.nice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.velletix.nice.R;

/**
 * 基础代谢
 */
public class MetabolismCountActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_layout);
		((TextView) findViewById(R.id.tv_title)).setText("基础代谢");
	}

	public void doClick(View view) {
		finish();
	}
}
