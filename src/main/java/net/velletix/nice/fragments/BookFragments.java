/*
 * Shows a search box and a list of book categories, and both open BookCollectActivity with the
 * chosen text passed as the "keyword" extra. Pressing the button sends the typed text, while
 * tapping a category sends that row's adapter item, so both paths reach the same screen with the
 * same extra name.
 */
package net.velletix.nice.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import net.velletix.nice.R;
import net.velletix.nice.activity.BookCollectActivity;
import net.velletix.nice.adapters.BookFragmentAdapter2;

/**
 * @Description 我的书架主页面
 */
public class BookFragments extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	private View mRootView;
	private Context mContext;
	private BookFragmentAdapter2 adapter;
	private EditText etKey;
	private Button btSearch;
	private ListView lvBookTypes;
	
	@Override
	public void onAttach(Activity activity) {
		// Kept so the adapter, the toasts and the search launches have a Context; onAttach runs
		// before onCreateView, so it is set before initView needs it.
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.book_fragment_layout, null);
		initView();
		return mRootView;
	}
	// 界面重绘
	@Override
	public void onResume() {
		super.onResume();
	}
	// 初始化视图
	private void initView() {
		// The adapter is created once and reused, so when the view is inflated again the new
		// ListView gets the same adapter instance.
		if(adapter == null) adapter = new BookFragmentAdapter2(mContext);
		lvBookTypes = (ListView) mRootView.findViewById(R.id.lv_book_types);
		lvBookTypes.setAdapter(adapter);
		lvBookTypes.setOnItemClickListener(this);
		etKey = (EditText) mRootView.findViewById(R.id.book_fragment_head_et);
		btSearch = (Button) mRootView.findViewById(R.id.book_fragment_head_btn);
		btSearch.setOnClickListener(this);
	}
	
	// 设置点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_fragment_head_btn:
			// The text is sent exactly as typed, with no trimming, so a keyword made only of
			// spaces still starts a search.
			String content = etKey.getText().toString();
			if(!content.equals("") && content!= null){
	    	    Intent search = new Intent(mContext, BookCollectActivity.class);
	    	    search.putExtra("keyword", content);
	    	    mContext.startActivity(search);
			}else{
				Toast.makeText(mContext, "关键字不能为空！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	//书籍分类上的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获取关键字
		String content = adapter.getItem(position);
		// 启动界面，传递数据
		Intent search = new Intent(mContext, BookCollectActivity.class);
	    // The row's item, read as a String, becomes the same "keyword" extra that the search
	    // button sends.
	    search.putExtra("keyword", content);
	    mContext.startActivity(search);
	}
}
