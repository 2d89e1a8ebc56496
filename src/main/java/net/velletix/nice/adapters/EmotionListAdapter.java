/*
 * Supplies a grid of emotion images from an array of drawable resource IDs, one ImageView per
 * entry. The array reference is stored as given.
 */
package net.velletix.nice.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 表情网格, 位置即表情编号
 */
public class EmotionListAdapter extends BaseAdapter {
	private Context context;
	private Integer[] emotions;

	public EmotionListAdapter(Context context, Integer[] emotions) {
		this.context = context;
		this.emotions = emotions;
	}

	@Override
	public int getCount() {
		return emotions.length;
	}

	@Override
	public Integer getItem(int position) {
		// Returns the drawable resource ID; the position itself is the emotion number.
		return emotions[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(context);
		imageView.setImageResource(emotions[position]);
		return imageView;
	}
}
