/*
 * Shows one question and its answer. It receives a QuestionBean as the "question_bean" extra, uses
 * only its question id to request the details, then overwrites the bean's fields from the response
 * and shows them. A progress indicator covers the time from request start to finish, and an error
 * code shows the server's message as a toast.
 */
package net.velletix.nice.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.bean.QuestionBean;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailActivity extends BaseActivity {
	private Context context = this;
	private String LOG="QuestionDetailActivity";
	
	private TextView tvQuestionTitle;
	private TextView tvQuestionDescript;
	private TextView tvQuestionAnswer;
	private TextView tvQuestionAnswerTime;
	private QuestionBean bean=new QuestionBean();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_detail_layout);
		
		// Replaces the field's initial bean. If the extra is missing, get() returns null and
		// getDetailData fails on getQuestion_id().
		bean=(QuestionBean) getIntent().getExtras().get("question_bean");
		
		// The views must be found before the request, since the response fills them.
		initView();
		
		getDetailData();
	}
	
	private void initView(){
		tvQuestionTitle=(TextView) findViewById(R.id.tv_question_title);
		tvQuestionDescript=(TextView) findViewById(R.id.tv_question_descript);
		tvQuestionAnswer=(TextView) findViewById(R.id.tv_question_answer);
		tvQuestionAnswerTime=(TextView) findViewById(R.id.tv_question_answertime);
	}
	
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/** 获取问题详情数据 **/
	private void getDetailData() {
		String question_id = bean.getQuestion_id();
		String uid = NiceUserInfo.getInstance().getUId();

		RequestParams params = new RequestParams();
		params.put("question_id", question_id);
		params.put("uid", uid);
		params.put("sign", MD5Utils.getSign());

		String url = UrlHelper.getAbsoluteUrl("ningmeng/getQuestionDetail");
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
				Log.i(LOG,"content="+content);
				parseDetailData(content);
			}

			// Failures show nothing; onFinish still hides the progress indicator.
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
	
	private void parseDetailData(String content){
		try {
			JSONObject object=new JSONObject(content);
			// Any r_e other than 200000 shows r_c as a toast and leaves the views empty.
			if(object.getInt("r_e")!=200000){
				Toast.makeText(context, object.getString("r_c"), Toast.LENGTH_SHORT).show();
			}else{
				// Reading r_c as a string and parsing it works whether the server sends a nested
				// object, whose JSON text getString returns, or a JSON-encoded string.
				JSONObject object2=new JSONObject(object.getString("r_c"));
				
				String question_id=object2.getString("question_id");
				String question_title=object2.getString("title");
				String question_descript=object2.getString("question");
				String question_answer=object2.getString("answer");
				String question_answertime=object2.getString("answer_time");
				// Drops the year and the seconds: "2015-03-12 10:20:30" shows as "03-12 10:20". A
				// non-empty value must be at least 8 characters long, or substring throws
				// StringIndexOutOfBoundsException, which the JSONException handler does not catch.
				if(!question_answertime.equals("")){
					question_answertime=question_answertime.substring(5, question_answertime.length()-3);
				}
				
				bean.setQuestion_id(question_id);
				bean.setQuestion_title(question_title);
				bean.setQuestion_descript(question_descript);
				bean.setQuestion_answer(question_answer);
				bean.setQuestion_answertime(question_answertime);
				
				//显示数据
				tvQuestionTitle.setText(bean.getQuestion_title());
				tvQuestionDescript.setText(bean.getQuestion_descript());
				tvQuestionAnswer.setText(bean.getQuestion_answer());
				tvQuestionAnswerTime.setText(bean.getQuestion_answertime());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, "Json解析错误！", Toast.LENGTH_SHORT).show();
		}
	}
	
}
