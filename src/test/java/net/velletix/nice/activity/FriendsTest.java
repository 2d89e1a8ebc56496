/*
 * Exercises following, blocking and reporting between accounts registered within each test,
 * checking results against the stub server's records through follows, blocks and reported rather
 * than the app's views alone. Every test registers a first user, keeps that user's uid, logs out
 * and registers a second user who then acts on the first. List screens share the brisk_room list,
 * and pullDownWhileTheFirstLoadRuns holds a screen's first load with a latch taken from holdNext
 * before the screen opens. afterFailure is used on every paged list to check the page parameter
 * after a failed load-more.
 */
package net.velletix.nice.activity;

import static net.velletix.nice.AppRun.click;
import static net.velletix.nice.AppRun.follow;
import static net.velletix.nice.AppRun.row;
import static net.velletix.nice.AppRun.rows;
import static net.velletix.nice.AppRun.text;
import static net.velletix.nice.AppRun.type;
import static net.velletix.nice.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import java.util.concurrent.CountDownLatch;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import net.velletix.nice.AppRun;
import net.velletix.nice.AppTest;
import net.velletix.nice.R;
import net.velletix.nice.bean.FanBean;
import net.velletix.nice.bean.FriendInfo;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.fragments.BriskFragment;
import net.velletix.nice.fragments.FansFragment;
import net.velletix.nice.fragments.FriendsFragment;
import net.velletix.nice.fragments.LikeFragment;
import net.velletix.nice.stub.StubServer;

