/*
 * Drives the account screens through their views against the stub server: registration, logout to
 * the visitor and login again, refused registrations, a recreated register screen, password change
 * and reset, and third-party sign-in. Every test gets its own phone number. The helpers reach
 * settings from the 我 tab and check the settings button's caption before clicking it. Assertions
 * read app state (PreferenUtil and the NiceUserInfo singleton) alongside what the server stored.
 */
package net.velletix.nice.activity;

import static net.velletix.nice.AppRun.click;
import static net.velletix.nice.AppRun.follow;
import static net.velletix.nice.AppRun.text;
import static net.velletix.nice.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import net.velletix.nice.AppRun;
import net.velletix.nice.AppTest;
import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.stub.StubServer;
import net.velletix.nice.utils.PreferenUtil;

/** Accounts: register, log out and in, forgotten and changed passwords. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTest {
	/**
	 * Static, so the counter keeps rising across tests in a run and each test uses a different
	 * phone. The first is 138000100, the next 138000101.
	 */
	private static int phones = 100;
	private StubServer server;
	private String tel;

	@Before
	public void setUp() throws Exception {
		server = StubServer.startOnce();
		tel = "138000" + (phones++);
	}

	private SystemSettingActivity settings(HomeActivity home) throws Exception {
		click(home, R.id.ll_home_tab4);
		click(home, R.id.rl_setup);
		return follow(home, SystemSettingActivity.class);
	}

	private HomeActivity logIn(SystemSettingActivity settings, String pwd) throws Exception {
		// The same button logs out when it reads 退出 (see logOut), so its caption is checked before
		// the click.
		assertEquals("登录", text(settings, R.id.btn_exit_load));
		click(settings, R.id.btn_exit_load);
		LoginActivity login = follow(settings, LoginActivity.class);
		type(login, R.id.et_login_phone, tel);
		type(login, R.id.et_login_pwd, pwd);
		click(login, R.id.btn_login);
		return follow(login, HomeActivity.class);
	}

	private HomeActivity logOut(HomeActivity home) throws Exception {
		SystemSettingActivity settings = settings(home);
		assertEquals("退出", text(settings, R.id.btn_exit_load));
		click(settings, R.id.btn_exit_load);
		return follow(settings, HomeActivity.class);
	}

	/**
	 * Polls the latest toast, because it only appears once the app has handled the server's
	 * answer.
	 */
	private void waitForToast(final String text) throws Exception {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void registerStoresTheMemberAndLoginBringsItBack() throws Exception {
		HomeActivity home = AppRun.register(AppRun.start(), tel, "secret1");
		PreferenUtil pre = new PreferenUtil(home);
		String member = NiceUserInfo.getInstance().getUId();
		assertEquals("会员", pre.getLoginState());
		assertEquals(member, pre.getUID());
		assertTrue(server.accountExists(member));

		home = logOut(home);
		// Logging out returns to the visitor stored at first launch instead of creating another
		// one.
		assertEquals("游客", pre.getLoginState());
		assertEquals(pre.getVisitUid(), NiceUserInfo.getInstance().getUId());

		SystemSettingActivity settings = settings(home);
		click(settings, R.id.btn_exit_load);
		LoginActivity login = follow(settings, LoginActivity.class);
		type(login, R.id.et_login_phone, tel);
		type(login, R.id.et_login_pwd, "wrong1");
		click(login, R.id.btn_login);
		// A wrong password leaves the user on the login screen, so the same LoginActivity is
		// reused for the retry.
		waitForToast("手机号或密码错误");
		type(login, R.id.et_login_pwd, "secret1");
		click(login, R.id.btn_login);
		follow(login, HomeActivity.class);
		assertEquals(member, NiceUserInfo.getInstance().getUId());
		assertEquals("会员", pre.getLoginState());
		assertEquals("null", server.queryOf("ningmeng/register"));
		assertEquals("null", server.queryOf("ningmeng/login"));

		// Clearing the in-memory uid and starting again shows that the member, not the visitor, is
		// restored from storage.
		NiceUserInfo.getInstance().setUId("");
		AppRun.start();
		assertEquals(member, NiceUserInfo.getInstance().getUId());
	}

	@Test
	public void registeringAKnownPhoneOrEmptyFieldsIsRefused() throws Exception {
		HomeActivity home = AppRun.register(AppRun.start(), tel, "secret1");
		home = logOut(home);
		SystemSettingActivity settings = settings(home);
		click(settings, R.id.btn_register);
		FirstRegisterActivity register = follow(settings, FirstRegisterActivity.class);
		click(register, R.id.btn_register);
		assertEquals("手机号", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_register_phone_num, tel);
		click(register, R.id.btn_register_get_sms_code);
		// A phone that already has an account brings up a dialog instead of sending a code. Its
		// negative button opens LoginActivity with that phone already filled in.
		AppRun.alertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		LoginActivity login = follow(register, LoginActivity.class);
		assertEquals(tel, text(login, R.id.et_login_phone));
	}

	@Test
	public void aRecreatedRegisterScreenRegistersThePhoneItShows() throws Exception {
		click(settings(AppRun.start()), R.id.btn_register);
		// Built from the application's next started activity through a controller, so the screen
		// can later be recreated as after a configuration change.
		ActivityController<FirstRegisterActivity> screen = Robolectric.buildActivity(FirstRegisterActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		type(screen.get(), R.id.et_register_phone_num, tel);
		click(screen.get(), R.id.btn_register_get_sms_code);
		// The code is taken from the server before recreation. The recreated screen gets only the
		// code and password, so it must still hold the phone typed earlier.
		String code = AppRun.waitFor(() -> server.lastCode(tel));
		FirstRegisterActivity register = screen.recreate().get();
		type(register, R.id.et_register_ramdon_num, code);
		type(register, R.id.et_register_pwd, "secret1");
		click(register, R.id.btn_register);
		follow(register, RegisterAddActivity.class);
	}

	@Test
	public void forgottenAndChangedPasswordsReplaceTheOldOne() throws Exception {
		HomeActivity home = AppRun.register(AppRun.start(), tel, "secret1");
		SystemSettingActivity settings = settings(home);
		// rl_customer_service leads to AccoutSettingActivity, which holds the change-password row.
		click(settings, R.id.rl_customer_service);
		AccoutSettingActivity account = follow(settings, AccoutSettingActivity.class);
		click(account, R.id.rl_change_pwd);
		ChangePwdActivity change = follow(account, ChangePwdActivity.class);
		type(change, R.id.et_old_pwd, "secret1");
		type(change, R.id.et_news_pwd, "secret2");
		type(change, R.id.et_news_pwd_two, "secret2");
		click(change, R.id.btn_change_pwd);
		waitForToast("密码修改成功");
		assertEquals("null", server.queryOf("ningmeng/resetpwd"));

		home = logOut(home);
		settings = settings(home);
		click(settings, R.id.btn_exit_load);
		LoginActivity login = follow(settings, LoginActivity.class);
		type(login, R.id.et_login_phone, tel);
		type(login, R.id.et_login_pwd, "secret1");
		click(login, R.id.btn_login);
		// The old password now fails, which shows the change reached the server.
		waitForToast("手机号或密码错误");

		click(login, R.id.tv_login_forget);
		ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
		type(forget, R.id.et_forget_phone_num, tel);
		click(forget, R.id.btn_forget_get_sms_code);
		final String phone = tel;
		type(forget, R.id.et_forget_ramdon_num, AppRun.waitFor(new Callable<String>() {
			public String call() {
				return server.lastCode(phone);
			}
		}));
		type(forget, R.id.et_register_pwd, "secret3");
		type(forget, R.id.et_forget_pwd_two, "secret3");
		click(forget, R.id.btn_forget);
		waitForToast("密码重置成功");
		assertEquals("null", server.queryOf("yes/yesmsgveritychangepwd"));
		// The earlier LoginActivity is reused, and only its password is retyped because the phone
		// is still in the field.
		type(login, R.id.et_login_pwd, "secret3");
		click(login, R.id.btn_login);
		follow(login, HomeActivity.class);
		assertEquals("会员", new PreferenUtil(login).getLoginState());
	}

	@Test
	public void qqSignInMakesOrFindsItsMemberAndCancelsWithoutAnAccount() throws Exception {
		HomeActivity home = AppRun.start();
		SystemSettingActivity settings = settings(home);
		click(settings, R.id.btn_exit_load);
		LoginActivity login = follow(settings, LoginActivity.class);
		// No account is set on the sign-in library yet, so this first attempt ends with the 已取消授权
		// toast.
		click(login, R.id.tv_login_qq);
		waitForToast("已取消授权");
		// With an account set, the next attempt signs in. The server is expected to store the
		// display name under open, then 0, then name, for the member.
		cn.sharesdk.framework.ShareSDK.setAccount("QQ", "qq-" + tel, "QQ用户");
		click(login, R.id.tv_login_qq);
		follow(login, HomeActivity.class);
		// Clears the account right after use, so a later attempt is cancelled again.
		cn.sharesdk.framework.ShareSDK.setAccount("QQ", null, null);
		assertEquals("会员", new PreferenUtil(login).getLoginState());
		assertEquals("QQ用户", NiceUserInfo.getInstance().getName());
		assertEquals("QQ用户", server.accountOf(NiceUserInfo.getInstance().getUId()).getJSONObject("open")
				.getJSONObject("0").getString("name"));
	}
}
