/*
 * Lists food search results and binds each FoodBean's name, energy text and picture into a row,
 * reusing recycled rows. The rows only grow: appendData adds to the end and nothing in the class
 * removes entries.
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

import net.velletix.nice.R;
import net.velletix.nice.bean.FoodBean;
import net.velletix.nice.utils.ImageLoaderUtils;

/**
 * 食物搜索结果: 图片, 名称, 热量
 */
public class FoodListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FoodBean> foods = new ArrayList<FoodBean>();

	public FoodListAdapter(Context context) {
		this.context = context;
	}

	public void appendData(ArrayList<FoodBean> foods) {
		// Copies the given items into the adapter's own list, so appending 10 to 10 existing gives
		// 20 rows.
		this.foods.addAll(foods);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return foods.size();
	}

	@Override
	public FoodBean getItem(int position) {
		return foods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when none is recycled; otherwise its views are overwritten.
			convertView = LayoutInflater.from(context).inflate(R.layout.food_list_item_layout, null);
		}
		FoodBean food = foods.get(position);
		((TextView) convertView.findViewById(R.id.tv_food_name)).setText(food.getFoodName());
		((TextView) convertView.findViewById(R.id.tv_food_energy)).setText(food.getFoodEnergy());
		// Loads the food picture through the shared cached loader into the row's image view.
		ImageLoaderUtils.getInstance().displayImageWithCache(food.getFoodPic(),
				(ImageView) convertView.findViewById(R.id.iv_food_pic));
		return convertView;
	}
}
