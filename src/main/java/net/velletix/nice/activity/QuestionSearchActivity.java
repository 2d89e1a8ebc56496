/*
 * Entry screen for questions. onCreate loads a list of hot questions with a GET request that
 * carries only a sign, parses the reply into hotQuestions and hands that list to the adapter.
 * doClick branches on the view id. The search button opens QuestionListActivity with the non-empty
 * keyword under "search_keyword", and the post area opens QuestionPoseActivity. Tapping a hot
 * question opens QuestionDetailActivity with the bean at that row.
 */
package net.velletix.nice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import net.velletix.nice.R;
import net.velletix.nice.adapters.HotQuestionAdapter;
import net.velletix.nice.bean.QuestionBean;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionSearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private EditText etSearchQuestion;
	private ListView lvHotQuestions;
	private HotQuestionAdapter adapter;

	private Context context = this;
	private String LOG = "QuestionSearchActivity";
	/**
	 * onItemClick indexes this list by row position, so it relies on the adapter showing the same
	 * order.
	 */
	private ArrayList<QuestionBean> hotQuestions = new ArrayList<QuestionBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questions_search_layout);
		initView();
		getHotQuestion();
	}

	private void initView() {
		// The adapter is created only when absent, so a second call to initView would reattach the
		// existing adapter and its data instead of an empty one.
		if (adapter == null) {
			adapter = new HotQuestionAdapter(context);
		}

		etSearchQuestion = (EditText) findViewById(R.id.et_search_question);

		lvHotQuestions = (ListView) findViewById(R.id.lv_hot_questions);
		lvHotQuestions.setAdapter(adapter);
		lvHotQuestions.setOnItemClickListener(this);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_post_question:
			Intent postQuestionIntent = new Intent(context,
					QuestionPoseActivity.class);
			startActivity(postQuestionIntent);
			break;
		case R.id.btn_search_question:
			// The check is an exact match against "", so a keyword made only of spaces is passed
			// on to the list screen.
			if (etSearchQuestion.getText().toString().equals("")) {
				Toast.makeText(context, "搜索关键字不能为空~", Toast.LENGTH_SHORT).show();
			} else {
				//进入Question列表页面
				Intent intent = new Intent(context, QuestionListActivity.class);
				intent.putExtra("search_keyword", etSearchQuestion.getText()
						.toString());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches hot questions with no keyword. showProgress runs on start, and onFinish hides it
	 * after both success and failure.
	 */
	private void getHotQuestion() {
		RequestParams params = new RequestParams();
		params.put("sign", MD5Utils.getSign());

		String url = UrlHelper.getAbsoluteUrl("ningmeng/questionlist");
		Log.i(LOG, "url=" + url);
		Log.i(LOG, "params=" + params);
		AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i(LOG, "content=" + content);

				parseHotQuestionData(content);
			}

			@Override
			public void onFailure(Throwable error) {
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideProgress();
			}

		});
	}

	/**
	 * Reads the same reply format as the search results: "r_e" of 200000 means "r_c" holds an
	 * array of objects with "question_id" and "title". Any other code means "r_c" is a message,
	 * which is shown as a toast.
	 */
	private void parseHotQuestionData(String content) {
		try {
			JSONObject jsonObj = new JSONObject(content);
			int r_e = jsonObj.getInt("r_e");
			if (r_e == 200000) {
				JSONArray jsonArray = new JSONArray(jsonObj.getString("r_c"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					QuestionBean bean = new QuestionBean();
					bean.setQuestion_id(object.getString("question_id"));
					bean.setQuestion_title(object.getString("title"));
					hotQuestions.add(bean);
				}
				adapter.appendData(hotQuestions);
			} else {
				String msg = jsonObj.getString("r_c");
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(context, "Json数据解析错误！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		QuestionBean bean = hotQuestions.get(position);
		Intent intent = new Intent(context, QuestionDetailActivity.class);
		intent.putExtra("question_bean", bean);
		context.startActivity(intent);
	}

}
