/*
 * Lets the user post a new question. A click on the send area reads the title and description and
 * rejects either one if it is empty. Otherwise it sends both as a GET request, together with the
 * current user's id and name from NiceUserInfo, a type taken from string resources, and a sign.
 * The server's "r_c" text is toasted whatever the outcome, and the screen closes only when "r_e"
 * is 200000.
 */
package net.velletix.nice.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionPoseActivity extends BaseActivity {

	private Context context = this;
	private String LOG = "QuestionPoseActivity";

	private EditText etQuestionTitle;
	private EditText etQuestionDescript;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_post_layout);

		initView();
	}

	private void initView() {
		etQuestionTitle = (EditText) findViewById(R.id.et_question_title);
		etQuestionDescript = (EditText) findViewById(R.id.et_question_descript);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_send_question:
			poseQuestion();
			break;
		default:
			break;
		}
	}

	/**
	 * The title is checked before the description, so only the first empty field is reported. The
	 * check is an exact equals(""), so text made only of spaces is accepted.
	 */
	private void poseQuestion() {
		String uid = NiceUserInfo.getInstance().getUId();
		String uName =NiceUserInfo.getInstance().getName();
		String title = etQuestionTitle.getText().toString();
		String descript = etQuestionDescript.getText().toString();
		// The type comes from a resource string, so every question posted from this screen carries
		// the same type.
		String type = getResources().getString(R.string.question_type);
		
		if (title.equals("")) {
			Toast.makeText(context, "标题内容不能为空哦~", Toast.LENGTH_SHORT).show();
		} else if (descript.equals("")) {
			Toast.makeText(context, "问题描述不能为空哦~", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("uName", uName);
			params.put("title", title);
			params.put("question", descript);
			params.put("type", type);
			params.put("sign", MD5Utils.getSign());

			String url = UrlHelper.getAbsoluteUrl("yes/subQuestion");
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

					try {
						JSONObject jsonObject = new JSONObject(content);
						// "r_c" is read before the code is checked, so a reply without it fails as
						// a parse error even on success.
						int r_e = jsonObject.getInt("r_e");
						String r_c = jsonObject.getString("r_c");
						Toast.makeText(context, r_c, Toast.LENGTH_SHORT).show();
						if (r_e == 200000) {
							//发布成功立即跳转到上一页
							finish();
						}
					} catch (JSONException e) {
						Toast.makeText(context, "Json解析错误！", Toast.LENGTH_SHORT)
								.show();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error) {
				}

				// onFinish runs after both success and failure, so the progress indicator is
				// always hidden.
				@Override
				public void onFinish() {
					super.onFinish();
					hideProgress();
				}

			});
		}
	}

}
