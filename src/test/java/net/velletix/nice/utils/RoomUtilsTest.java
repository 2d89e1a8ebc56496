/*
 * Runs under Robolectric, which supplies the Context that formatContent needs, and checks how
 * RoomUtils encodes a mood for sending and renders stored text back.
 */
package net.velletix.nice.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a mood's text is written for the server and shown back: markers, emotions and topics at the ends. */
@RunWith(RobolectricTestRunner.class)
public class RoomUtilsTest {

	@Test
	public void aLastAsteriskIsDroppedWhenSending() {
		// Sending maps the *e* marker with emotion 2 to [e2].
		assertEquals("加油[e2]", RoomUtils.parseSendContent("加油*e*", "", new ArrayList<Integer>(Arrays.asList(2))));
	}

	@Test
	public void bracketsThatAreNoEmotionAndTopicsAtTheEndAreShownAsWritten() {
		assertEquals("[好]", RoomUtils.formatContent("[好]", RuntimeEnvironment.getApplication()).toString());
		assertEquals("结尾[", RoomUtils.formatContent("结尾[", RuntimeEnvironment.getApplication()).toString());
		// An empty [e] is removed, unlike [好] or a lone [, which stay; an empty ## topic stays
		// too.
		assertEquals("坚持", RoomUtils.formatContent("坚持[e]", RuntimeEnvironment.getApplication()).toString());
		assertEquals("早睡 ##", RoomUtils.formatContent("早睡 ##", RuntimeEnvironment.getApplication()).toString());
	}
}
