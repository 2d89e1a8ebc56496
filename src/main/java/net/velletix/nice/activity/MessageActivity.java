package net.velletix.nice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.velletix.nice.R;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_layout);
		((TextView) findViewById(R.id.tv_title)).setText("消息");
	}

	public void doClick(View view) {
		finish();
	}
}
