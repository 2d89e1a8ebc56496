/*
 * Supplies a list or grid with one row per book type, showing each name from
 * NiceConstants.bookTypes beside the drawable at the same index in NiceConstants.bookTypesImage.
 * Each row is inflated once, and later binds reuse its views through a ViewHolder kept in the
 * view's tag.
 */
package net.velletix.nice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.velletix.nice.R;
import net.velletix.nice.utils.NiceConstants;

public class BookFragmentAdapter2 extends BaseAdapter {
	private Context context;
	/**
	 * Both arrays are read at the same position, so bookTypesImage must be at least as long as
	 * bookTypes, which alone sets the row count.
	 */
	private String[] bookTypes = NiceConstants.bookTypes;
	private Integer[] bookTypesImage = NiceConstants.bookTypesImage;

	public BookFragmentAdapter2(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return bookTypes.length;
	}

	@Override
	public String getItem(int position) {
		return bookTypes[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.book_fragment_adapter_layout2, null);
			holder.tvBookType = (TextView) convertView.findViewById(R.id.tv_book_type);
			holder.ivBookType = (ImageView) convertView.findViewById(R.id.iv_book_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvBookType.setText(bookTypes[position]);
		// The drawable is set as the view's background, not as its image source.
		holder.ivBookType.setBackgroundResource(bookTypesImage[position]);
		return convertView;
	}

	class ViewHolder {
		TextView tvBookType;
		ImageView ivBookType;
	}

}
