/*
 * Builds a rich mood and checks what it produces. The author follows a newly registered friend,
 * then rejects an unreadable picture and retries the topic list after a failure. The sent mood
 * holds text, an emotion, an @mention of the friend, a topic, a real PNG and the visibility
 * toggle. The test then checks the stored content, the notice sent to the friend, the mention and
 * topic links, the full-size picture and the share reward. Native graphics mode gives real Bitmap
 * encoding, so the PNG written here is a valid image file.
 */
package net.velletix.nice.activity;

import static net.velletix.nice.AppRun.click;
import static net.velletix.nice.AppRun.follow;
import static net.velletix.nice.AppRun.pick;
import static net.velletix.nice.AppRun.row;
import static net.velletix.nice.AppRun.rows;
import static net.velletix.nice.AppRun.tapRow;
import static net.velletix.nice.AppRun.type;
import static net.velletix.nice.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.velletix.nice.AppRun;
import net.velletix.nice.AppTest;
import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.bean.RoomBean;
import net.velletix.nice.stub.StubServer;

/** A mood with an emotion, an @friend, a topic, a picture and limited visibility, and its links. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RichMoodTest extends AppTest {

	/**
	 * Opens the emotion picker from the write screen and clicks the grid item at position which.
	 * The picker's result is inserted into the mood text.
	 */
	private void emotion(WriteMoodActivity write, int which) throws Exception {
		click(write, R.id.rl_mood_emotion);
		pick(write, EmotionListActivity.class, emotions -> {
			GridView grid = (GridView) emotions.findViewById(R.id.gv_emotion_list);
			grid.performItemClick(grid.getAdapter().getView(which, null, grid), which, which);
		});
	}

	@Test
	public void richMoodIsSentAndItsLinksPictureAndShareWork() throws Exception {
		long n = System.nanoTime() % 100000;
		HomeActivity home = AppRun.register(AppRun.start(), "133100" + n, "secret1");
		// The friend's uid and name are read before logging out, because NiceUserInfo switches to
		// the second account.
		String friend = NiceUserInfo.getInstance().getUId(), name = NiceUserInfo.getInstance().getName();
		home = AppRun.register(AppRun.logOut(home), "133200" + n, "secret2");
		String me = NiceUserInfo.getInstance().getUId();
		FindFriendActivity find = AppRun.plus(home, R.id.rl_find_friend, FindFriendActivity.class);
		type(find, R.id.book_fragment_head_et, name);
		click(find, R.id.book_fragment_head_btn);
		// rows can be null until the search result arrives, so the null check comes first.
		waitFor(() -> rows(find, R.id.listview) != null && rows(find, R.id.listview).getCount() == 1);
		((ToggleButton) row(find, R.id.listview, 0).findViewById(R.id.room_comment_adapter_reflex)).setChecked(true);
		waitFor(() -> StubServer.startOnce().follows(me, friend));

		RoomActivity room = AppRun.plus(home, R.id.rl_friends_room, RoomActivity.class);
		click(room, R.id.rl_write_mood);
		WriteMoodActivity write = follow(room, WriteMoodActivity.class);
		// The file holds plain text, so it cannot be read as a picture.
		File notAPicture = new File(write.getCacheDir(), "broken.png");
		Files.write(notAPicture.toPath(), "no picture".getBytes());
		click(write, R.id.rl_mood_pic);
		AppRun.answer(write, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
		// Send is clicked repeatedly until the empty-content toast shows, so the text check runs
		// once the bad file has been handled.
		waitFor(() -> {
			click(write, R.id.rl_send_mood);
			return "输入内容不能为空".equals(ShadowToast.getTextOfLatestToast());
		});
		click(write, R.id.rl_mood_pic);
		AppRun.answer(write, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));

		// "早餐 " plus emotion 5, minus the last two characters, must leave no trace of emotion 5,
		// because the sent text has only [e3] after "早餐 ".
		type(write, R.id.et_write_mood_place, "早餐 ");
		emotion(write, 5);
		Editable typed = ((EditText) write.findViewById(R.id.et_write_mood_place)).getText();
		typed.delete(typed.length() - 2, typed.length());
		emotion(write, 3);
		click(write, R.id.rl_mood_remindfriend);
		// Waits for the one friend to be listed, taps rows 1 and 2, then confirms. The sent text
		// then contains "@" and the friend's name.
		pick(write, FriendListActivity.class, friends -> {
			waitFor(() -> rows(friends, R.id.lv_friend_list).getCount() == 1);
			tapRow(friends, R.id.lv_friend_list, 1);
			tapRow(friends, R.id.lv_friend_list, 2);
			click(friends, R.id.tv_choose_friend_confirm);
		});
		// The first topic load fails: the picker shows the toast, hides progress, and is closed by
		// hand.
		StubServer.startOnce().failNext("ningmeng/gettopic");
		click(write, R.id.rl_mood_topic);
		pick(write, TopicListActivity.class, topics -> {
			waitFor(() -> "网络不给力...".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(AppRun.progressShowing());
			topics.finish();
		});
		click(write, R.id.rl_mood_topic);
		// The second load succeeds, and the first hot topic is chosen.
		pick(write, TopicListActivity.class, topics -> tapRow(topics, R.id.lv_hot_topics, 0));
		click(write, R.id.iv_mood_visible_limit);
		File picture = new File(write.getCacheDir(), "breakfast.png");
		// An 80×60 yellow bitmap is saved as a PNG, so this pick decodes and the preview becomes
		// visible.
		Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.YELLOW);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		click(write, R.id.rl_mood_pic);
		AppRun.answer(write, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(() -> write.findViewById(R.id.iv_write_mood_pic).getVisibility() == android.view.View.VISIBLE);
		click(write, R.id.rl_send_mood);
		waitFor(() -> write.isFinishing());

		room.onPullDownToRefresh(null);
		waitFor(() -> rows(room, R.id.lv_room).getCount() == 1);
		RoomBean mood = (RoomBean) rows(room, R.id.lv_room).getItem(0);
		// The content must be "早餐 ", [e3], "@name:" and one #topic#, in that order. The content is
		// also the failure message.
		assertTrue(mood.getMessageContent(), mood.getMessageContent().matches("早餐 \\[e3\\]@" + name + ":#[^#]+#"));
		assertTrue(mood.getBigPic().endsWith(".png"));
		// The @mention gives the friend exactly one "mood" notice on the stub server.
		assertEquals(1, StubServer.startOnce().noticesOf(friend, "mood"));

		TextView text = (TextView) row(room, R.id.lv_room, 0).findViewById(R.id.room_fragment_adapter_content);
		// The two spans are, in order, the mention, which opens the friend's page with their uid,
		// and the topic, which opens the topic screen.
		ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		links[0].onClick(text);
		OtherHomePageActivity page = follow(room, OtherHomePageActivity.class);
		assertEquals(friend, page.getIntent().getStringExtra("uid"));
		links[1].onClick(text);
		follow(room, RoomTopicActivity.class);

		row(room, R.id.lv_room, 0).findViewById(R.id.room_fragment_adapter_content_pic).performClick();
		assertEquals(mood.getBigPic(), follow(room, PhotoViewActivity.class).getIntent().getStringExtra("big_pic"));

		row(room, R.id.lv_room, 0).findViewById(R.id.ll_room_fragment_adapter_share).performClick();
		// Item 1 of the share dialog earns the sharer one diamond on the stub server.
		shadowOf(AppRun.alertDialog()).clickOnItem(1);
		waitFor(() -> StubServer.startOnce().accountOf(me).getInt("diamonds") == 1);
	}
}
