/*
 * Shows the emotion entries from NiceConstants.emotions in a grid and hands the tapped position
 * back to the activity that opened it. onCreate inflates the layout and calls initView, which
 * binds an EmotionListAdapter and registers this activity as the grid's click listener.
 * onItemClick then sets RESULT_OK with the position and closes the screen.
 */
package net.velletix.nice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import net.velletix.nice.R;
import net.velletix.nice.adapters.EmotionListAdapter;
import net.velletix.nice.utils.NiceConstants;

public class EmotionListActivity extends Activity implements android.widget.AdapterView.OnItemClickListener {
	
	private GridView gvEmotions;
	private EmotionListAdapter adapter;
	private Context context = this;
	private Integer[] emotions = NiceConstants.emotions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emotion_list_activity);
		initView();
	}

	private void initView() {
		// The adapter is only null on the first initView call for this instance.
		if(adapter == null){
			adapter = new EmotionListAdapter(context, emotions);
		}
		gvEmotions = (GridView) findViewById(R.id.gv_emotion_list);
		gvEmotions.setAdapter(adapter);
		gvEmotions.setOnItemClickListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The extra holds the grid position, not the Integer stored at that index, so the caller
		// must index the same emotions array to get the chosen entry.
		intent.putExtra("choosedEmotion", position);
		EmotionListActivity.this.setResult(RESULT_OK, intent);
		EmotionListActivity.this.finish();
	}

}
