/*
 * Part of the stub backend (see StubServer): moods, their diamonds (likes), recommends and
 * comments, the feeds built from follows, and the notices these give the other users.
 */
package net.velletix.nice.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps every mood in one list, oldest first, with its diamonds, recommends and comments stored as
 * JSON arrays of uids; the listing methods walk the list backwards for newest-first order and cut
 * pages of ten.
 */
class Moods {
	private static final int PAGE = 10;
	private final StubServer server;
	private final List<JSONObject> moods = new ArrayList<JSONObject>();
	private int nextMood = 1, nextComment = 1;

	Moods(StubServer server) {
		this.server = server;
	}

	/** The app writes '#' as *t and ' ' as *s; stored text has them back. */
	static String unescape(String content) {
		return content.replace("*t", "#").replace("*s", " ");
	}

	private JSONObject find(String moodId) throws JSONException {
		for (JSONObject mood : moods) {
			if (mood.getString("mood_id").equals(moodId)) {
				return mood;
			}
		}
		throw new JSONException("no mood " + moodId);
	}

	private static Set<String> set(JSONObject mood, String key) throws JSONException {
		Set<String> set = new LinkedHashSet<String>();
		JSONArray array = mood.getJSONArray(key);
		for (int i = 0; i < array.length(); i++) {
			set.add(array.getString(i));
		}
		return set;
	}

	private static JSONObject put(JSONObject mood, String key, Set<String> set) throws JSONException {
		return mood.put(key, new JSONArray(set));
	}

	/** A mood as the app reads it, seen by one user. */
	private JSONObject view(JSONObject mood, String viewer) throws JSONException {
		JSONObject author = server.account(mood.getString("user_id"));
		return new JSONObject().put("user_id", mood.getString("user_id")).put("mood_id", mood.getString("mood_id"))
				.put("head_pic", author.getString("head_pic")).put("user_name", author.getString("nickname"))
				.put("time", mood.getString("time")).put("content", mood.getString("content"))
				.put("comment_num", mood.getJSONArray("comments").length()).put("pic", mood.getString("pic"))
				.put("transfer_id", "0").put("is_transfer", "0").put("view_num", String.valueOf(mood.getInt("views")))
				.put("digg_num", mood.getJSONArray("diggs").length())
				.put("digg_status", set(mood, "diggs").contains(viewer) ? 1 : 0)
				.put("transfer", set(mood, "recommends").contains(viewer) ? 1 : 0)
				.put("user_id_real", "").put("mood_id_real", "");
	}

	private boolean blocked(String viewer, String author) {
		Set<String> blocks = server.blocks.get(viewer);
		return blocks != null && blocks.contains(author);
	}

	/** Limited moods ("1") are seen only by their author and the author's followers. */
	private boolean visible(JSONObject mood, String viewer) throws JSONException {
		String author = mood.getString("user_id");
		Set<String> follows = server.follows.get(viewer);
		return !blocked(viewer, author) && (!"1".equals(mood.getString("limit")) || author.equals(viewer)
				|| follows != null && follows.contains(author));
	}

