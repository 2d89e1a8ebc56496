/*
 * Builds the settings screen, routing each row tap through a single onClick switch to other
 * screens, the share dialog, the update check or the push toggle. Push state lives in PreferenUtil
 * and is mirrored on the on/off icon through the UI handler. The same toggle queues an alias
 * change on mHandler, which calls JPush and retries on timeout via mAliasCallback. Login state is
 * read from preferences: onResume sets the exit/login button label, and onClick later branches on
 * that label. Logging out first asks the server to clear the push id for the current uid, then
 * swaps the shared NiceUserInfo to the stored visitor profile.
 */
package net.velletix.nice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.Set;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.thirdpartylogin.ShareSdkshow;
import net.velletix.nice.utils.AppInfoUtil;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.ExampleUtil;
import net.velletix.nice.utils.PreferenUtil;
import net.velletix.nice.utils.UrlHelper;
import net.velletix.nice.utils.VisitorLimit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置页
 */
@SuppressLint("HandlerLeak")
public class SystemSettingActivity extends BaseActivity implements
        View.OnClickListener {
    private RelativeLayout rl_customer_service, rl_propell, rl_background,
            rl_reply;
    private RelativeLayout rl_cooperate, rl_clause, rl_about, rl_update;
    private TextView tvBack, tvVersionName;
    private ImageView ivBack, iv_onoff;
    private Button btnLogin, btnRegis;
    private PreferenUtil util;
    /**
     * Redraws the push toggle icon: what 0 shows the open drawable, what 1 the closed one. Because
     * messages run after the current call returns, a queued message overrides any
     * setBackgroundResource done just before it in the same pass.
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    iv_onoff.setBackgroundResource(R.drawable.btn_open);
                    break;
                case 1:
                    iv_onoff.setBackgroundResource(R.drawable.btn_close);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_setting_activity_layout);
        initViews();
    }

    private void initViews() {
        util = new PreferenUtil(this);
        tvBack = (TextView) findViewById(R.id.tv_system_setting_back);
        tvVersionName = (TextView) findViewById(R.id.tv_versionname);
        ivBack = (ImageView) findViewById(R.id.iv_system_setting_back);
        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnLogin = (Button) findViewById(R.id.btn_exit_load);
        btnRegis = (Button) findViewById(R.id.btn_register);
        iv_onoff = (ImageView) findViewById(R.id.on_off_btn);
        findRelativeLayout(rl_customer_service,
                R.id.rl_customer_service);
        findRelativeLayout(rl_propell, R.id.rl_propell);
        findRelativeLayout(rl_background, R.id.rl_background);
        findRelativeLayout(rl_reply, R.id.rl_reply);
        findRelativeLayout(rl_cooperate, R.id.rl_cooperate);
        findRelativeLayout(rl_clause, R.id.rl_clause);
        findRelativeLayout(rl_about, R.id.rl_about);
        findRelativeLayout(rl_update, R.id.rl_update);
        btnLogin.setOnClickListener(this);
        btnRegis.setOnClickListener(this);
        tvVersionName.setText("V-" + AppInfoUtil.getVersionName(this));
        // A login state of "会员" hides the register button. INVISIBLE keeps its space in the
        // layout, so the rows around it do not shift.
        if (util.getLoginState().equals("会员")) {
            btnRegis.setVisibility(View.INVISIBLE);
        } else {
            btnRegis.setVisibility(View.VISIBLE);
        }
        // Trace with push saved as on: the close drawable is set, then message 0 runs and leaves
        // btn_open showing. With push off, btn_close ends up showing.
        if (util.getPropell()) {
            iv_onoff.setBackgroundResource(R.drawable.btn_close);
            handler.sendEmptyMessage(0);
        } else {
            iv_onoff.setBackgroundResource(R.drawable.btn_open);
            handler.sendEmptyMessage(1);
        }
    }

    // 改变退出按钮状态
    @Override
    protected void onResume() {
        // The label is recomputed on every resume because LoginActivity, started from this screen,
        // can change the login state. The exit/login case in onClick decides what to do by
        // comparing against this label text.
        if (util.getLoginState().equals("会员")) {
            btnLogin.setText("退出");
        } else {
            btnLogin.setText("登录");
        }
        super.onResume();
    }

    /**
     * Looks up the row by id and makes this activity its click listener, so taps on it reach
     * onClick.
     */
    private void findRelativeLayout(RelativeLayout rl, int resId) {
        rl = (RelativeLayout) findViewById(resId);
        rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                startActivity(new Intent(SystemSettingActivity.this,
                        FirstRegisterActivity.class));
                break;
            case R.id.iv_system_setting_back:
            case R.id.tv_system_setting_back:
                finish();
                break;
            case R.id.rl_customer_service: // 跳转个人账号设置界面
                startActivity(new Intent(SystemSettingActivity.this,
                        AccoutSettingActivity.class));
                break;
            case R.id.rl_propell: // 消息推送
                // Flips the saved push setting and queues the matching literal label as the JPush
                // alias. For example, saved true sends "关闭", shows the close icon and stores
                // false. The reverse case sends "打开", shows open and stores true.
                if (util.getPropell()) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,
                            "关闭"));
                    iv_onoff.setBackgroundResource(R.drawable.btn_close);
                    handler.sendEmptyMessage(1);
                    util.setPropell(false);
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,
                            "打开"));
                    iv_onoff.setBackgroundResource(R.drawable.btn_open);
                    handler.sendEmptyMessage(0);
                    util.setPropell(true);
                }
                break;
            case R.id.rl_background: // 跳转选择背景界面

                startActivity(new Intent(SystemSettingActivity.this,
                        SelectBackgroundActivity.class));
                break;
            case R.id.rl_reply: // 分享
                // The share dialog is shown only when VisitorLimit.isVisitor returns false.
                if (!VisitorLimit.isVisitor(this)) {
                    ShareSdkshow ss = new ShareSdkshow(
                            SystemSettingActivity.this);
                    ss.showShare();
                }
                break;
            case R.id.rl_cooperate: // 跳转商务合作
                // This and the next two rows reuse WebViewActivity, passing a page title in
                // "webTitle" and a page in the app's asset folder in "url".
                Intent cooperate = new Intent(SystemSettingActivity.this,
                        WebViewActivity.class);
                cooperate.putExtra("webTitle", "商务合作");
                cooperate.putExtra("url",
                        "file:///android_asset/shangwuhezuo.html");
                startActivity(cooperate);
                break;
            case R.id.rl_clause: // 跳转使用条款界面
                Intent clause = new Intent(SystemSettingActivity.this,
                        WebViewActivity.class);
                clause.putExtra("webTitle", "使用条款");
                clause.putExtra("url",
                        "file:///android_asset/shiyongtiaokuan.html");
                startActivity(clause);
                break;
            case R.id.rl_about: // 跳转关于减肥宝界面
                Intent about = new Intent(SystemSettingActivity.this,
                        WebViewActivity.class);
                about.putExtra("webTitle", "关于减肥宝");
                about.putExtra("url",
                        "file:///android_asset/jianfeibao.html");
                startActivity(about);
                break;
            case R.id.rl_update: // 检查升级
                chkVersionUpdate(SystemSettingActivity.this);
                break;
            case R.id.btn_exit_load: // 退出/登录
                Intent intent;
                // The branch is chosen by the button label that onResume set from the login state.
                if (btnLogin.getText().toString().equals("退出")) {
                    PreferenUtil preferenUtil = new PreferenUtil(
                            SystemSettingActivity.this);
                    NiceUserInfo userInfo = NiceUserInfo.getInstance();
                    // The clear-push request must run before setUId below, so it is sent with the
                    // logged-in uid and not the visitor uid.
                    getDynamic(userInfo.getUId());
                    userInfo.setLoginState("游客");
                    // Restores the visitor profile saved in preferences into the shared user
                    // object. The visitor state is then written both in memory and to preferences.
                    userInfo.setName(preferenUtil.getVisitName());
                    userInfo.setUId(preferenUtil.getVisitUid());
                    userInfo.setDeclaration(preferenUtil.getVisitDel());
                    userInfo.setHead_pic(preferenUtil.getVisitHeadPic());
                    userInfo.setPwd(preferenUtil.getVisitPwd());
                    preferenUtil.setLoginState("游客");
                    intent = new Intent(SystemSettingActivity.this,
                            HomeActivity.class);
                    startActivity(intent);
                    // Finishing here keeps the back button from returning to this screen, which
                    // still shows the member layout.
                    SystemSettingActivity.this.finish();
                } else {
                    intent = new Intent(SystemSettingActivity.this,
                            LoginActivity.class);
                    // The "canBack" extra is passed as true to LoginActivity.
                    intent.putExtra("canBack", true);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 网络请求清除推送id
     */
    public RequestHandle getDynamic(String uid) {

        // Sends uid to the clearPushid endpoint and returns the handle of the async call. Only a
        // successful response is acted on; the start, failure and finish callbacks do nothing of
        // their own.
        RequestParams params = new RequestParams();

        params.put("uid", uid);

        String url = UrlHelper
                .getAbsoluteUrl("Ningmeng/clearPushid");

        return AsyncHttpRequestUtil.get(url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, String responseBody) {
                        parseDynamic(responseBody);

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

    /**
     * Reads the integer "r_e" from the response. 200000 shows the logout-success toast, and any
     * other value shows the clear-failed toast. A body that is not JSON, or has no integer r_e, is
     * dropped with no toast.
     */
    private void parseDynamic(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int rCode = jsonObject.getInt("r_e");
            if (rCode != 200000) {
                Toast.makeText(this, "清除失败", Toast.LENGTH_SHORT).show();
            } else if (rCode == 200000) {
                Toast.makeText(this, "退出成功", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {

        }

    }

    // 推送服务
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Handles the JPush alias result and shows a toast with its log text for every code, success
     * included. Code 6002 (timeout) requeues the same alias on mHandler after 10000 ms, so
     * repeated timeouts keep retrying every 10 seconds. Any other non-zero code is only logged as
     * an error.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "设置成功";
                    Log.i("", logs);
                    // 建议这里往 SharePreference 里写一个成功设置的状态。成功设置一次后，以后不必再次设置了。
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 10s.";
                    Log.i("", logs);
                    // 延迟 10 秒来调用 Handler 设置别名
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS, alias),
                            10000L);

                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("", logs);
            }

            ExampleUtil.showToast(logs, getApplicationContext());
        }

    };

    /**
     * Runs alias updates for MSG_SET_ALIAS, taking the alias string from msg.obj and passing null
     * tags. It also serves as the delayed retry target of mAliasCallback, which is why the JPush
     * call is routed through a message rather than made directly.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i("", "Unhandled msg - " + msg.what);
            }
        }
    };
}
