/*
 * Part of the stub backend (see StubServer): people lists computed from the accounts, follows,
 * blocks and moods it holds: search, active and same-career users, friends (those one follows),
 * fans, and a user's page.
 */
package net.velletix.nice.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class Friends {
	private static final int PAGE = 10;
	private final StubServer server;
	private final Moods moods;

	Friends(StubServer server, Moods moods) {
		this.server = server;
		this.moods = moods;
	}

	private Set<String> following(String uid) {
		Set<String> set = server.follows.get(uid);
		return set == null ? new HashSet<String>() : set;
	}

	private List<String> fans(String uid) {
		List<String> fans = new ArrayList<String>();
		for (String other : server.accounts.keySet()) {
			if (following(other).contains(uid)) {
				fans.add(other);
			}
		}
		return fans;
	}

	/** Members other than the user, newest account last. */
	private List<JSONObject> members(String except) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject account : server.accounts.values()) {
			if (!account.getBoolean("visitor") && !account.getString("uid").equals(except)) {
				list.add(account);
			}
		}
		return list;
	}

	private static JSONArray people(List<JSONObject> found, int page) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE; i < found.size() && i < page * PAGE; i++) {
			JSONObject a = found.get(i);
			list.put(new JSONObject().put("uid", a.getString("uid")).put("head_pic", a.getString("head_pic"))
					.put("name", a.getString("nickname")).put("desc", a.getString("declaration")));
		}
		return list;
	}

	/** Members whose nickname holds the name. */
	JSONObject find(String name) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : members(null)) {
			if (name != null && !name.isEmpty() && a.getString("nickname").contains(name)) {
				found.add(a);
			}
		}
		return found.isEmpty() ? StubServer.envelope(400000, "没有找到这个用户")
				: StubServer.envelope(StubServer.OK, people(found, 1));
	}

	/** Members by their latest mood, the most recently active first. */
	JSONObject active(String uid, int page) throws JSONException {
		final List<JSONObject> found = members(uid);
		Collections.reverse(found);
		Collections.sort(found, (a, b) -> Integer.compare(moods.latest(b.optString("uid")), moods.latest(a.optString("uid"))));
		return StubServer.envelope(StubServer.OK, people(found, page));
	}

	/** Members with the same career. */
	JSONObject sameCareer(String uid, String job, int page) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : members(uid)) {
			if (a.getString("job").equals(job == null ? "" : job)) {
				found.add(a);
			}
		}
		return StubServer.envelope(StubServer.OK, people(found, page));
	}

	/** Those the user follows, whose nickname holds the keyword. */
	JSONObject friends(String uid, String keyword, int page) throws JSONException {
		List<String> ids = new ArrayList<String>(following(uid));
		JSONArray list = new JSONArray();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String id : ids) {
			JSONObject a = server.account(id);
			if (keyword == null || a.getString("nickname").contains(keyword)) {
				found.add(a);
			}
		}
		for (int i = (page - 1) * PAGE; i < found.size() && i < page * PAGE; i++) {
			list.put(new JSONObject().put("uid", found.get(i).getString("uid"))
					.put("user_name", found.get(i).getString("nickname")).put("head_pic", found.get(i).getString("head_pic")));
		}
		return StubServer.envelope(StubServer.OK, list);
	}

	/** The user's fans, each with relation "1" when followed back. */
	JSONObject fans(String uid, int page) throws JSONException {
		List<String> fans = fans(uid);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE; i < fans.size() && i < page * PAGE; i++) {
			JSONObject a = server.account(fans.get(i));
			list.put(new JSONObject().put("uid", a.getString("uid")).put("head_pic", a.getString("head_pic"))
					.put("nickname", a.getString("nickname")).put("declaration", a.getString("declaration"))
					.put("relation", following(uid).contains(fans.get(i)) ? "1" : "0"));
		}
		return StubServer.envelope(StubServer.OK, list);
	}

	/** A user's page as one user sees it: profile, counts and moods. */
	JSONObject center(String viewer, String owner, int page) throws JSONException {
		JSONObject a = server.account(owner);
		return StubServer.envelope(StubServer.OK, new JSONObject().put("head_pic", a.getString("head_pic"))
				.put("username", a.getString("nickname")).put("desc", a.getString("declaration"))
				.put("mood_count", String.valueOf(moods.count(owner))).put("digg_num", String.valueOf(moods.diggs(owner)))
				.put("friend_count", following(owner).size()).put("follow_count", fans(owner).size())
				.put("is_follow", following(viewer).contains(owner) ? 1 : 0)
				.put("dynamic", moods.of(owner, viewer, page)));
	}

	/** Blocks the user, whose moods then leave the blocker's feeds; again, unblocks. */
	JSONObject block(String uid, String other) throws JSONException {
		server.account(other);
		Set<String> mine = server.blocks.get(uid);
		if (mine == null) {
			server.blocks.put(uid, mine = new LinkedHashSet<String>());
		}
		if (mine.remove(other)) {
			return StubServer.envelope(StubServer.OK, "已取消拉黑");
		}
		mine.add(other);
		return StubServer.envelope(StubServer.OK, "已拉黑, 不再看到Ta的动态");
	}
}
