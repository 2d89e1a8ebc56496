package net.velletix.nice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.velletix.nice.R;

/**
 * 更多话题
 */
public class MoresubjectActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_layout);
		((TextView) findViewById(R.id.tv_title)).setText("更多话题");
	}

	public void doClick(View view) {
		finish();
	}
}
