/*
 * Shows a list of users handed over in the launching intent's "bookList" extra, and a tap on a row
 * flips that entry's check flag. onCreate also sends the device's JPush registration id with the
 * user's uid to ningmeng/savePushId and only logs the outcome. The next and tiaoguo views send
 * ningmeng/addDelfriend requests with type "1" through getCen: next for checked entries, tiaoguo
 * for every entry. Both then open HomeActivity and finish. Clicks on imageView fall to the default
 * branch and do nothing.
 */
package net.velletix.nice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import net.velletix.nice.R;
import net.velletix.nice.adapters.RecommendFragmentAdapter;
import net.velletix.nice.bean.FriendInfo;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAddActivity extends Activity implements View.OnClickListener {

	private ListView brisk_room;
	private RecommendFragmentAdapter adapter;
	/**
	 * The same entry objects are read by the row-click toggle and by onClick, so taps decide which
	 * entries next sends.
	 */
	private ArrayList<FriendInfo> moods;
	private TextView tiaoguo;
	private Button next;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_registeradd);
		tiaoguo = (TextView) this.findViewById(R.id.tiaoguo);
		tiaoguo.setOnClickListener(this);
		next = (Button) this.findViewById(R.id.next);
		next.setOnClickListener(this);
		imageView = (ImageView) this.findViewById(R.id.image);
		imageView.setOnClickListener(this);
		initView();
		getDynamic();

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		if (null == adapter) {
			adapter = new RecommendFragmentAdapter(this);
		}

		brisk_room = (ListView) findViewById(R.id.brisk_room);
		brisk_room.setAdapter(adapter);
		// The list comes only from the intent, and no request fetches it here. An intent without
		// "bookList" leaves moods null, and then neither button sends anything.
		moods = this.getIntent().getParcelableArrayListExtra("bookList");
		adapter.updateMoods(moods);
		brisk_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes moods directly, so the adapter rows must be in the same order
				// as the list.
				if (moods.get(position).isCheck()) {
					moods.get(position).setCheck(false);
				} else {
					moods.get(position).setCheck(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			if (moods != null) {
				// One request goes out per checked entry, and the activity finishes at once. Their
				// responses only reach the log in parseCen.
				for (FriendInfo friendInfo : moods) {
					if (friendInfo.isCheck()) {
						getCen(friendInfo.getId(), "1");
					}
				}
			};
			
			Intent intent2 = new Intent();
			intent2.setClass(RegisterAddActivity.this, HomeActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.tiaoguo:
			if (moods != null) {
				for (FriendInfo friendInfo : moods) {
					getCen(friendInfo.getId(), "1");
				}
			};		
			
			Intent intent3 = new Intent();
			intent3.setClass(RegisterAddActivity.this, HomeActivity.class);
			startActivity(intent3);
			finish();
			break;

		default:
			break;
		}
	}

	public RequestHandle getCen(String id, String type) {
		NiceUserInfo info = NiceUserInfo.getInstance();
		RequestParams params = new RequestParams();
		params.put("uid", info.getUId());
		params.put("item_id", id);
		params.put("type", type);
		
		String url = UrlHelper.getAbsoluteUrl("ningmeng/addDelfriend");
		return AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				parseCen(content);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {

			}

			@Override
			public void onFinish() {

				super.onFinish();
			}
		});
	}

	private void parseCen(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			// The code is read and discarded. A response without r_e throws here, before the log
			// call.
			jsonObject.getInt("r_e");

			Log.e("params", jsonObject.getString("r_c"));

		} catch (JSONException e) {

		}
	}
	/**
	 * Runs once from onCreate, and both the push id and the uid are logged. Success and failure
	 * change nothing on screen, and nothing is retried.
	 */
	public RequestHandle getDynamic() {
		NiceUserInfo info = NiceUserInfo.getInstance();
		String str =  JPushInterface.getRegistrationID(this);
		RequestParams params = new RequestParams();
		params.put("push_id", str);
		Log.e("str", "成功！" + str);
		params.put("uid", info.getUId());
		Log.e("info.getUId()", "成功！" + info.getUId());
		String url = UrlHelper.getAbsoluteUrl("ningmeng/savePushId");
		return AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("content", "成功！" + content);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				Log.e("", "失败！");
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
}
