/*
 * Full-screen image viewer: loads the URL from the "big_pic" extra into a zoomable PhotoView
 * through ImageLoaderUtils, and closes when the view is tapped.
 */
package net.velletix.nice.activity;

import android.os.Bundle;
import android.view.View;

import net.velletix.nice.R;
import net.velletix.nice.utils.ImageLoaderUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看大图("big_pic"), 可缩放, 轻点返回
 */
public class PhotoViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view_layout);
		PhotoView photo = (PhotoView) findViewById(R.id.pv_big_pic);
		ImageLoaderUtils.getInstance().displayImage(getIntent().getStringExtra("big_pic"), photo);
		// A tap anywhere on the view closes the screen, not only a tap on the picture.
		photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
	}
}
