/*
 * Walks one mood through its life on a fresh account. The empty send is refused, then the mood is
 * written with a topic tag and shows in the friends-room feed and the topic feed. It takes a
 * diamond that toggles back off, a recommend, and three comments, two of them emotions. A reply
 * prefills the commenter's name, and the mood is finally deleted. The room screen stays open
 * throughout, so later steps act on its list after visiting other screens.
 */
package net.velletix.nice.activity;

import static net.velletix.nice.AppRun.click;
import static net.velletix.nice.AppRun.follow;
import static net.velletix.nice.AppRun.row;
import static net.velletix.nice.AppRun.rows;
import static net.velletix.nice.AppRun.tapRow;
import static net.velletix.nice.AppRun.text;
import static net.velletix.nice.AppRun.type;
import static net.velletix.nice.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.velletix.nice.AppRun;
import net.velletix.nice.AppTest;
import net.velletix.nice.R;
import net.velletix.nice.bean.RoomBean;

/** Moods: write one, see it in the feeds, give it a diamond, comment on it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class MoodsTest extends AppTest {

	@Test
	public void writtenMoodShowsInFeedsAndTakesDiamondsCommentsAndDeletion() throws Exception {
		// The nanoTime suffix gives each run a new phone number.
		HomeActivity home = AppRun.register(AppRun.start(), "136000" + System.nanoTime() % 100000, "secret1");
		RoomActivity room = AppRun.plus(home, R.id.rl_friends_room, RoomActivity.class);
		click(room, R.id.rl_write_mood);
		WriteMoodActivity write = follow(room, WriteMoodActivity.class);
		click(write, R.id.rl_send_mood);
		// The empty-content toast is checked at once with no wait, so the refusal happens on the
		// click, before any network call.
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		type(write, R.id.et_write_mood_place, "今天十点就睡了 #早睡早起#");
		click(write, R.id.rl_send_mood);
		// The write screen finishes only after the mood has been sent.
		waitFor(() -> write.isFinishing());

		// The pull-down handler is called directly with a null view to reload the feed.
		room.onPullDownToRefresh(null);
		waitFor(() -> rows(room, R.id.lv_room).getCount() == 1);
		RoomBean mood = (RoomBean) rows(room, R.id.lv_room).getItem(0);
		assertEquals("今天十点就睡了 #早睡早起#", mood.getMessageContent());
		// The helper pairs the moodlist endpoint and its page_id parameter with a pull-up refresh
		// and must yield "2".
		assertEquals("2", AppRun.afterFailure("ningmeng/moodlist", "page_id", () -> room.onPullUpToRefresh(null)));

		// The same diamond view is clicked twice: the count goes to "1", then back to "0".
		View diamond = row(room, R.id.lv_room, 0).findViewById(R.id.ll_room_fragment_adapter_diamon);
		diamond.performClick();
		TextView count = (TextView) diamond.findViewById(R.id.tv_room_fragment_adapter_diamon);
		waitFor(() -> "1".equals(count.getText().toString()));
		// The row is fetched again to show that the list itself renders the new count, not just
		// the view captured above.
		assertEquals("1", ((TextView) row(room, R.id.lv_room, 0).findViewById(R.id.tv_room_fragment_adapter_diamon))
				.getText().toString());
		diamond.performClick();
		waitFor(() -> "0".equals(count.getText().toString()));
		// Recommending changes the row's label to 已推荐.
		row(room, R.id.lv_room, 0).findViewById(R.id.ll_room_fragment_adapter_reply).performClick();
		waitFor(() -> "已推荐".equals(((TextView) row(room, R.id.lv_room, 0)
				.findViewById(R.id.tv_room_fragment_adapter_reply)).getText().toString()));

		row(room, R.id.lv_room, 0).findViewById(R.id.ll_room_fragment_adapter_comment).performClick();
		RoomCommentActivity comments = follow(room, RoomCommentActivity.class);
		type(comments, R.id.room_send_comment_et, "加油");
		click(comments, R.id.rl_room_sendmood_sendbtn);
		waitFor(() -> rows(comments, R.id.lv_comment).getCount() == 1);
		click(comments, R.id.rl_room_sendmood_emotion);
		// pick opens the emotion list and runs the lambda in it. Clicking grid position 5 puts
		// that emotion in the comment box, and sending it adds a second comment.
		AppRun.pick(comments, EmotionListActivity.class, emotions -> {
			android.widget.GridView grid = (android.widget.GridView) emotions.findViewById(R.id.gv_emotion_list);
			grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
		});
		click(comments, R.id.rl_room_sendmood_sendbtn);
		waitFor(() -> rows(comments, R.id.lv_comment).getCount() == 2);
		click(comments, R.id.rl_room_sendmood_emotion);
		AppRun.pick(comments, EmotionListActivity.class, emotions -> {
			android.widget.GridView grid = (android.widget.GridView) emotions.findViewById(R.id.gv_emotion_list);
			grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
		});
		click(comments, R.id.rl_room_sendmood_sendbtn);
		waitFor(() -> rows(comments, R.id.lv_comment).getCount() == 3);
		// Position 7 is sent as the text "[e7]". Index 2 is the third comment.
		assertEquals("[e7]", ((net.velletix.nice.bean.RoomCommentBean) rows(comments, R.id.lv_comment).getItem(2)).getContent());
		// Tapping reply on the first comment prefills "回复@" plus the current user's name and a
		// colon.
		row(comments, R.id.lv_comment, 0).findViewById(R.id.room_comment_adapter_reflex).performClick();
		assertEquals("回复@" + net.velletix.nice.bean.NiceUserInfo.getInstance().getName() + ":",
				text(comments, R.id.room_send_comment_et));

		click(home, R.id.ll_home_tab1);
		tapRow(home, R.id.tiaoli, 1);
		RoomTopicActivity topic = follow(home, RoomTopicActivity.class);
		// Writing from a topic screen prefills the box with that topic in # marks.
		click(topic, R.id.rl_room_fragment_write_mood);
		assertEquals("#早睡早起#", text(follow(topic, WriteMoodActivity.class), R.id.et_write_mood_place));
		// Waits until the topic feed's first entry has the same mood id as the mood just written.
		waitFor(() -> rows(topic, R.id.lv_room_topic).getCount() > 0 && mood.getMoodId()
				.equals(((RoomBean) rows(topic, R.id.lv_room_topic).getItem(0)).getMoodId()));
		assertEquals("2", AppRun.afterFailure("ningmeng/moodlistbytag", "page_id", () -> topic.onPullUpToRefresh(null)));

		// In the delete dialog, the negative button carries out the deletion, as the emptied feed
		// shows.
		row(room, R.id.lv_room, 0).findViewById(R.id.ll_room_fragment_adapter_delete).performClick();
		AppRun.alertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work posted by the button click before the feed is polled.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> rows(room, R.id.lv_room).getCount() == 0);
	}
}
