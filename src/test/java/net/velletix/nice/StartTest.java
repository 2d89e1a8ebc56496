package net.velletix.nice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.velletix.nice.activity.HomeActivity;
import net.velletix.nice.activity.SplashActivity;
import net.velletix.nice.activity.WelcomeActivity;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.stub.StubServer;
import net.velletix.nice.utils.PreferenUtil;

/** The start: from the launcher to the home screen, on a first launch and on a later one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.startOnce();
	}

	private SplashActivity launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return splash;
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

		NiceUserInfo.getInstance().setUId("");
		HomeActivity again = AppRun.follow(launch(), HomeActivity.class);
		assertEquals(visitor, NiceUserInfo.getInstance().getUId());
		assertNotEquals(View.GONE, again.findViewById(R.id.zoom_viewpager).getVisibility());
	}
}
