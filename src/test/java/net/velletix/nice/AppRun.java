package net.velletix.nice;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import com.loopj.android.http.AsyncHttpClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import net.velletix.nice.activity.FirstRegisterActivity;
import net.velletix.nice.activity.HomeActivity;
import net.velletix.nice.activity.LoginActivity;
import net.velletix.nice.activity.RegisterAddActivity;
import net.velletix.nice.activity.RoomActivity;
import net.velletix.nice.activity.SplashActivity;
import net.velletix.nice.activity.SystemSettingActivity;
import net.velletix.nice.activity.WelcomeActivity;
import net.velletix.nice.activity.WriteMoodActivity;
import net.velletix.nice.stub.StubServer;
import net.velletix.nice.utils.AsyncHttpRequestUtil;

/** Runs the app as a user would: follows each started screen and saves what it shows. */
public class AppRun {

	/** Starts the stub server and the app from its launcher; returns the home screen. */
	public static HomeActivity start() throws Exception {
		StubServer.startOnce();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).peekNextStartedActivity();
		if (next != null && next.getComponent().getClassName().equals(WelcomeActivity.class.getName())) {
			return follow(follow(splash, WelcomeActivity.class), HomeActivity.class);
		}
		return follow(splash, HomeActivity.class);
	}

	/** Registers a member from the 我 tab's settings and follows no one; returns the new home screen. */
	public static HomeActivity register(HomeActivity home, String tel, String pwd) throws Exception {
		return register(home, tel, pwd, R.id.next);
	}

	/** Registers a member; 跳过 (R.id.tiaoguo) follows every recommended user, 下一步 the ticked ones. */
	public static HomeActivity register(HomeActivity home, String tel, String pwd, int leaveBy) throws Exception {
		click(home, R.id.ll_home_tab4);
		click(home, R.id.rl_setup);
		SystemSettingActivity settings = follow(home, SystemSettingActivity.class);
		click(settings, R.id.btn_register);
		FirstRegisterActivity register = follow(settings, FirstRegisterActivity.class);
		type(register, R.id.et_register_phone_num, tel);
		click(register, R.id.btn_register_get_sms_code);
		final StubServer server = StubServer.startOnce();
		final String phone = tel;
		type(register, R.id.et_register_ramdon_num, waitFor(new Callable<String>() {
			public String call() {
				return server.lastCode(phone);
			}
		}));
		type(register, R.id.et_register_pwd, pwd);
		click(register, R.id.btn_register);
		RegisterAddActivity add = follow(register, RegisterAddActivity.class);
		click(add, leaveBy);
		return follow(add, HomeActivity.class);
	}

	/** The adapter under a list, past PullToRefresh's and the list's own header rows. */
	public static ListAdapter rows(Activity activity, int id) {
		View view = activity.findViewById(id);
		ListAdapter adapter = ((AbsListView) (view instanceof PullToRefreshBase
				? ((PullToRefreshBase<?>) view).getRefreshableView() : view)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Builds a row of the list, as the list would show it. */
	public static View row(Activity activity, int id, int position) {
		return rows(activity, id).getView(position, null, (ViewGroup) activity.findViewById(id));
	}

	/** Opens a screen from the home screen's "+" popup (R.id.rl_friends_room or R.id.rl_find_friend). */
	public static <A extends Activity> A plus(HomeActivity home, int row, Class<A> type) throws Exception {
		click(home, R.id.rl_add);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row)
				.performClick();
		return follow(home, type);
	}

	/** Writes a mood from the friends' feed and waits until it is sent. */
	public static void writeMood(RoomActivity room, String text) throws Exception {
		click(room, R.id.rl_write_mood);
		final WriteMoodActivity write = follow(room, WriteMoodActivity.class);
		type(write, R.id.et_write_mood_place, text);
		click(write, R.id.rl_send_mood);
		waitFor(() -> write.isFinishing());
	}

	/** Waits for the dialog that asks the user something (not a progress dialog) and returns it. */
	public static AlertDialog alertDialog() throws Exception {
		return waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog instanceof ProgressDialog || dialog == null || !dialog.isShowing() ? null : dialog;
		});
	}

	/** What a test does on a screen. */
	public interface Step<A> {
		void on(A activity) throws Exception;
	}

	/** Opens the screen started for a result, does the step there and hands its result back. */
	public static <A extends Activity> void pick(Activity from, Class<A> type, Step<A> step) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull(request);
		shadowOf(from).getNextStartedActivity();
		A picker = Robolectric.buildActivity(type, request.intent).setup().get();
		step.on(picker);
		waitFor(() -> picker.isFinishing());
		shadowOf(from).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the screen started for a result as another app would. */
	public static void answer(Activity from, int resultCode, Intent data) {
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).getNextStartedActivity();
		shadowOf(from).receiveResult(request.intent, resultCode, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs out from the 我 tab's settings, back to the visitor. */
	public static HomeActivity logOut(HomeActivity home) throws Exception {
		click(home, R.id.ll_home_tab4);
		click(home, R.id.rl_setup);
		SystemSettingActivity settings = follow(home, SystemSettingActivity.class);
		click(settings, R.id.btn_exit_load);
		return follow(settings, HomeActivity.class);
	}

	/** Logs in from the 我 tab's settings. */
	public static HomeActivity logIn(HomeActivity home, String tel, String pwd) throws Exception {
		click(home, R.id.ll_home_tab4);
		click(home, R.id.rl_setup);
		SystemSettingActivity settings = follow(home, SystemSettingActivity.class);
		click(settings, R.id.btn_exit_load);
		LoginActivity login = follow(settings, LoginActivity.class);
		type(login, R.id.et_login_phone, tel);
		type(login, R.id.et_login_pwd, pwd);
		click(login, R.id.btn_login);
		return follow(login, HomeActivity.class);
	}

	/** Clicks a view and lets the main looper run. */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types text into an edit field. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits until the list has a row at the position, then taps it. */
	public static void tapRow(final Activity activity, int id, final int position) throws Exception {
		View view = activity.findViewById(id);
		final AbsListView list = (AbsListView) (view instanceof PullToRefreshBase
				? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > position;
			}
		});
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until a view shows the text. */
	public static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(activity, id));
			}
		});
	}

	/** The text a view shows. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper, its clock too, until the condition holds (requests go to the stub server). */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Waits until the stub server has had the path asked the given number of times and every request
	 * sent through AsyncHttpRequestUtil has been answered, then lets the app take the answers in.
	 */
	public static void answered(final String path, final int times) throws Exception {
		Field client = AsyncHttpRequestUtil.class.getDeclaredField("client");
		Field pool = AsyncHttpClient.class.getDeclaredField("threadPool");
		client.setAccessible(true);
		pool.setAccessible(true);
		final ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(client.get(null));
		final StubServer server = StubServer.startOnce();
		waitFor(() -> server.count(path) >= times && requests.getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the next request of the path fail, runs the step (a pull-up) and runs it once more after
	 * the failure is taken in: returns the value of key that the second request sent.
	 */
	public static String afterFailure(String path, String key, Runnable step) throws Exception {
		StubServer server = StubServer.startOnce();
		server.failNext(path);
		int asked = server.count(path);
		step.run();
		answered(path, asked + 1);
		step.run();
		answered(path, asked + 2);
		for (String pair : server.queryOf(path).split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1);
			}
		}
		return null;
	}

	/** Whether a progress dialog is showing. */
	public static boolean progressShowing() {
		return ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing();
	}

	/** Opens the screen that the activity started last. */
	public static <A extends Activity> A follow(final Activity from, Class<A> type) throws Exception {
		Intent next = waitFor(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(from).getNextStartedActivity();
			}
		});
		assertNotNull(next);
		if (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("started " + next);
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Runs the services that the app started, as the system would: before the next frame is drawn. */
	public static void runStartedServices() {
		Intent service;
		ShadowChoreographer.setPaused(true);
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> type = Class.forName(service.getComponent().getClassName())
						.asSubclass(Service.class);
				Robolectric.buildService(type, service).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		ShadowChoreographer.setPaused(false);
	}

	/** Draws the screen into target/screens/NAME.png. */
	public static void screenshot(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
