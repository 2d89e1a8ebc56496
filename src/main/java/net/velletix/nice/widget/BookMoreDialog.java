/*
 * Shows a dimmed, semi-transparent grid dialog. Tapping a cell opens BookCollectActivity with a
 * "keyword" extra chosen by the cell's position, then closes the dialog, and the close image just
 * dismisses it. The window is set up in the constructor, while the views, adapter and shared
 * Intent are created in onCreate, so clicks rely on onCreate having run.
 */
package net.velletix.nice.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import net.velletix.nice.R;
import net.velletix.nice.activity.BookCollectActivity;
import net.velletix.nice.adapters.BookMoreAdapter;

public class BookMoreDialog extends AlertDialog implements  AdapterView.OnItemClickListener, View.OnClickListener{

	private Context context;
	private GridView gridView;
	private BookMoreAdapter adapter;
	private ImageView img;
	/**
	 * Created once in onCreate and reused, so each tap overwrites the same "keyword" extra.
	 */
	private Intent intent;
	public BookMoreDialog(Context context) {
		super(context);
		this.context=context;
		setInit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_more_layout);
		adapter=new BookMoreAdapter(context);
		gridView=(GridView)findViewById(R.id.book_more_girdview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		img=(ImageView)findViewById(R.id.close);
		img.setOnClickListener(this);
		intent=new Intent();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 to 8 map to fixed keywords. Any other position adds no extra, so the Intent
		// keeps the keyword from an earlier tap, or has none.
		switch (position) {
		case 0:
			intent.putExtra("keyword", "瘦脸");
			break;
		case 1:
			intent.putExtra("keyword", "瘦肚子");
			break;
		case 2:
			intent.putExtra("keyword", "瘦手臂");
			break;
		case 3:
			intent.putExtra("keyword", "瘦腿");
			break;
		case 4:
			intent.putExtra("keyword", "瘦腰");
			break;
		case 5:
			intent.putExtra("keyword", "饮食");
			break;
		case 6:
			intent.putExtra("keyword", "运动");
			break;
		case 7:
			intent.putExtra("keyword", "中医");
			break;
		case 8:
			intent.putExtra("keyword", "西医");
			break;		
		}
		intent.setClass(context, BookCollectActivity.class);
		context.startActivity(intent);
		this.dismiss();
	}	
	/**
	 * Runs from the constructor: alpha 0.8 makes the window 80% opaque, content behind is dimmed,
	 * and an outside touch does not cancel.
	 */
	private void setInit() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.8f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}
}
