/*
 * Topic picker that fetches recent and hot topics once from onCreate and shows them in two lists.
 * parseResult fills one TopicBean list per ListView and hands it to that list's adapter. Tapping a
 * row returns that topic as "#tag#" under "choosedTopic" with RESULT_OK, then finishes. Each bean
 * list must stay in step with what its adapter shows, because onItemClick indexes the bean list by
 * row position.
 */
package net.velletix.nice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import net.velletix.nice.R;
import net.velletix.nice.adapters.TopicListAdapter;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.bean.TopicBean;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择话题页
 * 
 */
public class TopicListActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private static final String LOG_TAG = "TopicListActivity";

	/**
	 * Holds this activity for the adapters and toasts.
	 */
	private Context context = this;

	private ListView lvLatelyTopics, lvHotTopics;
	private TopicListAdapter adapterLatelyTopics, adapterHotTopics;

	/**
	 * onItemClick reads these lists by position, so their order must match the rows each adapter
	 * displays.
	 */
	private ArrayList<TopicBean> alLatelyTopicBeans = new ArrayList<TopicBean>();
	private ArrayList<TopicBean> alHotTopicBeans = new ArrayList<TopicBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_list_activity_layout);

		lvLatelyTopics = (ListView) findViewById(R.id.lv_recent_topic);
		lvHotTopics = (ListView) findViewById(R.id.lv_hot_topics);

		adapterLatelyTopics = new TopicListAdapter(context);
		adapterHotTopics = new TopicListAdapter(context);

		lvLatelyTopics.setAdapter(adapterLatelyTopics);
		lvHotTopics.setAdapter(adapterHotTopics);

		lvLatelyTopics.setOnItemClickListener(this);
		lvHotTopics.setOnItemClickListener(this);

		getTopics();
	}

	/**
	 * 获取话题列表
	 */
	private void getTopics()
	{
		RequestParams params = new RequestParams();
		// Sends a signature from MD5Utils alongside the user id.
		params.put("sign", MD5Utils.getSign());
		params.put("uid", NiceUserInfo.getInstance().getUId());
		String url = UrlHelper
				.getAbsoluteUrl("ningmeng/gettopic");
		LogUtil.i(LOG_TAG, "url:" + url);
		AsyncHttpRequestUtil.get(url, params,
				new AsyncHttpResponseHandler()
				{
					@Override
					public void onStart()
					{
						LogUtil.i(LOG_TAG, "onStart()");
						showProgress();
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content)
					{
						LogUtil.i(LOG_TAG, "onSuccess():" + content);
						// Parses the reply and fills the lists before hiding the progress
						// indicator.
						parseResult(content);
						hideProgress();
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content)
					{
						LogUtil.i(LOG_TAG, "onFailure():" + error.getMessage());
						hideProgress();
						Toast.makeText(TopicListActivity.this, "网络不给力...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish()
					{
						super.onFinish();
						LogUtil.i(LOG_TAG, "onFinish()");
					}
				});
	}

	/**
	 * If r_e is not 200000, r_c is shown as a toast. Otherwise r_c is read as an object holding
	 * the optional "lately" and "hot" arrays. getString succeeds on either form, because Android's
	 * JSONObject coerces an object value to its JSON text.
	 */
	private void parseResult(String result)
	{
		try
		{
			JSONObject jObject = new JSONObject(result);
			int rCode = jObject.getInt("r_e");
			String rContent = jObject.getString("r_c");
			if (rCode != 200000)
			{
				// 服务器返回错误信息
				Toast.makeText(context, rContent, Toast.LENGTH_SHORT).show();
			}
			else
			{
				JSONObject jContent = jObject
						.getJSONObject("r_c");

				// Each array is looked up in its own try, so a missing "lately" or "hot" key hides
				// only that list instead of aborting the parse.
				JSONArray jArrayLately = null;
				try
				{
					jArrayLately = jContent
							.getJSONArray("lately");
				}
				catch (JSONException e)
				{
					jArrayLately = null;
				}
				
				JSONArray jArrayHot = null;
				try
				{
					jArrayHot = jContent
							.getJSONArray("hot");
					Log.i(LOG_TAG, "热点话题1：" + jArrayHot.toString());
				}
				catch (JSONException e)
				{
					jArrayHot = null;
				}
				// A missing or empty array hides its ListView with GONE, so it takes no space in
				// the layout.
				if (jArrayLately == null || jArrayLately.length() == 0)
				{
					lvLatelyTopics.setVisibility(View.GONE);
				}
				else
				{
					lvLatelyTopics.setVisibility(View.VISIBLE);
					
					// Each tag is wrapped in hashes; for example, tag "run" becomes "#run#". Beans
					// are appended and never cleared, which holds up because getTopics runs only
					// once from onCreate.
					for (int i =  0; i <jArrayLately.length(); i++)
					{
						JSONObject object = (JSONObject) jArrayLately.get(i);
						TopicBean bean = new TopicBean();
						bean.setContent("#"+object.getString("tag")+"#");
						alLatelyTopicBeans.add(bean);
					}
					adapterLatelyTopics.updatelist(alLatelyTopicBeans);
				}
				if (jArrayHot == null || jArrayHot.length() == 0)
				{
					lvHotTopics.setVisibility(View.GONE);
				}
				else
				{
					lvHotTopics.setVisibility(View.VISIBLE);

					for (int i = 0; i < jArrayHot.length(); i++)
					{
						JSONObject object = (JSONObject) jArrayHot.get(i);
						TopicBean bean = new TopicBean();
						bean.setContent("#"+object.getString("tag")+"#");
						alHotTopicBeans.add(bean);
						Log.i(LOG_TAG, "热点话题详情："+alHotTopicBeans.get(i).getContent());
					}
					adapterHotTopics.updatelist(alHotTopicBeans);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Both back views close the screen without setting a result.
	 */
	public void doClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iv_choose_topic_back:
		case R.id.tv_choose_topic_back:
			finish();
			break;
		}
	}

	/**
	 * The parent ListView's id chooses the bean list, and position indexes it. The chosen topic
	 * goes back to the caller through setResult before finishing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		switch (parent.getId())
		{
		case R.id.lv_recent_topic:
			String chooseLatelyTopic = alLatelyTopicBeans.get(position)
					.getContent();
			Intent intent = new Intent();
			intent.putExtra("choosedTopic", chooseLatelyTopic);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.lv_hot_topics:
			String chooseHotTopic = alHotTopicBeans.get(position).getContent();

			Intent intent1 = new Intent();
			intent1.putExtra("choosedTopic", chooseHotTopic);
			setResult(RESULT_OK, intent1);
			finish();
			break;
		}
	}
}
