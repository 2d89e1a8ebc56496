/*
 * Opens the BookCollectActivity list with keyword 成功故事, which is put on the intent before the
 * parent's onCreate runs.
 */
package net.velletix.nice.activity;

import android.os.Bundle;

/**
 * 成功故事: 宝典中"成功故事"类的文章列表
 */
public class SuccesStoryActivity extends BookCollectActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("keyword", "成功故事");
		super.onCreate(savedInstanceState);
	}
}
