/*
 * Launches SplashActivity under Robolectric against the stub server and follows the screens it
 * starts until the home screen. One test checks that a first launch passes through
 * WelcomeActivity, creates a visitor account stored on the server and shows a message badge of 2.
 * A relaunch with the in-memory uid cleared then goes straight home with the same visitor. The
 * other test switches every home tab, checks that each tab's own view is shown inside the pager,
 * and opens the plus popup. Screens are saved as PNG files along the way.
 */
package net.velletix.nice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import net.velletix.nice.activity.HomeActivity;
import net.velletix.nice.activity.SplashActivity;
import net.velletix.nice.activity.WelcomeActivity;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.stub.StubServer;
import net.velletix.nice.utils.PreferenUtil;

/** The start: from the launcher to the home screen, on a first launch and on a later one. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.startOnce();
	}

	/** Launches the app; a service it starts runs at once, as on a device, before the splash ends. */
	private SplashActivity launch() {
		// The lifecycle is stepped by hand instead of with setup(). This lets services started
		// during create and resume run before the view becomes visible, and run again after three
		// seconds of looper time, during which the splash starts its next screen.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start()
				.postCreate(null).resume();
		AppRun.runStartedServices();
		splash.visible();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AppRun.runStartedServices();
		return splash.get();
	}

	@Test
	public void firstLaunchMakesAVisitorThenLaterLaunchesGoStraightHome() throws Exception {
		SplashActivity splash = launch();
		AppRun.screenshot(splash, "1-splash");
		WelcomeActivity welcome = AppRun.follow(splash, WelcomeActivity.class);
		HomeActivity home = AppRun.follow(welcome, HomeActivity.class);
		PreferenUtil pre = new PreferenUtil(home);
		String visitor = pre.getVisitUid();
		assertTrue(server.accountExists(visitor));
		assertEquals("游客", pre.getLoginState());
		assertEquals(visitor, NiceUserInfo.getInstance().getUId());
		TextView badge = (TextView) home.findViewById(R.id.mess);
		assertEquals("2", badge.getText().toString());
		AppRun.screenshot(home, "2-home");

		// Clearing the singleton's uid makes the relaunch prove that the visitor comes back from
		// storage, not from memory.
		NiceUserInfo.getInstance().setUId("");
		final int before = server.count("ningmeng/showmessagenum");
		HomeActivity again = AppRun.follow(launch(), HomeActivity.class);
		assertEquals(visitor, NiceUserInfo.getInstance().getUId());
		// Waits for at least five more message-count requests than before the relaunch. Counting
		// from that earlier value keeps the first launch's requests out of the total.
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.count("ningmeng/showmessagenum") >= before + 5;
			}
		});
		assertEquals(visitor, pre.getTempUID());
		assertNotEquals(View.GONE, again.findViewById(R.id.zoom_viewpager).getVisibility());
	}

	@Test
	public void tabsSwapTheirScreensAndPlusOpensThePopup() throws Exception {
		HomeActivity home = AppRun.follow(AppRun.follow(launch(), WelcomeActivity.class), HomeActivity.class);
		// Each pair holds a tab button and a view found only on that tab's screen. names gives the
		// matching screenshot file for each pair.
		int[][] tabs = { { R.id.ll_home_tab2, R.id.lv_book_types }, { R.id.ll_home_tab3, R.id.rl_health_tools },
				{ R.id.ll_home_tab4, R.id.rl_setup }, { R.id.ll_home_tab1, R.id.redian } };
		String[] names = { "3-book", "4-health", "5-me", "6-topics" };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i][0]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			View pager = home.findViewById(R.id.zoom_viewpager);
			View shown = pager.findViewById(tabs[i][1]);
			assertTrue(names[i], shown != null && shown.isShown());
			AppRun.screenshot(home, names[i]);
		}
		home.findViewById(R.id.rl_add).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertNotNull(popup.getContentView().findViewById(R.id.rl_find_friend));
	}
}
