/*
 * Stand-in for the app's backend (UrlHelper.HOST), which can't be had here: a small HTTP server
 * answering the paths the app calls in its {"r_e": code, "r_c": content} envelope. Accounts,
 * follows and notices live in memory; hub sections, topics and carousel slides come from
 * data.json beside this folder; pictures are plain placeholders it draws itself.
 * Runs alone (main takes a port, or the property stub.port) or in-process through startOnce(),
 * which points the app at it.
 */
package net.velletix.nice.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {
	public static final int OK = 200000;
	private static StubServer running;

	private final HttpServer server;
	private final String base;
	final JSONObject data;
	final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
	final Map<String, List<JSONObject>> notices = new HashMap<String, List<JSONObject>>();
	private final List<String> requests = new ArrayList<String>();
	private final List<JSONObject> posted = new ArrayList<JSONObject>();
	final List<JSONObject> reports = new ArrayList<JSONObject>();
	final Map<String, Set<String>> blocks = new HashMap<String, Set<String>>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Moods moods = new Moods(this);
	private final Friends friends = new Friends(this, moods);
	private final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	private final Map<String, List<JSONObject>> consults = new HashMap<String, List<JSONObject>>();
	private final Map<String, Set<String>> collections = new HashMap<String, Set<String>>();
	private final Map<String, Integer> views = new HashMap<String, Integer>();
	private final Set<String> failing = new LinkedHashSet<String>();
	private final Map<String, CountDownLatch> holding = new HashMap<String, CountDownLatch>();
	private final Map<String, String> queries = new HashMap<String, String>();
	private final Random random = new Random();
	private int nextNotice;
	private int nextUid = 1000;

	public StubServer(int port, String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "stub-server");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
	}

	public String getBase() {
		return base;
	}

	public synchronized boolean accountExists(String uid) {
		return accounts.containsKey(uid);
	}

	/** A copy of an account's fields, for tests and the log. */
	public synchronized JSONObject accountOf(String uid) throws JSONException {
		return new JSONObject(account(uid).toString());
	}

	public synchronized boolean follows(String uid, String other) {
		return follows.containsKey(uid) && follows.get(uid).contains(other);
	}

	public synchronized boolean blocks(String uid, String other) {
		return blocks.containsKey(uid) && blocks.get(uid).contains(other);
	}

	/** The reason of the user's report of the other user, or null when there is none. */
	public synchronized String reported(String uid, String other) throws JSONException {
		for (JSONObject report : reports) {
			if (report.getString("uid").equals(uid) && report.getString("follow").equals(other)) {
				return report.getString("content");
			}
		}
		return null;
	}

	/** How many notices of a type the user has had. */
	public synchronized int noticesOf(String uid, String type) throws JSONException {
		int count = 0;
		for (JSONObject notice : notices.containsKey(uid) ? notices.get(uid) : new ArrayList<JSONObject>()) {
			count += notice.getString("type").equals(type) ? 1 : 0;
		}
		return count;
	}

	/** What the server answers a path for one user's request, for tests. */
	public synchronized JSONObject answerOf(String path, String key, String value) throws JSONException {
		Map<String, String> q = new HashMap<String, String>();
		q.put(key, value);
		q.put("page_id", "1");
		requests.add("(test)");
		return (JSONObject) answer(path.toLowerCase(), q);
	}

	/** Makes a member with a career, as registering and editing the profile would, for tests. */
	public synchronized void addMember(String job) throws JSONException {
		newMember("139" + nextUid, "secret", "会员" + nextUid).put("job", job);
	}

	/** The next request of the path (lower case) is answered with a server error, for tests. */
	public synchronized void failNext(String path) {
		failing.add(path);
	}

	/** The next request of the path (lower case) waits to be answered until the gate is opened, for tests. */
	public synchronized CountDownLatch holdNext(String path) {
		holding.put(path, new CountDownLatch(1));
		return holding.get(path);
	}

	/** The query string of the path's last request (lower case), or "null" when it had none. */
	public synchronized String queryOf(String path) {
		return queries.get(path);
	}

	/** How many requests this path has had (lower case). */
	public synchronized int count(String path) {
		return java.util.Collections.frequency(requests, path);
	}

	public void stop() {
		server.stop(0);
	}

	/** Starts one server for this JVM on a free port and points UrlHelper.HOST at it. */
	public static synchronized StubServer startOnce() throws Exception {
		if (running == null) {
			running = new StubServer(0, "stubs/server/data.json");
			System.setProperty("nice.host", running.getBase());
			System.setProperty("nice.books.host", running.getBase());
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080"));
		StubServer stub = new StubServer(port, args.length > 1 ? args[1] : "stubs/server/data.json");
		System.out.println("stub server at " + stub.getBase());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		try {
			if (path.startsWith("pic/")) {
				byte[] uploaded = uploads.get(path);
				send(ex, "image/png", uploaded != null ? uploaded : placeholderPng(path));
				return;
			}
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			body(ex, q);
			CountDownLatch gate;
			synchronized (this) {
				queries.put(path.toLowerCase(), String.valueOf(ex.getRequestURI().getRawQuery()));
				if (failing.remove(path.toLowerCase())) {
					requests.add(path.toLowerCase());
					send(ex, 500, "text/plain", "failed on purpose".getBytes(StandardCharsets.UTF_8));
					return;
				}
				gate = holding.remove(path.toLowerCase());
			}
			if (gate != null) {
				gate.await();
			}
			Object answer = path.startsWith("page/slide")
					? page(data.getJSONArray("slides"), null, path.substring("page/slide".length()))
					: answer(path.toLowerCase(), q);
			if (answer == null) {
				send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			System.out.println("stub " + path + " " + q);
			send(ex, answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
					answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The answer for one path, or null when the path is unknown. */
	synchronized Object answer(String path, Map<String, String> q) throws JSONException {
		requests.add(path);
		switch (path) {
		case "ningmeng/visitorreg":
			return visitorReg();
		case "ningmeng/showmessagenum":
			return showMessageNum(q.get("uid"), q.get("type"));
		case "ningmeng/ningmengcenter":
			return ningmengCenter();
		case "ningmeng/taglist":
			return envelope(OK, topics(q.get("cate_id"), false));
		case "ningmeng/moodlistbytag":
			return moods.byTag(q.get("tag"), q.get("uid"), Integer.parseInt(q.get("page_id")));
		case "ningmeng/moodlist":
			return moods.feed(q.get("uid"), Integer.parseInt(q.get("page_id")));
		case "ningmeng/sendmood":
			return moods.send(q, q.containsKey("moodpic") ? base + q.get("moodpic") : null);
		case "ningmeng/adddig":
			return moods.dig(q.get("uid"), q.get("item_id"));
		case "ningmeng/recommend":
			return moods.recommend(q.get("uid"), q.get("item_id"));
		case "ningmeng/delmood":
			return moods.delete(q.get("uid"), q.get("mood_id"));
		case "ningmeng/getmoodbymood_id":
			return moods.get(q.get("uid"), q.get("mood_id"));
		case "ningmeng/commentlist":
			return moods.comments(q.get("mood_id"));
		case "ningmeng/addcomment":
			return moods.comment(q.get("uid"), q.get("mood_id"), q.get("content"));
		case "ningmeng/gettopic":
			return moods.topics(q.get("uid"));
		case "ningmeng/getuidbyname":
			String found = uidByName(q.get("username"));
			return found == null ? envelope(400000, "用户不存在") : envelope(OK, found);
		case "ningmeng/findfriend":
			return friends.find(q.get("name"));
		case "ningmeng/atvfriend":
			return friends.active(q.get("uid"), page(q.get("page")));
		case "ningmeng/samefriend":
			return friends.sameCareer(q.get("uid"), q.get("job"), page(q.get("page")));
		case "ningmeng/getfriend":
			return friends.friends(q.get("uid"), q.get("keyword"), page(q.get("page_id")));
		case "ningmeng/fans":
			return friends.fans(q.get("uid"), page(q.get("page")));
		case "ningmeng/center":
			return friends.center(q.get("uid"), q.get("center_id"), page(q.get("page_id")));
		case "ningmeng/blacklist":
			return friends.block(q.get("uid"), q.get("follow"));
		case "ningmeng/report":
			reports.add(new JSONObject().put("uid", q.get("uid")).put("follow", q.get("follow")).put("content", q.get("content")));
			return envelope(OK, "举报成功, 我们会尽快处理");
		case "ningmeng/foodlist":
			return envelope(OK, foods(""));
		case "yes/yessearchfood":
			return envelope(0, foods(q.get("search")));
		case "yes/yesgetfooddetail":
			return foodDetail(q.get("food_id"));
		case "ningmeng/questionlist":
			return envelope(OK, questions(""));
		case "ningmeng/questionsearch":
			return envelope(OK, questions(q.get("keyword")));
		case "ningmeng/getquestiondetail":
			return questionDetail(q.get("question_id"));
		case "yes/subquestion":
			return subQuestion(q);
		case "yes/yesgettelephonecode":
			return sendCode(q.get("telephone"), false);
		case "yes/yesforgetpwd":
			return sendCode(q.get("username"), true);
		case "ningmeng/register":
			return register(q);
		case "ningmeng/login":
			return login(q.get("tel"), q.get("pwd"));
		case "yes/yesmsgveritychangepwd":
			return forgotPassword(q);
		case "ningmeng/resetpwd":
			return resetPassword(q);
		case "ningmeng/savepushid":
			account(q.get("uid")).put("push_id", q.get("push_id"));
			return envelope(OK, "保存成功");
		case "ningmeng/clearpushid":
			account(q.get("uid")).put("push_id", "");
			return envelope(OK, "清除成功");
		case "ningmeng/adddelfriend":
			return follow(q.get("uid"), q.get("item_id"), "1".equals(q.get("type")));
		case "yes/openlogin":
			return openLogin(q);
		case "ningmeng/getopeninfo":
			return openInfo(q.get("uid"));
		case "ningmeng/binding":
			return bind(q);
		case "ningmeng/removebinding":
			account(q.get("uid")).getJSONObject("open").remove(q.get("open_type"));
			return envelope(OK, "解除绑定成功");
		case "yes/getversiondownload":
			return envelope(0, new JSONObject().put("version", data.getString("version")).put("url", base + "apk/nice.apk"));
		case "ningmeng/addiamond":
			return addDiamonds(q.get("uid"), 1);
		case "ningmeng/signin":
			return signIn(q.get("uid"));
		case "ningmeng/updateuserinfo":
			return updateUserInfo(q);
		case "ningmeng/getconsult":
			return consult(q.get("uid"), Integer.parseInt(q.get("page_id")));
		case "ningmeng/subcustomer":
			return subCustomer(q.get("uid"), q.get("content"));
		case "ningmeng/baodiansearch":
			return articles(q.get("uid"), q.get("keyword"), null, Integer.parseInt(q.get("page_id")));
		case "ningmeng/favorite":
			return articles(q.get("uid"), "", collected(q.get("uid")), Integer.parseInt(q.get("page_id")));
		case "ningmeng/getnewsinfo":
			return newsInfo(q.get("uid"), q.get("news_id"));
		case "ningmeng/ningmengcollect":
			return collect(q.get("uid"), q.get("item_id"));
		case "ningmeng/baodiantopic":
			return page(data.getJSONArray("articles"), "news_id", q.get("news_id"));
		case "yes/yesuploaduserimg":
			account(q.get("uid")).put("head_pic", base + q.get("head_pic"));
			return envelope(OK, new JSONObject().put("head_pic", base + q.get("head_pic")));
		case "ningmeng/changemark":
			account(q.get("uid")).put("unread_replies", 0);
			return envelope(OK, "");
		default:
			return null;
		}
	}

	private static int page(String page) {
		return page == null ? 1 : Integer.parseInt(page);
	}

	static JSONObject envelope(int code, Object content) throws JSONException {
		return new JSONObject().put("r_e", code).put("r_c", content);
	}

	private JSONObject visitorReg() throws JSONException {
		String uid = String.valueOf(nextUid++);
		JSONObject visitor = new JSONObject().put("uid", uid).put("nickname", "游客" + uid)
				.put("pwd", UUID.randomUUID().toString().substring(0, 8)).put("declaration", "")
				.put("head_pic", pic("head" + uid)).put("visitor", true).put("diamonds", 0)
				.put("open", new JSONObject());
		accounts.put(uid, visitor);
		return envelope(OK, visitor);
	}

	JSONObject account(String uid) throws JSONException {
		JSONObject account = accounts.get(uid);
		if (account == null) {
			throw new JSONException("no account " + uid);
		}
		return account;
	}

	private JSONObject member(String tel) throws JSONException {
		for (JSONObject account : accounts.values()) {
			if (tel != null && tel.equals(account.optString("tel"))) {
				return account;
			}
		}
		return null;
	}

	private JSONObject newMember(String tel, String pwd, String nickname) throws JSONException {
		String uid = String.valueOf(nextUid++);
		JSONObject member = new JSONObject().put("uid", uid).put("tel", tel).put("pwd", pwd)
				.put("nickname", nickname).put("declaration", "").put("head_pic", pic("head" + uid))
				.put("visitor", false).put("job", "").put("nice_target", "").put("diamonds", 0)
				.put("open", new JSONObject());
		accounts.put(uid, member);
		return member;
	}

	/** What a login or a registration answers: the identity the app stores. */
	private static JSONObject identity(JSONObject account) throws JSONException {
		return new JSONObject().put("uid", account.getString("uid")).put("nickname", account.getString("nickname"))
				.put("head_pic", account.getString("head_pic")).put("declaration", account.getString("declaration"));
	}

	/** The SMS gateway: the code is printed to the log. Registering needs a new phone, resetting a known one. */
	private JSONObject sendCode(String tel, boolean forReset) throws JSONException {
		if (!forReset && member(tel) != null) {
			return envelope(700000, "该手机号已注册");
		}
		if (forReset && member(tel) == null) {
			return envelope(1, "该手机号未注册");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(tel, code);
		System.out.println("stub SMS to " + tel + ": " + code);
		return envelope(0, "验证码已发送");
	}

	public synchronized String lastCode(String tel) {
		return codes.get(tel);
	}

	private JSONObject register(Map<String, String> q) throws JSONException {
		String tel = q.get("tel");
		if (member(tel) != null) {
			return envelope(700000, "该手机号已注册");
		}
		if (tel == null || tel.isEmpty() || !q.get("code").equals(codes.get(tel))) {
			return envelope(300000, "验证码错误");
		}
		codes.remove(tel);
		JSONObject member = newMember(tel, q.get("pwd"), "会员" + nextUid);
		JSONArray recommended = new JSONArray();
		List<JSONObject> newestFirst = new ArrayList<JSONObject>(accounts.values());
		Collections.reverse(newestFirst);
		for (JSONObject other : newestFirst) {
			if (other != member && !other.getBoolean("visitor") && recommended.length() < 10) {
				recommended.put(new JSONObject().put("uid", other.getString("uid"))
						.put("head_pic", other.getString("head_pic")).put("nickname", other.getString("nickname"))
						.put("desc", other.getString("declaration")));
			}
		}
		return envelope(OK, identity(member).put("me", recommended));
	}

	private JSONObject login(String tel, String pwd) throws JSONException {
		JSONObject member = member(tel);
		if (member == null || !member.getString("pwd").equals(pwd)) {
			return envelope(300000, "手机号或密码错误");
		}
		return envelope(OK, identity(member));
	}

	private JSONObject forgotPassword(Map<String, String> q) throws JSONException {
		String tel = q.get("telephone");
		JSONObject member = member(tel);
		if (member == null || !q.get("code").equals(codes.get(tel))) {
			return envelope(1, "验证码错误");
		}
		codes.remove(tel);
		member.put("pwd", q.get("new_pwd"));
		return envelope(0, "密码重置成功");
	}

	private JSONObject resetPassword(Map<String, String> q) throws JSONException {
		JSONObject account = account(q.get("uid"));
		if (!account.getString("pwd").equals(q.get("pwd"))) {
			return envelope(300000, "原密码错误");
		}
		account.put("pwd", q.get("newpwd"));
		return envelope(OK, "密码修改成功");
	}

	/** Follow (200000) or unfollow (200001); a follow gives the followed user a fan notice. */
	private JSONObject follow(String uid, String other, boolean on) throws JSONException {
		account(other);
		if (other.equals(uid)) {
			return envelope(300000, "不能关注自己");
		}
		Set<String> mine = follows.get(uid);
		if (mine == null) {
			follows.put(uid, mine = new LinkedHashSet<String>());
		}
		if (on) {
			if (mine.add(other)) {
				notice(other, "cen", uid, "", "");
			}
			return envelope(OK, "关注成功");
		}
		mine.remove(other);
		return envelope(200001, "已取消关注");
	}

	/**
	 * Adds a notice of a type (dig, mood, msg, cen, rmd) from one user to another; its title is
	 * the mood it is about.
	 */
	void notice(String to, String type, String from, String title, String content) throws JSONException {
		JSONObject sender = account(from);
		List<JSONObject> list = notices.get(to);
		if (list == null) {
			notices.put(to, list = new ArrayList<JSONObject>());
		}
		list.add(new JSONObject().put("type", type).put("message_id", ++nextNotice).put("user_id", from)
				.put("name", sender.getString("nickname")).put("head_pic", sender.getString("head_pic"))
				.put("time", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date())).put("title", title)
				.put("content", content).put("message", content).put("mention", "[\"" + content + "\"]")
				.put("mark", "0"));
	}

	private static final String[] OPEN_TYPES = { "0", "1", "3" };

	private JSONObject boundTo(String openType, String openId) throws JSONException {
		for (JSONObject account : accounts.values()) {
			JSONObject open = account.optJSONObject("open");
			if (open != null && open.has(openType) && open.getJSONObject(openType).getString("open_id").equals(openId)) {
				return account;
			}
		}
		return null;
	}

	/** Sign-in through QQ / Weibo / WeChat: the account bound to it, or a new member bound to it. */
	private JSONObject openLogin(Map<String, String> q) throws JSONException {
		String type = q.get("open_type"), openId = q.get("open_id");
		if (type == null || openId == null) {
			return envelope(500000, "参数有误");
		}
		JSONObject account = boundTo(type, openId);
		if (account == null) {
			account = newMember("", UUID.randomUUID().toString(), q.get("nickname"));
			account.getJSONObject("open").put(type, new JSONObject().put("open_id", openId).put("name", q.get("nickname")));
		}
		return envelope(OK, identity(account).put("pwd", account.getString("pwd")));
	}

	private JSONObject openInfo(String uid) throws JSONException {
		JSONArray list = new JSONArray();
		JSONObject open = account(uid).getJSONObject("open");
		for (String type : OPEN_TYPES) {
			if (open.has(type)) {
				list.put(new JSONObject().put("type", type).put("name", open.getJSONObject(type).getString("name")));
			}
		}
		return envelope(OK, list);
	}

	private JSONObject bind(Map<String, String> q) throws JSONException {
		String type = q.get("open_type"), openId = q.get("open_id");
		if (type == null || openId == null || !accounts.containsKey(q.get("uid"))) {
			return envelope(500000, "参数有误");
		}
		if (boundTo(type, openId) != null) {
			return envelope(300000, "第三方账号已绑定");
		}
		account(q.get("uid")).getJSONObject("open").put(type,
				new JSONObject().put("open_id", openId).put("name", q.get("nickname")));
		return envelope(OK, "绑定成功");
	}

	private JSONObject addDiamonds(String uid, int count) throws JSONException {
		JSONObject account = account(uid);
		account.put("diamonds", account.optInt("diamonds") + count);
		return envelope(OK, "获得" + count + "颗钻石, 共" + account.getInt("diamonds") + "颗");
	}

	/** One check-in a day, worth a diamond. */
	private JSONObject signIn(String uid) throws JSONException {
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		JSONObject account = account(uid);
		if (today.equals(account.optString("sign_day"))) {
			return envelope(300000, "今天已经签到过了");
		}
		account.put("sign_day", today);
		return envelope(OK, "签到成功, " + addDiamonds(uid, 1).getString("r_c"));
	}

	/** Changes the profile fields sent: nickname, declaration, job, nice_target. */
	private JSONObject updateUserInfo(Map<String, String> q) throws JSONException {
		JSONObject account = account(q.get("uid"));
		for (String field : new String[] { "nickname", "declaration", "job", "nice_target" }) {
			if (q.containsKey(field)) {
				account.put(field, q.get(field));
			}
		}
		return envelope(OK, "修改成功");
	}

	/** The customer-service conversation, ten messages a page, newest first. */
	private JSONObject consult(String uid, int page) throws JSONException {
		JSONArray list = new JSONArray();
		List<JSONObject> talk = consults.containsKey(uid) ? consults.get(uid) : new ArrayList<JSONObject>();
		for (int i = talk.size() - 1 - (page - 1) * 10; i >= 0 && i > talk.size() - 1 - page * 10; i--) {
			list.put(talk.get(i));
		}
		return envelope(OK, list);
	}

	private JSONObject subCustomer(String uid, String content) throws JSONException {
		List<JSONObject> talk = consults.get(uid);
		if (talk == null) {
			consults.put(uid, talk = new ArrayList<JSONObject>());
		}
		talk.add(new JSONObject().put("username", account(uid).getString("nickname")).put("content", content));
		return envelope(OK, "发送成功");
	}

	/** The user's notices of one type (dig, mood, msg, cen, rmd, ntc), newest first. */
	private JSONObject showMessageNum(String uid, String type) throws JSONException {
		JSONArray list = new JSONArray();
		List<JSONObject> mine = notices.get(uid);
		if (mine != null) {
			for (int i = mine.size() - 1; i >= 0; i--) {
				if (mine.get(i).getString("type").equals(type)) {
					list.put(mine.get(i));
				}
			}
		}
		return envelope(OK, list);
	}

	/** The hub: each section with its topics, and the carousel as r_d; pictures served here. */
	private JSONObject ningmengCenter() throws JSONException {
		JSONArray sections = new JSONArray();
		JSONArray given = data.getJSONArray("sections");
		for (int i = 0; i < given.length(); i++) {
			JSONObject s = given.getJSONObject(i);
			JSONArray taglist = topics(s.getString("cate_id"), true);
			sections.put(new JSONObject().put("cate_id", s.getString("cate_id"))
					.put("tag", s.getString("tag")).put("taglist", taglist));
		}
		JSONArray slides = new JSONArray();
		JSONArray given2 = data.getJSONArray("slides");
		for (int i = 0; i < given2.length(); i++) {
			JSONObject s = given2.getJSONObject(i);
			slides.put(new JSONObject().put("title", s.getString("title"))
					.put("url", base + s.getString("page")).put("pic", pic("slide" + i)));
		}
		return envelope(OK, sections).put("r_d", slides);
	}

	/** Foods whose name holds the text, with their energy and picture. */
	private JSONArray foods(String text) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray foods = data.getJSONArray("foods");
		for (int i = 0; i < foods.length(); i++) {
			JSONObject f = foods.getJSONObject(i);
			if (f.getString("food_name").contains(text)) {
				found.put(new JSONObject().put("food_id", f.getString("food_id"))
						.put("food_name", f.getString("food_name"))
						.put("food_energy", f.getJSONArray("nutrition").get(0).toString())
						.put("food_pic", pic("food" + f.getString("food_id"))));
			}
		}
		return found;
	}

	private JSONObject foodDetail(String id) throws JSONException {
		JSONArray foods = data.getJSONArray("foods");
		JSONArray names = data.getJSONArray("nutrients");
		for (int i = 0; i < foods.length(); i++) {
			JSONObject f = foods.getJSONObject(i);
			if (f.getString("food_id").equals(id)) {
				JSONObject nutrition = new JSONObject();
				for (int j = 0; j < names.length(); j++) {
					nutrition.put(names.getString(j), f.getJSONArray("nutrition").get(j).toString());
				}
				return envelope(0, new JSONObject().put("food_name", f.getString("food_name"))
						.put("food_pic", pic("food" + id)).put("appraise", f.getString("appraise"))
						.put("nutrition", nutrition));
			}
		}
		return envelope(1, "没有这个食物");
	}

	private List<JSONObject> allQuestions() throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONArray given = data.getJSONArray("questions");
		for (int i = 0; i < given.length(); i++) {
			all.add(given.getJSONObject(i));
		}
		all.addAll(posted);
		return all;
	}

	/** Questions whose title or text holds the keyword. */
	private JSONArray questions(String keyword) throws JSONException {
		JSONArray found = new JSONArray();
		for (JSONObject question : allQuestions()) {
			if (question.getString("title").contains(keyword) || question.getString("question").contains(keyword)) {
				found.put(new JSONObject().put("question_id", question.getString("question_id"))
						.put("title", question.getString("title")));
			}
		}
		return found;
	}

	private JSONObject questionDetail(String id) throws JSONException {
		for (JSONObject question : allQuestions()) {
			if (question.getString("question_id").equals(id)) {
				return envelope(OK, question);
			}
		}
		return envelope(400000, "问题不存在");
	}

	private JSONObject subQuestion(Map<String, String> q) throws JSONException {
		String id = String.valueOf(allQuestions().size() + 1);
		posted.add(new JSONObject().put("question_id", id).put("title", q.get("title"))
				.put("question", q.get("question")).put("type", q.get("type")).put("uid", q.get("uid"))
				.put("answer", "").put("answer_time", ""));
		return envelope(OK, "提问成功, 请等待专家回复");
	}

	/** A page of a title and its text: the item whose key has the value, or the item at that index. */
	private String page(JSONArray items, String key, String value) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (key == null ? String.valueOf(i).equals(value) : item.getString(key).equals(value)) {
				if (key != null) {
					views.put(value, views.containsKey(value) ? views.get(value) + 1 : 1);
				}
				return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + item.getString("title")
						+ "</title></head><body><h2>" + item.getString("title") + "</h2><p>" + item.getString("body")
						+ "</p></body></html>";
			}
		}
		return "<!DOCTYPE html><html><body>没有这个页面</body></html>";
	}

	private Set<String> collected(String uid) {
		Set<String> mine = collections.get(uid);
		if (mine == null) {
			collections.put(uid, mine = new LinkedHashSet<String>());
		}
		return mine;
	}

	/**
	 * Articles whose title, summary or category holds the keyword (or, for favourites, the ones
	 * collected), ten a page; 400000 past the last page.
	 */
	private JSONObject articles(String uid, String keyword, Set<String> only, int page) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray("articles");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			boolean match = only != null ? only.contains(a.getString("news_id"))
					: a.getString("title").contains(keyword) || a.getString("summary").contains(keyword)
							|| a.getString("category").contains(keyword);
			if (match) {
				found.add(a);
			}
		}
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * 10; i < found.size() && i < page * 10; i++) {
			JSONObject a = found.get(i);
			String id = a.getString("news_id");
			list.put(new JSONObject().put("news_id", id).put("title", a.getString("title"))
					.put("summary", a.getString("summary")).put("time", a.getString("time"))
					.put("pic", pic("news" + id)).put("collect", collected(uid).contains(id) ? "1" : "0")
					.put("view_num", String.valueOf(a.getInt("view_num") + (views.containsKey(id) ? views.get(id) : 0))));
		}
		return list.length() == 0 ? envelope(400000, "没有更多数据了") : envelope(OK, list);
	}

	private JSONObject newsInfo(String uid, String id) throws JSONException {
		JSONArray all = data.getJSONArray("articles");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("news_id").equals(id)) {
				return envelope(OK, new JSONObject().put("title", all.getJSONObject(i).getString("title"))
						.put("collect", collected(uid).contains(id) ? "1" : "0"));
			}
		}
		return envelope(400000, "文章不存在");
	}

	/** Collects an article (200001) or, when it was collected, uncollects it (200002). */
	private JSONObject collect(String uid, String id) throws JSONException {
		if (collected(uid).remove(id)) {
			return envelope(200002, "已取消收藏");
		}
		collected(uid).add(id);
		return envelope(200001, "收藏成功");
	}

	/** The topics of a category, or only those the hub shows. */
	private JSONArray topics(String cateId, boolean hubOnly) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray topics = data.getJSONArray("topics");
		for (int j = 0; j < topics.length(); j++) {
			JSONObject t = topics.getJSONObject(j);
			if (t.getString("cate_id").equals(cateId) && (t.optBoolean("hub") || !hubOnly)) {
				list.put(new JSONObject().put("cate_id", cateId).put("tag", t.getString("tag"))
						.put("desc", t.getString("desc")).put("image", pic("topic" + j)));
			}
		}
		return list;
	}

	/** The uid of the user with this nickname, or null. */
	String uidByName(String name) throws JSONException {
		for (JSONObject account : accounts.values()) {
			if (account.getString("nickname").equals(name)) {
				return account.getString("uid");
			}
		}
		return null;
	}

	String pic(String name) {
		return base + "pic/" + name + ".png";
	}

	/** Adds a POST's fields to the query's; an uploaded file is kept and its field names its path. */
	private void body(HttpExchange ex, Map<String, String> q) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length == 0 || type == null) {
			return;
		}
		if (!type.startsWith("multipart/form-data")) {
			q.putAll(params(new String(body, StandardCharsets.ISO_8859_1)));
			return;
		}
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		for (String part : text.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (split < 0 || !name.find()) {
				continue;
			}
			String value = part.substring(split + 4, part.length() - 2);
			if (part.substring(0, split).contains("filename=")) {
				String path = "pic/upload" + (uploads.size() + 1) + ".png";
				synchronized (this) {
					uploads.put(path, value.getBytes(StandardCharsets.ISO_8859_1));
				}
				q.put(name.group(1), path);
			} else {
				q.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static Map<String, String> params(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		send(ex, 200, type, body);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A 64x64 square of one colour, taken from the picture's name. */
	static byte[] placeholderPng(String name) throws IOException {
		int rgb = name.hashCode() | 0x404040;
		int w = 64;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < w; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16 & 0xff);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(body);
		writeInt(png, body.length);
		png.write(type.getBytes(StandardCharsets.US_ASCII));
		png.write(body);
		writeInt(png, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16 & 0xff);
		out.write(v >>> 8 & 0xff);
		out.write(v & 0xff);
	}
}
