/*
 * Covers the 我 tab for a registered member and for a visitor, checking both the app's screens and
 * the stub server's account record. member registers a fresh account, uid reads whichever user is
 * logged in, and serverHas turns a field and value into a condition for waitFor to poll. The
 * server field is set before each test. Screens are reached with follow from their opener, and the
 * chat and account-binding loads are awaited by request count before their views are read.
 */
package net.velletix.nice.activity;

import static net.velletix.nice.AppRun.click;
import static net.velletix.nice.AppRun.follow;
import static net.velletix.nice.AppRun.tapRow;
import static net.velletix.nice.AppRun.text;
import static net.velletix.nice.AppRun.type;
import static net.velletix.nice.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;

import net.velletix.nice.AppRun;
import net.velletix.nice.AppTest;
import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.stub.StubServer;
import net.velletix.nice.utils.MessageUtil;
import net.velletix.nice.utils.PreferenUtil;
import net.velletix.nice.widget.UpdateDialog;
import net.velletix.nice.widget.VisitorLimitDialog;

/** The 我 tab, its settings, profile, chat, check-in and the visitor limit. */
@RunWith(RobolectricTestRunner.class)
public class MeAndSettingsTest extends AppTest {
	/**
	 * Each member call takes the next suffix, starting at 100, so accounts registered within one
	 * run get distinct phone numbers.
	 */
	private static int phones = 100;
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.startOnce();
	}

	private HomeActivity member() throws Exception {
		return AppRun.register(AppRun.start(), "139000" + (phones++), "secret1");
	}

	private String uid() {
		return NiceUserInfo.getInstance().getUId();
	}

	/**
	 * The values are compared as strings, so 1 matches a stored 1 whether the server keeps it as a
	 * number or as text. uid is read on every poll, so the check follows the user logged in at
	 * that moment.
	 */
	private Callable<Boolean> serverHas(final String field, final Object value) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return value.toString().equals(server.accountOf(uid()).opt(field).toString());
			}
		};
	}

	@Test
	public void settingsSwitchPushUpdateBackgroundPagesAndShare() throws Exception {
		HomeActivity home = member();
		click(home, R.id.ll_home_tab4);
		click(home, R.id.ll_home_tab1);
		click(home, R.id.ll_home_tab4);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("fans_action"));
		shadowOf(Looper.getMainLooper()).idle();
		// One fans_action broadcast must raise the badge to one more than the unread count.
		assertEquals(String.valueOf(MessageUtil.getAllUnreadCount(home) + 1), text(home, R.id.my_message));
		click(home, R.id.rl_setup);
		SystemSettingActivity settings = follow(home, SystemSettingActivity.class);
		PreferenUtil pre = new PreferenUtil(settings);
		// One tap turns push off, which is stored in preferences and confirmed by a toast.
		click(settings, R.id.rl_propell);
		assertFalse(pre.getPropell());
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		click(settings, R.id.rl_update);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cu_positive).performClick();
		DownloadManager downloads = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
		// The positive button queues a download aimed at nice.apk in the public Downloads folder,
		// and the destinations are compared as files.
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "nice.apk"),
				new File(shadowOf(shadowOf(downloads).getRequest(0)).getDestination().getPath()));

		click(settings, R.id.rl_background);
		SelectBackgroundActivity background = follow(settings, SelectBackgroundActivity.class);
		tapRow(background, R.id.gv_background, 2);
		// Grid position 2 is stored as background 3.
		assertEquals(3, pre.getBackground());

		click(settings, R.id.rl_about);
		WebViewActivity about = follow(settings, WebViewActivity.class);
		assertEquals("关于减肥宝", text(about, R.id.tv_title));
		assertEquals("file:///android_asset/jianfeibao.html",
				shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());

		click(settings, R.id.rl_reply);
		AlertDialog share = AppRun.alertDialog();
		shadowOf(share).clickOnItem(0);
		// Choosing the first share item must add a diamond on the server.
		waitFor(serverHas("diamonds", 1));
	}

	@Test
	public void profileAndCareerReachTheServerAndComeBack() throws Exception {
		HomeActivity home = member();
		click(home, R.id.ll_home_tab4);
		click(home, R.id.rl_manage);
		SecondRegisterActivity profile = follow(home, SecondRegisterActivity.class);
		click(profile, R.id.rl_career);
		UserCareerActivity career = follow(profile, UserCareerActivity.class);
		click(career, R.id.rb_career_student);
		click(career, R.id.rl_done);
		waitFor(serverHas("job", "学生"));
		// The main looper is run before the local profile is read, since the career reaches it
		// through queued work.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("学生", NiceUserInfo.getInstance().getCareer());

		click(profile, R.id.rl_head_pic);
		// A 40×40 PNG is written to the cache folder and handed back as the picked image's Uri.
		java.io.File picture = new java.io.File(profile.getCacheDir(), "head.png");
		java.io.FileOutputStream out = new java.io.FileOutputStream(picture);
		android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		AppRun.answer(profile, android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
		waitFor(() -> server.accountOf(uid()).getString("head_pic").contains("pic/upload"));
		// The upload counts as done once the server's path contains pic/upload, and the local
		// profile must then hold that same path.
		waitFor(() -> server.accountOf(uid()).getString("head_pic").equals(NiceUserInfo.getInstance().getHead_pic()));

		type(profile, R.id.et_nickname, "小柠檬");
		click(profile, R.id.btn_save);
		waitFor(serverHas("nickname", "小柠檬"));
		waitFor(() -> profile.isFinishing());
		// Once saving closes the screen, the new nickname is also stored in preferences.
		assertEquals("小柠檬", new PreferenUtil(home).getUserName());
	}

	@Test
	public void chatCheckInAndBindingsAsAMember() throws Exception {
		HomeActivity home = member();
		click(home, R.id.ll_home_tab4);
		// The count is taken before opening, so answered waits for the chat screen's own history
		// load.
		int loads = server.count("ningmeng/getconsult");
		click(home, R.id.rl_feedback);
		SubmitFeedbackActivity chat = follow(home, SubmitFeedbackActivity.class);
		AppRun.answered("ningmeng/getconsult", loads + 1);
		type(chat, R.id.et_contact, "怎么设置提醒");
		click(chat, R.id.chat_bottom_sendbutton);
		ListView messages = ((com.handmark.pulltorefresh.library.PullToRefreshListView) chat
				.findViewById(R.id.chat_list)).getRefreshableView();
		waitFor(() -> messages.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) messages.getAdapter()).getWrappedAdapter().getCount() == 1);

		click(home, R.id.ll_home_tab1);
		click(home, R.id.imageView1);
		SignInActivity signIn = follow(home, SignInActivity.class);
		click(signIn, R.id.signin);
		// The first check-in gives one diamond, and the second tap only toasts.
		waitFor(serverHas("diamonds", 1));
		click(signIn, R.id.signin);
		waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		click(signIn, R.id.zanshiguize);
		// The first tap hides the rules web view, and the second finishes the screen.
		click(signIn, R.id.image);
		assertEquals(android.view.View.INVISIBLE, signIn.findViewById(R.id.webiew).getVisibility());
		click(signIn, R.id.image);
		assertTrue(signIn.isFinishing());

		// A SinaWeibo account is set before the bindings open. It is cleared at the end so that
		// later tests do not start bound.
		ShareSDK.setAccount("SinaWeibo", "wb-" + uid(), "微博用户");
		click(home, R.id.ll_home_tab4);
		click(home, R.id.rl_setup);
		SystemSettingActivity settings = follow(home, SystemSettingActivity.class);
		int asked = server.count("ningmeng/getopeninfo");
		click(settings, R.id.rl_customer_service);
		AccoutSettingActivity account = follow(settings, AccoutSettingActivity.class);
		AppRun.answered("ningmeng/getopeninfo", asked + 1);
		assertEquals("未绑定", text(account, R.id.tv_weibo));
		click(account, R.id.rl_weibo);
		// The binding is stored under key "1" of the account's open object. Reopening the screen
		// then shows the account's name, and a second tap removes the key.
		waitFor(() -> server.accountOf(uid()).getJSONObject("open").has("1"));
		AppRun.answered("ningmeng/getopeninfo", asked + 2);
		click(settings, R.id.rl_customer_service);
		AccoutSettingActivity again = follow(settings, AccoutSettingActivity.class);
		waitFor(() -> "微博用户".equals(text(again, R.id.tv_weibo)));
		click(again, R.id.rl_weibo);
		waitFor(() -> !server.accountOf(uid()).getJSONObject("open").has("1"));
		ShareSDK.setAccount("SinaWeibo", null, null);
	}

	@Test
	public void visitorsGetTheLimitDialogWhichLeadsToLogin() throws Exception {
		HomeActivity home = AppRun.start();
		click(home, R.id.ll_home_tab4);
		click(home, R.id.rl_my_collection);
		assertTrue(ShadowDialog.getLatestDialog() instanceof VisitorLimitDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_visitor_limit_login).performClick();
		LoginActivity login = follow(home, LoginActivity.class);
		// A visitor reaches login through the limit dialog with canBack set to true.
		assertTrue(login.getIntent().getBooleanExtra("canBack", false));
	}
}
