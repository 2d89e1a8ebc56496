/*
 * Drives the 宝典 tab end to end against the stub server. Category rows, the search box and
 * BookMoreDialog's grid each open a BookCollectActivity, and the articles helper waits on that
 * screen's list before anything reads it. Before each real search or article open,
 * failedLoadHidesItsProgress makes the same path answer once with a failure, and the test then
 * repeats the step against a working server. A member collects an article from the detail popup
 * and finds it again through the 我 tab's favourites.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.velletix.nice.AppRun;
import net.velletix.nice.AppTest;
import net.velletix.nice.R;
import net.velletix.nice.adapters.BookFragmentAdapter;
import net.velletix.nice.stub.StubServer;
import net.velletix.nice.widget.BookMoreDialog;

/** The 宝典 tab: categories, search, article detail, collecting and favourites. */
@RunWith(RobolectricTestRunner.class)
public class BookTest extends AppTest {

	/**
	 * The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter for its header row, so
	 * the BookFragmentAdapter has to be unwrapped. Waiting for at least one article keeps callers
	 * from reading counts before the first page arrives.
	 */
	private BookFragmentAdapter articles(BookCollectActivity list) throws Exception {
		final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_book_collect)).getRefreshableView();
		waitFor(() -> ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() > 0);
		return (BookFragmentAdapter) ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
	}

	/** Lets the path's next request fail while the step opens a screen of the type: its progress is hidden. */
	private void failedLoadHidesItsProgress(String path, Activity from, Class<? extends Activity> type,
			AppRun.Step<Activity> open) throws Exception {
		// The request count is read after failNext and before the step runs. answered therefore
		// waits for exactly the one failing request the step makes, and only after that is the
		// progress indicator checked.
		StubServer server = StubServer.startOnce();
		server.failNext(path);
		int asked = server.count(path);
		open.on(from);
		follow(from, type);
		AppRun.answered(path, asked + 1);
		assertFalse(AppRun.progressShowing());
	}

	@Test
	public void categoriesAndSearchListMatchingArticlesPageByPage() throws Exception {
		HomeActivity home = AppRun.start();
		click(home, R.id.ll_home_tab2);
		click(home, R.id.book_fragment_head_btn);
		// With the search box still empty, the button only toasts and opens no screen.
		assertEquals("关键字不能为空！", ShadowToast.getTextOfLatestToast());

		tapRow(home, R.id.lv_book_types, 5);
		BookCollectActivity diet = follow(home, BookCollectActivity.class);
		assertEquals("搜索:饮食", text(diet, R.id.tv_book_collect_title));
		assertEquals(3, articles(diet).getCount());
		assertEquals("少盐饮食告别大饼脸", articles(diet).getItem(0).getTitle());

		type(home, R.id.book_fragment_head_et, "瘦");
		// The first search for the keyword gets the failing answer, and the click below repeats it
		// against a working server.
		failedLoadHidesItsProgress("ningmeng/baodiansearch", home, BookCollectActivity.class,
				from -> click(from, R.id.book_fragment_head_btn));
		click(home, R.id.book_fragment_head_btn);
		BookCollectActivity slim = follow(home, BookCollectActivity.class);
		assertEquals(10, articles(slim).getCount());
		// A pull-up past the last page only toasts and leaves the count at 10, so no rows are
		// added twice.
		slim.onPullUpToRefresh(null);
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, articles(slim).getCount());
	}

	@Test
	public void memberCollectsAnArticleWhichThenIsInFavourites() throws Exception {
		HomeActivity home = AppRun.register(AppRun.start(), "137000" + System.nanoTime() % 100000, "secret1");
		click(home, R.id.ll_home_tab2);
		tapRow(home, R.id.lv_book_types, 6);
		BookCollectActivity sport = follow(home, BookCollectActivity.class);
		articles(sport);
		failedLoadHidesItsProgress("ningmeng/getnewsinfo", sport, BookDetailActivity.class,
				from -> tapRow(from, R.id.lv_book_collect, 1));
		tapRow(sport, R.id.lv_book_collect, 1);
		BookDetailActivity detail = follow(sport, BookDetailActivity.class);
		WebView page = (WebView) detail.findViewById(R.id.book_details_web);
		waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
		// The detail page loads the server's topic page with the tapped article's news_id, here
		// 11.
		assertEquals(StubServer.startOnce().getBase() + "ningmeng/baoDiantopic?news_id=11", shadowOf(page).getLastLoadedUrl());

		click(detail, R.id.rl_share_collect_select);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_collect).performClick();
		// The collect label changes only after the request has been answered, so it is awaited
		// rather than read at once.
		waitFor(() -> "取消收藏".equals(((android.widget.TextView) popup.getContentView()
				.findViewById(R.id.tv_collect)).getText().toString()));

		click(home, R.id.ll_home_tab4);
		click(home, R.id.rl_my_collection);
		BookCollectActivity favourites = follow(home, BookCollectActivity.class);
		assertEquals("收藏夹", text(favourites, R.id.tv_book_collect_title));
		assertEquals("新手跑步计划", articles(favourites).getItem(0).getTitle());
	}

	@Test
	public void moreCategoriesOpenTheirKeyword() throws Exception {
		HomeActivity home = AppRun.start();
		BookMoreDialog more = new BookMoreDialog(home);
		more.show();
		// Idling the main looper lets the dialog's grid get its adapter before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView cells = (GridView) more.findViewById(R.id.book_more_girdview);
		assertEquals(9, cells.getAdapter().getCount());
		cells.performItemClick(cells.getAdapter().getView(3, null, cells), 3, 3);
		BookCollectActivity legs = follow(home, BookCollectActivity.class);
		assertEquals("搜索:瘦腿", text(legs, R.id.tv_book_collect_title));
	}
}
