package net.velletix.nice.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import net.velletix.nice.R;
import net.velletix.nice.activity.BookCollectActivity;
import net.velletix.nice.activity.MessageActivity;
import net.velletix.nice.activity.MyHomePageActivity;
import net.velletix.nice.activity.SecondRegisterActivity;
import net.velletix.nice.activity.SubmitFeedbackActivity;
import net.velletix.nice.activity.SystemSettingActivity;
import net.velletix.nice.activity.WebViewActivity;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.ImageLoaderUtils;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.MessageUtil;
import net.velletix.nice.utils.PreferenUtil;
import net.velletix.nice.utils.UrlHelper;
import net.velletix.nice.utils.VisitorLimit;
import net.velletix.nice.widget.RoundImageView;
import net.velletix.nice.widget.popupwindow.ContactCustomerServiceDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我
 * 
 */
public class MeFragments extends Fragment implements View.OnClickListener {
	public static final String WEBTITLE = "webTitle";
	public static final String URL = "url";
	private View mRootView;
	private Context mContext;
	private RoundImageView rl_manage_header;
	private TextView tvName;
	private TextView tvDeclaration;
	private TextView message;
	private TextView onlineBack;
	private FreshInterfaceReceiver receiver;
	private int allCount = 0;
	private String loginStatus = "";

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.me_fragment_layout, null);
		initView();
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		initHead();
		initUnreadMsg();
	}

	private void initView() {
		mRootView.findViewById(R.id.rl_feedback).setOnClickListener(this);
		mRootView.findViewById(R.id.rl_custom).setOnClickListener(this);
		mRootView.findViewById(R.id.rl_manage).setOnClickListener(this);
		mRootView.findViewById(R.id.rl_my_room).setOnClickListener(this);
		mRootView.findViewById(R.id.rl_recommend).setOnClickListener(this);
		mRootView.findViewById(R.id.rl_setup).setOnClickListener(this);
		mRootView.findViewById(R.id.rl_my_message).setOnClickListener(this);
		mRootView.findViewById(R.id.rl_my_collection).setOnClickListener(this);

		message = (TextView) mRootView.findViewById(R.id.my_message);
		rl_manage_header = (RoundImageView) mRootView
				.findViewById(R.id.rl_manage_header);
		tvName = (TextView) mRootView.findViewById(R.id.rl_manage_name);
		tvDeclaration = (TextView) mRootView.findViewById(R.id.rl_manage_declaration);
		onlineBack = (TextView) mRootView.findViewById(R.id.setnum);
		mRootView.findViewById(R.id.rl_recommend).setVisibility(View.GONE);
		receiver = new FreshInterfaceReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("diamond_action");
		intentFilter.addAction("witmme_action");
		intentFilter.addAction("comment_action");
		intentFilter.addAction("fans_action");
		intentFilter.addAction("rmd_action");
		mContext.registerReceiver(receiver, intentFilter);
	}

	private void initHead() {
		NiceUserInfo info = NiceUserInfo.getInstance();
		ImageLoaderUtils.getInstance().displayImageWithCache(
				info.getHead_pic(), rl_manage_header);
		tvName.setText(info.getName());
		tvDeclaration.setText(info.getDeclaration());
	}

	public void initUnreadMsg() {
		PreferenUtil preferenUtil = new PreferenUtil(mContext);
		loginStatus = preferenUtil.getLoginState();
		allCount = MessageUtil.getAllUnreadCount(mContext);
		if (loginStatus.equals("游客")) {
			message.setVisibility(View.VISIBLE);
			message.setText("2");
		} else if (allCount > 0) {
			message.setVisibility(View.VISIBLE);
			message.setText(allCount + "");
		} else {
			message.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_manage:
			Intent intent = new Intent(mContext, SecondRegisterActivity.class);
			intent.putExtra("temp", false);
			mContext.startActivity(intent);
			break;
		case R.id.rl_my_room:
			mContext.startActivity(new Intent(mContext,
					MyHomePageActivity.class));
			break;
		case R.id.rl_my_message:
			mContext.startActivity(new Intent(mContext, MessageActivity.class));
			break;
		case R.id.rl_my_collection:
			if(!VisitorLimit.isVisitor(getActivity())){
				Intent collect = new Intent(mContext, BookCollectActivity.class);
				collect.putExtra("keyword", "收藏");
				mContext.startActivity(collect);
			}
			break;
		case R.id.rl_feedback:
			mContext.startActivity(new Intent(mContext,
					SubmitFeedbackActivity.class));
			sethaslook();
			onlineBack.setText("");
			onlineBack.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_custom:
			ContactCustomerServiceDialog dialog = new ContactCustomerServiceDialog(
					mContext);
			dialog.show();
			break;
		case R.id.rl_recommend:
			Intent reply = new Intent(mContext, WebViewActivity.class);
			reply.putExtra(MeFragments.WEBTITLE, "精品推荐");
			reply.putExtra(MeFragments.URL,
					"http://api.app.example/Ningmeng/tuijian");
			mContext.startActivity(reply);
			break;
		case R.id.rl_setup:
			mContext.startActivity(new Intent(mContext,
					SystemSettingActivity.class));
			break;
		default:
			break;
		}
	}

	public RequestHandle sethaslook() {
		NiceUserInfo info = NiceUserInfo.getInstance();
		RequestParams params = new RequestParams();
		params.put("uid", info.getUId());
		params.put("sign", MD5Utils.getSign());
		final String url = UrlHelper.getAbsoluteUrl("ningmeng/changemark");
		return AsyncHttpRequestUtil.get(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						setNum(content);
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	protected void setNum(String content) {
		try {
			JSONObject object = new JSONObject(content);
			object.getInt("r_e");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class FreshInterfaceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("diamond_action")
					|| action.equals("witmme_action")
					|| action.equals("comment_action")
					|| action.equals("fans_action")
					|| action.equals("rmd_action")) {
				allCount++;
				message.setVisibility(View.VISIBLE);
				message.setText(allCount + "");
			}
		}
	}

	// The receiver is registered with each new view, so it goes with its view.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mContext.unregisterReceiver(receiver);
	}

}
