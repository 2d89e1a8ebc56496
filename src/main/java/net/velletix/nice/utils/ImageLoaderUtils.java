/*
 * Lazily creates one shared holder of four Universal Image Loader display configurations, and
 * forwards each display call to the global ImageLoader with one of them. Two of the configurations
 * cache in memory and on disk. The two head variants show the default head drawable while loading,
 * for an empty URI and on failure.
 */
package net.velletix.nice.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.velletix.nice.R;

/**
 * 图片加载, 交给 Universal Image Loader; 由 NiceApplication 初始化
 */
public class ImageLoaderUtils {
	private static ImageLoaderUtils instance;
	private DisplayImageOptions cacheOptions, noCacheOptions, headOptions, headNoCacheOptions;

	private ImageLoaderUtils() {
		cacheOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// Builder defaults apply: no placeholder images, and no caching, since caching is off
		// unless it is requested.
		noCacheOptions = new DisplayImageOptions.Builder().build();
		headOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head_pic)
				.showImageForEmptyUri(R.drawable.default_head_pic).showImageOnFail(R.drawable.default_head_pic)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// cloneFrom keeps headOptions' placeholder drawables, then both caches are switched off.
		headNoCacheOptions = new DisplayImageOptions.Builder().cloneFrom(headOptions)
				.cacheInMemory(false).cacheOnDisk(false).build();
	}

	/**
	 * Synchronized, so concurrent first calls still build only one instance.
	 */
	public static synchronized ImageLoaderUtils getInstance() {
		if (instance == null) {
			instance = new ImageLoaderUtils();
		}
		return instance;
	}

	public void displayImage(String url, ImageView imageView) {
		// Uses the same cacheOptions as displayImageWithCache, so the two methods behave the same.
		ImageLoader.getInstance().displayImage(url, imageView, cacheOptions);
	}

	public void displayImageWithCache(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, cacheOptions);
	}

	public void displayImageWithOutCache(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, noCacheOptions);
	}

	public void displayUserHeadPic(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, headOptions);
	}

	public void displayUserHeadPicWithOutCache(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, headNoCacheOptions);
	}
}
