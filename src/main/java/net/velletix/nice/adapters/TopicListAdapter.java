/*
 * Shows each topic's content text in the platform's single-line list row.
 */
package net.velletix.nice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.velletix.nice.bean.TopicBean;

/**
 * 话题列表
 */
public class TopicListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TopicBean> topics = new ArrayList<TopicBean>();

	public TopicListAdapter(Context context) {
		this.context = context;
	}

	public void updatelist(ArrayList<TopicBean> topics) {
		// Stores the caller's list itself, so later changes to it appear after the next
		// notifyDataSetChanged.
		this.topics = topics;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public TopicBean getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// simple_list_item_1 has a TextView as its root, so the row can be cast straight to
			// TextView.
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(topics.get(position).getContent());
		return convertView;
	}
}