	private JSONArray page(List<JSONObject> found, String viewer, int page) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE; i < found.size() && i < page * PAGE; i++) {
			list.put(view(found.get(i), viewer));
		}
		return list;
	}

	/** The user's own moods and those of the users followed, newest first, with the user in r_d. */
	JSONObject feed(String uid, int page) throws JSONException {
		// Limit needs no check here, since only the user's own moods and those of followed authors
		// enter.
		Set<String> follows = server.follows.get(uid);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = moods.size() - 1; i >= 0; i--) {
			String author = moods.get(i).getString("user_id");
			if ((author.equals(uid) || follows != null && follows.contains(author)) && !blocked(uid, author)) {
				found.add(moods.get(i));
			}
		}
		JSONObject me = server.account(uid);
		return StubServer.envelope(StubServer.OK, page(found, uid, page)).put("r_d", new JSONObject()
				.put("head_pic", me.getString("head_pic")).put("username", me.getString("nickname"))
				.put("desc", me.getString("declaration")));
	}

	/** The moods whose text names the topic as #topic#, newest first. */
	JSONObject byTag(String tag, String uid, int page) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = moods.size() - 1; i >= 0; i--) {
			if (moods.get(i).getString("content").contains("#" + tag + "#") && visible(moods.get(i), uid)) {
				found.add(moods.get(i));
			}
		}
		return StubServer.envelope(StubServer.OK, page(found, uid, page));
	}

	/** Posts a mood; each @name: in it gets a mention notice. */
	JSONObject send(Map<String, String> q, String pic) throws JSONException {
		String uid = q.get("uid");
		server.account(uid);
		String content = unescape(q.get("content") == null ? "" : q.get("content"));
		if (content.trim().isEmpty()) {
			return StubServer.envelope(300000, "内容不能为空");
		}
		String id = String.valueOf(nextMood++);
		moods.add(new JSONObject().put("mood_id", id).put("user_id", uid).put("content", content)
				.put("pic", pic == null ? "" : pic).put("limit", q.get("limit") == null ? "0" : q.get("limit"))
				.put("time", String.valueOf(System.currentTimeMillis() / 1000)).put("views", 0)
				.put("diggs", new JSONArray()).put("recommends", new JSONArray()).put("comments", new JSONArray()));
		mention(content, uid, id);
		return StubServer.envelope(StubServer.OK, new JSONObject().put("mood_id", id));
	}

	private void mention(String content, String from, String moodId) throws JSONException {
		// A name ends at an ASCII or full-width colon or a space, so "@Ann: hi" notifies Ann while
		// a trailing "@Ann" notifies nobody; self-mentions and names with no account are skipped.
		Matcher m = Pattern.compile("@([^:： @]+)[:： ]").matcher(content);
		while (m.find()) {
			String to = server.uidByName(m.group(1));
			if (to != null && !to.equals(from)) {
				server.notice(to, "mood", from, moodId, content);
			}
		}
	}

	/** A diamond for the mood (200000), or taken back (200001); the author gets a notice. */
	JSONObject dig(String uid, String moodId) throws JSONException {
		JSONObject mood = find(moodId);
		// set() builds a new set, so a change only sticks once put writes it back to the mood.
		Set<String> diggs = set(mood, "diggs");
		if (diggs.remove(uid)) {
			put(mood, "diggs", diggs);
			return StubServer.envelope(200001, "已取消");
		}
		diggs.add(uid);
		put(mood, "diggs", diggs);
		if (!mood.getString("user_id").equals(uid)) {
			server.notice(mood.getString("user_id"), "dig", uid, moodId, mood.getString("content"));
		}
		return StubServer.envelope(StubServer.OK, "送出一颗钻石");
	}

	/** Recommends the mood once; the author gets a notice. */
	JSONObject recommend(String uid, String moodId) throws JSONException {
		JSONObject mood = find(moodId);
		Set<String> recommends = set(mood, "recommends");
		if (!recommends.add(uid)) {
			return StubServer.envelope(300000, "已经推荐过了");
		}
		put(mood, "recommends", recommends);
		if (!mood.getString("user_id").equals(uid)) {
			server.notice(mood.getString("user_id"), "rmd", uid, moodId, mood.getString("content"));
		}
		return StubServer.envelope(StubServer.OK, "推荐成功");
	}

	JSONObject delete(String uid, String moodId) throws JSONException {
		JSONObject mood = find(moodId);
		if (!mood.getString("user_id").equals(uid)) {
			return StubServer.envelope(300000, "只能删除自己的动态");
		}
		moods.remove(mood);
		return StubServer.envelope(StubServer.OK, "删除成功");
	}

	/** One mood, counted as viewed. */
	JSONObject get(String uid, String moodId) throws JSONException {
		JSONObject mood = find(moodId);
		mood.put("views", mood.getInt("views") + 1);
		return StubServer.envelope(StubServer.OK, view(mood, uid));
	}

	JSONObject comments(String moodId) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray comments = find(moodId).getJSONArray("comments");
		for (int i = 0; i < comments.length(); i++) {
			JSONObject c = comments.getJSONObject(i);
			JSONObject author = server.account(c.getString("user_id"));
			list.put(new JSONObject(c.toString()).put("head_pic", author.getString("head_pic"))
					.put("user_name", author.getString("nickname")));
		}
		return StubServer.envelope(StubServer.OK, list);
	}

	/** Adds a comment; the author gets a comment notice, each @name: a mention notice. */
	JSONObject comment(String uid, String moodId, String content) throws JSONException {
		JSONObject mood = find(moodId);
		content = unescape(content == null ? "" : content);
		if (content.trim().isEmpty()) {
			return StubServer.envelope(300000, "评论内容不能为空");
		}
		mood.getJSONArray("comments").put(new JSONObject().put("comment_id", String.valueOf(nextComment++))
				.put("user_id", uid).put("content", content)
				.put("time", String.valueOf(System.currentTimeMillis() / 1000)));
		if (!mood.getString("user_id").equals(uid)) {
			server.notice(mood.getString("user_id"), "msg", uid, moodId, content);
		}
		mention(content, uid, moodId);
		return StubServer.envelope(StubServer.OK, "评论成功");
	}

	/** The user's recent topics and the most used ones. */
	JSONObject topics(String uid) throws JSONException {
		// Tags from the user's own moods fill recent and everyone else's fill hot, newest first;
		// the configured topics are appended after them, and the sets drop repeats.
		Set<String> recent = new LinkedHashSet<String>(), hot = new LinkedHashSet<String>();
		Pattern topic = Pattern.compile("#([^#]+)#");
		for (int i = moods.size() - 1; i >= 0; i--) {
			Matcher m = topic.matcher(moods.get(i).getString("content"));
			while (m.find()) {
				(moods.get(i).getString("user_id").equals(uid) ? recent : hot).add(m.group(1));
			}
		}
		JSONArray given = server.data.getJSONArray("topics");
		for (int i = 0; i < given.length(); i++) {
			hot.add(given.getJSONObject(i).getString("tag"));
		}
		JSONArray lately = new JSONArray(), popular = new JSONArray();
		for (String t : recent) {
			lately.put(new JSONObject().put("tag", t));
		}
		for (String t : hot) {
			popular.put(new JSONObject().put("tag", t));
		}
		return StubServer.envelope(StubServer.OK, new JSONObject().put("lately", lately).put("hot", popular));
	}

	/** A user's own moods, newest first, for their page. */
	JSONArray of(String author, String viewer, int page) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = moods.size() - 1; i >= 0; i--) {
			if (moods.get(i).getString("user_id").equals(author) && visible(moods.get(i), viewer)) {
				found.add(moods.get(i));
			}
		}
		return page(found, viewer, page);
	}

	int count(String author) throws JSONException {
		int n = 0;
		for (JSONObject mood : moods) {
			n += mood.getString("user_id").equals(author) ? 1 : 0;
		}
		return n;
	}

	/** The diamonds all the author's moods hold. */
	int diggs(String author) throws JSONException {
		int n = 0;
		for (JSONObject mood : moods) {
			n += mood.getString("user_id").equals(author) ? mood.getJSONArray("diggs").length() : 0;
		}
		return n;
	}

	/** When the author last wrote a mood (its number), or 0. */
	int latest(String author) {
		// Ids come from a counter that only grows, so the highest id is the latest mood: moods 1
		// and 4 by the author give 4.
		int latest = 0;
		for (JSONObject mood : moods) {
			if (mood.optString("user_id").equals(author)) {
				latest = Math.max(latest, Integer.parseInt(mood.optString("mood_id")));
			}
		}
		return latest;
	}
}
