/*
 * Shows every topic in one category. The category id and title arrive as the "id" and "name"
 * extras. getTopics fetches the list with a signed GET and appends each parsed item to topics,
 * which the adapter reads directly. Tapping a row opens RoomTopicActivity with that topic's tag as
 * topicName. The list stays empty until the response arrives and notifyDataSetChanged redraws it.
 */
package net.velletix.nice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import net.velletix.nice.R;
import net.velletix.nice.bean.objectInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.ImageLoaderUtils;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;

/**
 * 更多话题: 一个分类("id", 标题"name")的全部话题(ningmeng/tagList), 点一行进入该话题
 */
public class MoresubjectActivity extends BaseActivity {
	/**
	 * Only appended to, never cleared; getTopics runs once per onCreate.
	 */
	private List<objectInfo> topics = new ArrayList<objectInfo>();
	/**
	 * Kept as a field so the response handler can call notifyDataSetChanged.
	 */
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_subject_layout);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
		ListView list = (ListView) findViewById(R.id.lv_more_subject);
		adapter = new BaseAdapter() {
			public int getCount() {
				return topics.size();
			}

			public Object getItem(int position) {
				return topics.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			// Recycled rows get all three fields set again on each bind, so no stale text or image
			// stays.
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(MoresubjectActivity.this).inflate(R.layout.kernel_adapter_layout, null);
				}
				objectInfo topic = topics.get(position);
				((TextView) convertView.findViewById(R.id.room_comment_adapter_name)).setText(topic.getTag());
				((TextView) convertView.findViewById(R.id.room_comment_adapter_content)).setText(topic.getDesc());
				ImageLoaderUtils.getInstance().displayUserHeadPic(topic.getImage(),
						(ImageView) convertView.findViewById(R.id.room_comment_adapter_header_img));
				return convertView;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MoresubjectActivity.this, RoomTopicActivity.class);
				// Only the tag string goes to the next screen; cate_id, desc and image are not
				// passed.
				intent.putExtra("topicName", topics.get(position).getTag());
				startActivity(intent);
			}
		});
		getTopics();
	}

	public void doClick(View view) {
		finish();
	}

	private void getTopics() {
		RequestParams params = new RequestParams();
		// cate_id comes from the "id" extra, and sign from MD5Utils.getSign.
		params.put("cate_id", getIntent().getStringExtra("id"));
		params.put("sign", MD5Utils.getSign());
		AsyncHttpRequestUtil.get(UrlHelper.getAbsoluteUrl(UrlHelper.TAG_LIST), params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showProgress();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// Any code other than 200000 shows r_c as the error text and leaves the list
					// unchanged.
					if (json.getInt("r_e") != 200000) {
						Toast.makeText(MoresubjectActivity.this, json.getString("r_c"), Toast.LENGTH_SHORT).show();
						return;
					}
					JSONArray array = json.getJSONArray("r_c");
					// Each item needs all four string fields; a missing one jumps to the
					// parse-error toast, while items already added stay in topics without a
					// redraw.
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						objectInfo info = new objectInfo();
						info.setCate_id(object.getString("cate_id"));
						info.setTag(object.getString("tag"));
						info.setDesc(object.getString("desc"));
						info.setImage(object.getString("image"));
						topics.add(info);
					}
					// One redraw after the whole array has been parsed.
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					Toast.makeText(MoresubjectActivity.this, "json数据解析错误！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				Toast.makeText(MoresubjectActivity.this, "网络不给力...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				// Dismisses the dialog opened in onStart, whatever the outcome.
				hideProgress();
			}
		});
	}
}
