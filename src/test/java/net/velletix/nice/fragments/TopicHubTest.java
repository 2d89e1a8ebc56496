/*
 * Checks the 话题 tab of the home screen against stub data. Hot and regular topic rows open the
 * matching topic screen, and "more" opens a full list. A carousel slide opens a web page with its
 * title and a URL built from the stub base. Each of the four shortcut icons starts its own screen.
 * Every test starts the app afresh, so they share no state.
 */
package net.velletix.nice.fragments;

import static net.velletix.nice.AppRun.click;
import static net.velletix.nice.AppRun.follow;
import static net.velletix.nice.AppRun.tapRow;
import static net.velletix.nice.AppRun.text;
import static net.velletix.nice.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.velletix.nice.AppRun;
import net.velletix.nice.AppTest;
import net.velletix.nice.R;
import net.velletix.nice.activity.CollectionActivity;
import net.velletix.nice.activity.HomeActivity;
import net.velletix.nice.activity.MoresubjectActivity;
import net.velletix.nice.activity.PhysicalActivity;
import net.velletix.nice.activity.RoomTopicActivity;
import net.velletix.nice.activity.SignInActivity;
import net.velletix.nice.activity.SuccesStoryActivity;
import net.velletix.nice.activity.WebViewActivity;
import net.velletix.nice.stub.StubServer;
import net.velletix.nice.widget.GuideGallery;

/** The 话题 tab: the hub's sections, the carousel, more topics and the shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class TopicHubTest extends AppTest {

	@Test
	public void hubSectionsOpenTopicsAndMoreTopics() throws Exception {
		HomeActivity home = AppRun.start();
		// The hub section becoming visible marks the end of loading, so the counts below are read
		// after the data has arrived.
		waitFor(() -> home.findViewById(R.id.relativeLayout8).getVisibility() == View.VISIBLE);
		ListView hot = (ListView) home.findViewById(R.id.redian);
		assertEquals(2, hot.getAdapter().getCount());
		// Row 1 of the topic list opens 早睡早起.
		tapRow(home, R.id.tiaoli, 1);
		RoomTopicActivity topic = follow(home, RoomTopicActivity.class);
		assertEquals("早睡早起", text(topic, R.id.tv_room_topic_back));

		click(home, R.id.redianmore);
		MoresubjectActivity more = follow(home, MoresubjectActivity.class);
		assertEquals("热点话题", text(more, R.id.tv_title));
		// Row 2 of the more-topics list opens 周末去哪运动.
		tapRow(more, R.id.lv_more_subject, 2);
		assertEquals("周末去哪运动", text(follow(more, RoomTopicActivity.class), R.id.tv_room_topic_back));
	}

	@Test
	public void tappingASlideOpensItsPage() throws Exception {
		HomeActivity home = AppRun.start();
		final GuideGallery gallery = (GuideGallery) home.findViewById(R.id.image_wall_gallery);
		// Waits for more than one slide before clicking gallery position 4.
		waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() > 1);
		gallery.performItemClick(gallery.getAdapter().getView(4, null, gallery), 4, 4);
		WebViewActivity page = follow(home, WebViewActivity.class);
		assertEquals("健康饮食指南", text(page, R.id.tv_title));
		// The URL is the stub server's base followed by "page/slide1".
		assertEquals(StubServer.startOnce().getBase() + "page/slide1", page.getIntent().getStringExtra("url"));
	}

	@Test
	public void shortcutsOpenTheirScreens() throws Exception {
		HomeActivity home = AppRun.start();
		int[] icons = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 };
		Class<?>[] screens = { SignInActivity.class, CollectionActivity.class, PhysicalActivity.class,
				SuccesStoryActivity.class };
		// getNextStartedActivity removes each start it returns, so each pass checks only the
		// screen its own icon started.
		for (int i = 0; i < icons.length; i++) {
			click(home, icons[i]);
			assertEquals(screens[i].getName(), org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()
					.getComponent().getClassName());
		}
		// The stories shortcut is clicked again, because the loop consumed the start that follow
		// would need.
		click(home, R.id.imageView4);
		SuccesStoryActivity stories = follow(home, SuccesStoryActivity.class);
		// The pull-to-refresh wrapper holds the actual ListView, and its adapter is what counts
		// the rows.
		ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) stories
				.findViewById(R.id.lv_book_collect)).getRefreshableView();
		waitFor(() -> rows.getAdapter().getCount() > 2);
		assertTrue(rows.getAdapter().getCount() >= 2);
	}
}
