/*
 * Backs a list of book articles and binds each BookBean's title, summary, view count, time and
 * image into a row, reusing recycled rows. append adds a page of items to the end, and updatelist
 * replaces the whole contents with a copy. Both tell the list to redraw.
 */
package net.velletix.nice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.bean.BookBean;
import net.velletix.nice.utils.ImageLoaderUtils;

/**
 * 宝典文章列表: 图片, 标题, 摘要, 浏览数, 时间
 */
public class BookFragmentAdapter extends BaseAdapter {
	private Context context;
	private List<BookBean> books = new ArrayList<BookBean>();

	public BookFragmentAdapter(Context context) {
		this.context = context;
	}

	public void append(List<BookBean> beans) {
		// Existing rows are kept, so each call extends the list, for example 20 items plus 20 more
		// gives 40.
		books.addAll(beans);
		notifyDataSetChanged();
	}

	public void updatelist(List<BookBean> beans) {
		// Takes a copy, so later changes to the caller's list do not reach the adapter.
		books = new ArrayList<BookBean>(beans);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public BookBean getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when none is recycled; otherwise every view in the recycled
			// row is overwritten below.
			convertView = LayoutInflater.from(context).inflate(R.layout.book_fragment_adapter_layout, null);
		}
		BookBean book = books.get(position);
		((TextView) convertView.findViewById(R.id.tv_book_title)).setText(book.getTitle());
		((TextView) convertView.findViewById(R.id.tv_book_summary)).setText(book.getSummary());
		((TextView) convertView.findViewById(R.id.tv_book_view_num)).setText("浏览 " + book.getViewNum());
		((TextView) convertView.findViewById(R.id.tv_book_time)).setText(book.getTime());
		// link holds the article's image address; the image is loaded through the shared cached
		// loader into the row's picture.
		ImageLoaderUtils.getInstance().displayImageWithCache(book.getLink(),
				(ImageView) convertView.findViewById(R.id.iv_book_pic));
		return convertView;
	}
}
