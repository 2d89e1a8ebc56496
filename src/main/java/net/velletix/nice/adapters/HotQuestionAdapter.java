/*
 * Shows hot question titles in a list, one text row per QuestionBean. The list starts empty, so
 * getCount is zero before data arrives, and appendData swaps in the caller's list and triggers a
 * redraw.
 */
package net.velletix.nice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.velletix.nice.R;
import net.velletix.nice.bean.QuestionBean;

/**
 * 
 * ClassName: HotQuestionAdapter
 * function: 热门问题列表适配器
 *
 */
public class HotQuestionAdapter extends BaseAdapter{

	private ArrayList<QuestionBean> hotQuestions;
	private Context context;
	public HotQuestionAdapter(Context context){
		hotQuestions = new ArrayList<QuestionBean>();
		this.context = context;
	}
	/**
	 * Replaces the current list with the given one rather than adding to it. The caller's list
	 * object is used directly.
	 */
	public void appendData(ArrayList<QuestionBean> questions){
		hotQuestions = questions;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return hotQuestions.size();
	}

	@Override
	public QuestionBean getItem(int position) {
		return hotQuestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row needs findViewById; a recycled row brings its holder in its
		// tag.
		if(view == null){
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.question_list_item_layout, null);
			holder.tvHotQuestion = (TextView) view.findViewById(R.id.tv_hot_question);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		holder.tvHotQuestion.setText(hotQuestions.get(position).getQuestion_title());
		
		return view;
	}


	private class ViewHolder{
		TextView tvHotQuestion;
	}
}
