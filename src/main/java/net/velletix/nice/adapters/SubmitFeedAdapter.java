/*
 * Shows chat-style Message rows, choosing a layout per row by sender. Entries whose username
 * equals a fixed name use the sayin layout and its text view, while all others use sayout. The
 * list starts empty and is replaced by updatelist or extended by append, each followed by
 * notifyDataSetChanged.
 */
package net.velletix.nice.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.bean.Message;

public class SubmitFeedAdapter extends BaseAdapter{
	
	private Context context;
	public List<Message> list;
	public SubmitFeedAdapter(Context context) {
		this.context = context;
		list = new ArrayList<Message>();
	}
	
	class ViewHolder {

		public TextView username;
		public TextView Content;
	}
	
   public void updatelist(List<Message> list) {
      this.list = list;
      notifyDataSetChanged();
   }
	
	/**
	 * New messages go first and earlier ones after, so [a, b] followed by append([c]) gives [c, a,
	 * b]. The passed list becomes the adapter's list.
	 */
	public void append(List<Message> list){
	   
	   List<Message> to_append = new ArrayList<Message>();
	   to_append  = this.list;
	   this.list = list;
	   this.list.addAll(to_append);
	   notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (list != null && !list.isEmpty()) ? list.size() : 0;
	}

	@Override
	public Message getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Message bean = list.get(position);
		ViewHolder holder;
		
		if (bean.getUsername().equals("柠檬客服")) {
			
			// A fresh view is inflated on every call rather than reusing convertView, so each row
			// always gets the layout for its sender.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sayin, null);
			holder.Content = (TextView) convertView
					.findViewById(R.id.chatlist_text_other);

		} else {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sayout, null);
			holder.Content = (TextView) convertView
					.findViewById(R.id.chatlist_text_me);
		}
		 holder.Content.setText(bean.getContent());
		 return convertView;
	}
}
