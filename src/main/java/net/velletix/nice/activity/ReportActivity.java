/*
 * Lets the user pick a report reason from a radio group and sends it for the account given by the
 * "centerId" extra. doClick handles the back views, which just finish, and the done view, which
 * reads the first checked button's text and passes it to doReport. doReport sends uid, follow,
 * content and title to Ningmeng/report and finishes the activity as soon as the request starts.
 * The result toast is then raised from the context field.
 */
package net.velletix.nice.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报页面
 */
public class ReportActivity extends BaseActivity {

	private RadioGroup rgReport;
	private Context context = this;
	private String centerId;
	/**
	 * Keeps its previous value when no button is checked, so a first done with nothing chosen
	 * passes null to doReport.
	 */
	private String reportType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_layout);
		centerId = getIntent().getExtras().getString("centerId");
		initView();
	}
	private void initView() {
		rgReport = (RadioGroup) findViewById(R.id.rg_report_type);		
	}	
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.iv_report_back:
		case R.id.tv_report_back:
			finish();
			break;
		case R.id.tv_report_done:
			
			// Every child is cast to RadioButton, so the group must hold only radio buttons. The
			// loop stops at the first checked one.
			for (int i = 0; i < rgReport.getChildCount(); i++) {
				RadioButton rbChild = (RadioButton) rgReport.getChildAt(i);				
				if (rbChild.isChecked()) {
					reportType = rbChild.getText().toString();
					break;
				}
			};	
			doReport(centerId,reportType);
			break;
		}
	}
	/**
	 * 联网举报
	 */
	private void doReport(String centerId, String content) {
		RequestParams params = new RequestParams();
		params.put("uid", NiceUserInfo.getInstance().getUId());
		params.put("follow", centerId);
		params.put("content", content);
		// The reason text goes out twice, once as content and once as title.
		params.put("title", content);
		String url = UrlHelper.getAbsoluteUrl("Ningmeng/report");
		Log.i("举报测试", "params:"+params);
		Log.i("举报测试", "url:"+url);
		AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The screen closes before any response arrives, so a failure can only be shown as
				// a toast.
				ReportActivity.this.finish();
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject object = new JSONObject(content);
					Toast.makeText(context, object.getString("r_c"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "举报失败~", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				Toast.makeText(context, "举报失败~", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	
	}
}
