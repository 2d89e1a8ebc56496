/*
 * Feeds a Gallery with ImageViews whose bitmaps come from the shared cache in KernelFragments,
 * keyed by picture URL. For each item it builds, it tells that fragment the picture index so the
 * fragment can update its position dots. An endless count combined with modulo indexing makes the
 * gallery appear to loop. When a bitmap is missing, the cached placeholder is shown instead.
 */
package net.velletix.nice.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

import net.velletix.nice.fragments.KernelFragments;

/**
 * 轮播图的适配器: 图片取自 KernelFragments.imagesCache, 未下载时显示占位图; 无限循环
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private KernelFragments fragment;
	private List<String> picUrls;

	public ImageAdapter(Context context, KernelFragments fragment, List<String> picUrls) {
		this.context = context;
		this.fragment = fragment;
		this.picUrls = picUrls;
	}

	@Override
	public int getCount() {
		// With no URLs there is a single item, the placeholder. Otherwise there are
		// Integer.MAX_VALUE positions, and getView maps each one back to a real picture.
		return picUrls == null || picUrls.isEmpty() ? 1 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(context);
		Bitmap bitmap = null;
		if (picUrls != null && !picUrls.isEmpty()) {
			// Modulo folds the endless positions onto the list. For example, with 3 URLs, position
			// 7 gives index 1.
			int index = position % picUrls.size();
			bitmap = KernelFragments.imagesCache.get(picUrls.get(index));
			fragment.changePointView(index);
		}
		if (bitmap == null) {
			bitmap = KernelFragments.imagesCache.get("background_non_load");
		}
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}
}
