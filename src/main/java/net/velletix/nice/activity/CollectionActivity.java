/*
 * Reuses BookCollectActivity's list by setting its keyword extra to "收藏".
 */
package net.velletix.nice.activity;

import android.os.Bundle;

/**
 * 我的收藏: 即关键字为"收藏"的宝典列表
 */
public class CollectionActivity extends BookCollectActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the keyword is already in the intent when the parent's
		// onCreate runs.
		getIntent().putExtra("keyword", "收藏");
		super.onCreate(savedInstanceState);
	}
}
