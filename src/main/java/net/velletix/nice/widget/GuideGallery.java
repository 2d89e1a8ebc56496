/*
 * Subclasses Gallery and adds only the inflation constructor, so layouts can declare it by class
 * name.
 */
package net.velletix.nice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 话题页轮播图
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
