/*
 * Shows six background thumbnails in a grid. Tapping one saves its 1-based number through
 * PreferenUtil, shows a toast and closes the screen. The grid's adapter and click listener both
 * index the BACKGROUNDS array, so a thumbnail's grid position is also its index in that array.
 */
package net.velletix.nice.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import net.velletix.nice.R;
import net.velletix.nice.utils.PreferenUtil;

/**
 * 背景设置: 六张背景选一张, 存入 PreferenUtil (1..6)
 */
public class SelectBackgroundActivity extends BaseActivity {
	/**
	 * Order matters: grid position p is saved as background p + 1, so reordering or inserting
	 * entries changes which image a saved number refers to.
	 */
	private static final int[] BACKGROUNDS = { R.drawable.backgroud_1s, R.drawable.backgroud_2s,
			R.drawable.backgroud_3s, R.drawable.backgroud_4s, R.drawable.backgroud_5s, R.drawable.backgroud_6s };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_background_layout);
		GridView grid = (GridView) findViewById(R.id.gv_background);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return BACKGROUNDS.length;
			}

			public Object getItem(int position) {
				return BACKGROUNDS[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled view is reused only when it is an ImageView; otherwise a new one is
				// made.
				ImageView image = convertView instanceof ImageView ? (ImageView) convertView
						: new ImageView(SelectBackgroundActivity.this);
				image.setImageResource(BACKGROUNDS[position]);
				// Lets the ImageView resize its bounds to keep the drawable's aspect ratio.
				image.setAdjustViewBounds(true);
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Turns the 0-based position into the stored 1..6 range: the first thumbnail saves
				// 1 and the sixth saves 6.
				new PreferenUtil(SelectBackgroundActivity.this).setBackground(position + 1);
				Toast.makeText(SelectBackgroundActivity.this, "背景已更换", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/**
	 * Closes the screen without changing the saved background.
	 */
	public void doClick(View view) {
		finish();
	}
}
