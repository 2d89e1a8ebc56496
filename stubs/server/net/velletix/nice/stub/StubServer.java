/*
 * Stand-in for the app's backend (UrlHelper.HOST), which can't be had here: a small HTTP server
 * answering the paths the app calls in its {"r_e": code, "r_c": content} envelope. Accounts,
 * follows and notices live in memory; hub sections, topics and carousel slides come from
 * data.json beside this folder; pictures are plain placeholders it draws itself.
 * Runs alone (main takes a port) or in-process through startOnce(), which points the app at it.
 */
package net.velletix.nice.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {
	public static final int OK = 200000;
	private static StubServer running;

	private final HttpServer server;
	private final String base;
	private final JSONObject data;
	final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
	final Map<String, List<JSONObject>> notices = new HashMap<String, List<JSONObject>>();
	private final List<String> requests = new ArrayList<String>();
	private final List<JSONObject> posted = new ArrayList<JSONObject>();
	private int nextUid = 1000;

	public StubServer(int port, String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/", this::handle);
		server.start();
	}

	public String getBase() {
		return base;
	}

	public synchronized boolean accountExists(String uid) {
		return accounts.containsKey(uid);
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
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer stub = new StubServer(port, args.length > 1 ? args[1] : "stubs/server/data.json");
		System.out.println("stub server at " + stub.getBase());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		try {
			if (path.startsWith("pic/")) {
				send(ex, "image/png", placeholderPng(path));
				return;
			}
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			Object answer = answer(path.toLowerCase(), q);
			if (answer == null) {
				send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			System.out.println("stub " + path + " " + q);
			send(ex, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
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
		default:
			return null;
		}
	}

	static JSONObject envelope(int code, Object content) throws JSONException {
		return new JSONObject().put("r_e", code).put("r_c", content);
	}

	private JSONObject visitorReg() throws JSONException {
		String uid = String.valueOf(nextUid++);
		JSONObject visitor = new JSONObject().put("uid", uid).put("nickname", "游客" + uid)
				.put("pwd", UUID.randomUUID().toString().substring(0, 8)).put("declaration", "")
				.put("head_pic", pic("head" + uid)).put("visitor", true);
		accounts.put(uid, visitor);
		return envelope(OK, visitor);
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
			JSONArray taglist = new JSONArray();
			JSONArray topics = data.getJSONArray("topics");
			for (int j = 0; j < topics.length(); j++) {
				JSONObject t = topics.getJSONObject(j);
				if (t.getString("cate_id").equals(s.getString("cate_id")) && t.optBoolean("hub")) {
					taglist.put(new JSONObject().put("cate_id", t.getString("cate_id"))
							.put("tag", t.getString("tag")).put("desc", t.getString("desc"))
							.put("image", pic("topic" + j)));
				}
			}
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

	String pic(String name) {
		return base + "pic/" + name + ".png";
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
