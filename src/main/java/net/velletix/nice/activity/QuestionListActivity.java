/*
 * Shows the questions that match a search keyword. onCreate reads the keyword from the launching
 * intent, builds the list and then sends a GET request with a sign and that keyword. The reply is
 * parsed into QuestionBean objects, which are stored in questionBeans and handed to the adapter.
 * Tapping a row looks up the bean at that position in the same list and opens
 * QuestionDetailActivity with it. A progress indicator is shown when the request starts and hidden
 * when it finishes.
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
import net.velletix.nice.adapters.HotQuestionAdapter;
import net.velletix.nice.bean.QuestionBean;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Context context = this;
	private String LOG = "QuestionListActivity";

	private ListView lvQuestion;
	private HotQuestionAdapter adapter;
	/**
	 * onItemClick indexes this list by row position, so it relies on the adapter showing these
	 * beans in the same order.
	 */
	private ArrayList<QuestionBean> questionBeans = new ArrayList<QuestionBean>();
	private String searchKeyWord = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_list_layout);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The keyword arrives under "search_keyword", which is the key QuestionSearchActivity uses
		// when it starts this screen.
		searchKeyWord = bundle.getString("search_keyword");

		initView();
		// initView has to run first, because parseContent writes into the adapter it creates.
		getQuestionList(searchKeyWord);
	}

	private void initView() {
		adapter = new HotQuestionAdapter(context);
		lvQuestion = (ListView) findViewById(R.id.lv_question_list);
		lvQuestion.setAdapter(adapter);
		lvQuestion.setOnItemClickListener(this);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void getQuestionList(String keyWord) {
		RequestParams params = new RequestParams();
		params.put("sign", MD5Utils.getSign());
		params.put("keyword", keyWord);

		String url = UrlHelper.getAbsoluteUrl("ningmeng/questionSearch");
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

				parseContent(content);
			}

			@Override
			public void onFailure(Throwable error) {
			}

			// The library calls onFinish after both success and failure, so the progress indicator
			// is hidden either way.
			@Override
			public void onFinish() {
				super.onFinish();
				hideProgress();
			}

		});

	}

	/**
	 * Expects an object whose integer "r_e" is 200000 on success; in that case "r_c" holds the
	 * array of questions. On any other code, "r_c" is a message that is shown as a toast. A
	 * missing key or a malformed body raises JSONException and produces the parse-error toast.
	 */
	private void parseContent(String content) {
		try {
			JSONObject jsonObj = new JSONObject(content);
			int r_e = jsonObj.getInt("r_e");
			if (r_e == 200000) {
				// getString followed by new JSONArray works whether "r_c" is a nested array or a
				// string that contains JSON.
				JSONArray jsonArray = new JSONArray(jsonObj.getString("r_c"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					QuestionBean bean = new QuestionBean();
					bean.setQuestion_id(object.getString("question_id"));
					bean.setQuestion_title(object.getString("title"));
					questionBeans.add(bean);
				}
				adapter.appendData(questionBeans);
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
		QuestionBean bean = questionBeans.get(position);
		Intent intent = new Intent(context, QuestionDetailActivity.class);
		intent.putExtra("question_bean", bean);
		context.startActivity(intent);
	}

}