/** Friends: find and follow people, friends and fans, recommendations, own and other users' pages. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppTest {

	/**
	 * Opens the friend finder through the home screen's rl_find_friend entry.
	 */
	private FindFriendActivity findFriends(HomeActivity home) throws Exception {
		return AppRun.plus(home, R.id.rl_find_friend, FindFriendActivity.class);
	}

	/**
	 * Asks the stub server, not the app, so the check sees only requests that actually reached it.
	 */
	private boolean follows(String uid, String other) throws Exception {
		return StubServer.startOnce().follows(uid, other);
	}

	/** Pulls the list down while the screen's first load is held at the server, then lets the load answer. */
	private void pullDownWhileTheFirstLoadRuns(Activity screen, OnRefreshListener2<ListView> pulled,
			CountDownLatch firstLoad) throws Exception {
		// setRefreshing marks the list busy and the listener's pull-down runs while the latch
		// still holds the first load. The wait for refreshing to end shows that a pull-down does
		// not stay stuck behind a load in flight. Only then is the held load released and rows
		// awaited, so callers can read rows as soon as this returns.
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.brisk_room);
		list.setRefreshing();
		pulled.onPullDownToRefresh(list);
		waitFor(() -> !list.isRefreshing());
		firstLoad.countDown();
		waitFor(() -> rows(screen, R.id.brisk_room) != null && rows(screen, R.id.brisk_room).getCount() > 0);
	}

	@Test
	public void foundUserIsFollowedListedAsFriendThenUnfollowedBlockedAndReported() throws Exception {
		// One five-digit suffix builds both phone numbers, keeping each run's accounts apart from
		// earlier runs while pairing this test's two users.
		long n = System.nanoTime() % 100000;
		HomeActivity home = AppRun.register(AppRun.start(), "134100" + n, "secret1");
		// The first account's uid and name are kept before logging out, because NiceUserInfo then
		// holds the second user.
		String first = NiceUserInfo.getInstance().getUId(), name = NiceUserInfo.getInstance().getName();
		home = AppRun.register(AppRun.logOut(home), "134200" + n, "secret2");
		String me = NiceUserInfo.getInstance().getUId();

		FindFriendActivity find = findFriends(home);
		type(find, R.id.book_fragment_head_et, name);
		click(find, R.id.book_fragment_head_btn);
		// Searching by the first user's name must return exactly one row before its follow toggle
		// is checked.
		waitFor(() -> rows(find, R.id.listview) != null && rows(find, R.id.listview).getCount() == 1);
		((ToggleButton) row(find, R.id.listview, 0).findViewById(R.id.room_comment_adapter_reflex)).setChecked(true);
		waitFor(() -> follows(me, first));

		click(home, R.id.ll_home_tab4);
		click(home, R.id.rl_my_room);
		MyHomePageActivity mine = follow(home, MyHomePageActivity.class);
		waitFor(() -> "1".equals(text(mine, R.id.otherhomepage_friends_num)));
		click(mine, R.id.ll_otherhomepage_friends);
		FriendFanListActivity lists = follow(mine, FriendFanListActivity.class);
		waitFor(() -> rows(lists, R.id.lv_friends_fans_fragment).getCount() == 1);
		assertEquals(name, ((FriendInfo) rows(lists, R.id.lv_friends_fans_fragment).getItem(0)).getName());
		FriendsFragment friends = (FriendsFragment) lists.getSupportFragmentManager().findFragmentById(R.id.vp_friends_fans);
		// The friends fragment's next-page request is made to fail, and afterFailure must then
		// yield "2" for page_id.
		assertEquals("2", AppRun.afterFailure("ningmeng/getfriend", "page_id", () -> friends.onPullUpToRefresh(null)));

		// find is still alive behind the later screens, so its row can be tapped again to open the
		// other user's page.
		row(find, R.id.listview, 0).findViewById(R.id.room_comment_adapter_header_img).performClick();
		OtherHomePageActivity page = follow(find, OtherHomePageActivity.class);
		waitFor(() -> name.equals(text(page, R.id.otherhomepage_head_name)));
		assertEquals("1", page.findViewById(R.id.tv_add_del_attention).getTag());
		assertEquals("关注", text(page, R.id.tv_add_del_attention));
		assertEquals("2", AppRun.afterFailure("ningmeng/center", "page_id", () -> page.onPullUpToRefresh(null)));
		// The same button now unfollows, and that is confirmed only when the server no longer
		// records the follow.
		click(page, R.id.tv_add_del_attention);
		waitFor(() -> !follows(me, first));

		click(page, R.id.rl_defriend_select);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tv_lahei).performClick();
		// Here the negative button is the one that goes ahead with blocking, as the server's block
		// record after it shows.
		AppRun.alertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> StubServer.startOnce().blocks(me, first));

		menu.getContentView().findViewById(R.id.tv_jubao).performClick();
		ReportActivity report = follow(page, ReportActivity.class);
		click(report, R.id.rb_report_harass);
		click(report, R.id.tv_report_done);
		// waitFor returns the reason the server stored for the report, which must be the
		// harassment choice.
		assertEquals("骚扰", waitFor(() -> StubServer.startOnce().reported(me, first)));
	}

	@Test
	public void sameCareerAndRecommendedUsersAreFollowedFromTheirLists() throws Exception {
		long n = System.nanoTime() % 100000;
		HomeActivity home = AppRun.register(AppRun.start(), "134300" + n, "secret1");
		String first = NiceUserInfo.getInstance().getUId();
		click(home, R.id.ll_home_tab4);
		click(home, R.id.rl_manage);
		SecondRegisterActivity profile = follow(home, SecondRegisterActivity.class);
		click(profile, R.id.rl_career);
		UserCareerActivity career = follow(profile, UserCareerActivity.class);
		click(career, R.id.rb_career_other);
		click(career, R.id.rl_done);
		// The first account's career is saved on the server as 其他 so that the second user's
		// same-career list can include it.
		waitFor(() -> "其他".equals(StubServer.startOnce().accountOf(first).getString("job")));

		home = AppRun.register(AppRun.logOut(home), "134400" + n, "secret2");
		String me = NiceUserInfo.getInstance().getUId();
		// Only the second user's local profile gets the career, with no server request.
		NiceUserInfo.getInstance().setCareer("其他");
		// The hold is set before the finder opens, so the recent-activity fragment's first load is
		// the one held.
		CountDownLatch active = StubServer.startOnce().holdNext("ningmeng/atvfriend");
		FindFriendActivity find = findFriends(home);
		BriskFragment recent = (BriskFragment) find.getSupportFragmentManager().findFragmentById(R.id.viewpager);
		pullDownWhileTheFirstLoadRuns(find, recent, active);
		assertEquals("2", AppRun.afterFailure("ningmeng/atvfriend", "page", () -> recent.onPullUpToRefresh(null)));

		// Ten more members with the same career give the list enough rows to scroll and more than
		// one page.
		for (int i = 0; i < 10; i++) {
			StubServer.startOnce().addMember("其他");
		}
		CountDownLatch sameCareer = StubServer.startOnce().holdNext("ningmeng/samefriend");
		click(find, R.id.find_btn_2);
		LikeFragment same = (LikeFragment) find.getSupportFragmentManager().findFragmentById(R.id.viewpager);
		pullDownWhileTheFirstLoadRuns(find, same, sameCareer);
		ListView sameRows = ((PullToRefreshListView) find.findViewById(R.id.brisk_room)).getRefreshableView();
		// The list is scrolled to row 4 before the failing pull-up. It must stay below the headers
		// after the failed load-more and return to the top after a pull-down.
		sameRows.setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", AppRun.afterFailure("ningmeng/samefriend", "page", () -> same.onPullUpToRefresh(null)));
		assertTrue(sameRows.getFirstVisiblePosition() > sameRows.getHeaderViewsCount());
		int asked = StubServer.startOnce().count("ningmeng/samefriend");
		same.onPullDownToRefresh(null);
		AppRun.answered("ningmeng/samefriend", asked + 1);
		assertTrue(sameRows.getFirstVisiblePosition() <= sameRows.getHeaderViewsCount());
		// The loop keeps the last index whose id equals the first user's. If none matches, -1
		// remains and the assert rejects it.
		int at = -1;
		for (int i = 0; i < rows(find, R.id.brisk_room).getCount(); i++) {
			at = first.equals(((FriendInfo) rows(find, R.id.brisk_room).getItem(i)).getId()) ? i : at;
		}
		assertTrue(at >= 0);
		((ToggleButton) row(find, R.id.brisk_room, at).findViewById(R.id.room_comment_adapter_reflex)).setChecked(true);
		waitFor(() -> follows(me, first));

		click(find, R.id.tuijian);
		RecomActivity groups = follow(find, RecomActivity.class);
		click(groups, R.id.meishi);
		// The hold is set just before next, so the recommendation screen's first load is the held
		// one.
		CountDownLatch recommended = StubServer.startOnce().holdNext("ningmeng/samefriend");
		click(groups, R.id.next);
		Recommend recommend = follow(groups, Recommend.class);
		pullDownWhileTheFirstLoadRuns(recommend, recommend, recommended);
		String suggested = ((FriendInfo) rows(recommend, R.id.brisk_room).getItem(5)).getId();
		assertFalse(follows(me, suggested));
		((ToggleButton) row(recommend, R.id.brisk_room, 5).findViewById(R.id.room_comment_adapter_reflex)).setChecked(true);
		// The follow of row 5 is awaited only after a second page has loaded and next is clicked,
		// so the checked toggle must survive the list growing past 10 rows.
		recommend.onPullUpToRefresh(null);
		waitFor(() -> rows(recommend, R.id.brisk_room).getCount() > 10);
		// Both ends of the query get an &, so page=2 matches a whole parameter and not, say,
		// page=20.
		assertTrue(("&" + StubServer.startOnce().queryOf("ningmeng/samefriend") + "&").contains("&page=2&"));
		click(recommend, R.id.next);
		waitFor(() -> follows(me, suggested));
	}

	@Test
	public void fanIsFollowedBackAndABlockedAuthorLeavesTheFeed() throws Exception {
		long n = System.nanoTime() % 100000;
		HomeActivity home = AppRun.register(AppRun.start(), "134500" + n, "secret1");
		String author = NiceUserInfo.getInstance().getUId();
		RoomActivity room = AppRun.plus(home, R.id.rl_friends_room, RoomActivity.class);
		AppRun.writeMood(room, "今天吃了沙拉");

		home = AppRun.register(AppRun.logOut(home), "134600" + n, "secret2", R.id.tiaoguo);
		String fan = NiceUserInfo.getInstance().getUId();
		RoomActivity feed = AppRun.plus(home, R.id.rl_friends_room, RoomActivity.class);
		waitFor(() -> rows(feed, R.id.lv_room).getCount() > 0);
		int at = 0;
		// The feed holds other users' posts too, so rows are walked until the author's post is
		// reached.
		while (!author.equals(((net.velletix.nice.bean.RoomBean) rows(feed, R.id.lv_room).getItem(at)).getUid())) {
			at++;
		}
		row(feed, R.id.lv_room, at).findViewById(R.id.room_fragment_adapter_head).performClick();
		OtherHomePageActivity page = follow(feed, OtherHomePageActivity.class);
		click(page, R.id.rl_defriend_select);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_lahei).performClick();
		AppRun.alertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> StubServer.startOnce().blocks(fan, author));
		// The stub's moodList answer for the fan must contain no post by the blocked author.
		org.json.JSONArray feedNow = StubServer.startOnce().answerOf("ningmeng/moodList", "uid", fan).getJSONArray("r_c");
		for (int i = 0; i < feedNow.length(); i++) {
			assertTrue(!author.equals(feedNow.getJSONObject(i).getString("user_id")));
		}

		// Logging back in as the author shows the fan on the author's own page.
		home = AppRun.logIn(AppRun.logOut(home), "134500" + n, "secret1");
		click(home, R.id.ll_home_tab4);
		click(home, R.id.rl_my_room);
		MyHomePageActivity mine = follow(home, MyHomePageActivity.class);
		waitFor(() -> "1".equals(text(mine, R.id.otherhomepage_fans_num)));
		click(mine, R.id.ll_otherhomepage_fans);
		FriendFanListActivity fans = follow(mine, FriendFanListActivity.class);
		waitFor(() -> rows(fans, R.id.lv_friends_fans_fragment).getCount() == 1);
		FansFragment fansList = (FansFragment) fans.getSupportFragmentManager().findFragmentById(R.id.vp_friends_fans);
		assertEquals("2", AppRun.afterFailure("ningmeng/fans", "page", () -> fansList.onPullUpToRefresh(null)));
		// Tapping the relation icon follows the fan back, and the row's relation then turns "1".
		row(fans, R.id.lv_friends_fans_fragment, 0).findViewById(R.id.iv_relation).performClick();
		waitFor(() -> follows(author, fan));
		waitFor(() -> "1".equals(((FanBean) rows(fans, R.id.lv_friends_fans_fragment).getItem(0)).getRelation()));
	}
}
