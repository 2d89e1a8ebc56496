/*
 * Fetches per-type message lists for the current user from the showMessageNum endpoint and merges
 * each list into a local cache kept through a DAO per type. A constructor first compares the saved
 * account id with the current one and, if they differ, calls resetDB, then requests one type or
 * five. Each asynchronous reply reaches parseDynamic, which routes the r_c array by type to one
 * parse method. Most parse methods keep only beans not already stored, then re-add new rows before
 * old ones. The list fields are scratch space that these parse methods overwrite.
 */
package net.velletix.nice.biz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.bean.Diamond;
import net.velletix.nice.bean.FansAdd;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.bean.Notice;
import net.velletix.nice.bean.TalkInfo;
import net.velletix.nice.dao.CenDAO;
import net.velletix.nice.dao.DiamondDAO;
import net.velletix.nice.dao.MoodDAO;
import net.velletix.nice.dao.MsgDAO;
import net.velletix.nice.dao.NtcDAO;
import net.velletix.nice.dao.RmdDAO;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.PreferenUtil;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageGetData {
	private String LOG_TAG = "Message";
	private Context mcontext;
	/**
	 * diamonds serves both parseDiamondList and parseRmdList, and talkInfos serves both
	 * parseWithMeList and parseCommentList, so each call overwrites what the other left; no list
	 * is read outside the parse call that filled it.
	 */
	private List<FansAdd> fansAdds;
	private List<Diamond> diamonds;
	private List<TalkInfo> talkInfos;
	private List<Notice> notices;
	private NiceUserInfo userInfo;
	private String  uid;
	private PreferenUtil preferenUtil;
	/**
	 * Opens a writable database on each of the six DAO helpers and calls its onUpgrade with old
	 * and new version both 1; the constructors call it only when the account id changes.
	 */
	private void resetDB()
	{
		NtcDAO ntcDAO=new NtcDAO(mcontext);
		SQLiteDatabase db= ntcDAO.mDBHelper.getWritableDatabase();
		ntcDAO.mDBHelper.onUpgrade(db, 1, 1);
		
		CenDAO cenDAO=new CenDAO(mcontext);
		SQLiteDatabase dbc= cenDAO.mDBHelper.getWritableDatabase();
		cenDAO.mDBHelper.onUpgrade(dbc, 1, 1);
		
		
		DiamondDAO diamondDAO=new DiamondDAO(mcontext);
		SQLiteDatabase dbd= diamondDAO.mDBHelper.getWritableDatabase();
		diamondDAO.mDBHelper.onUpgrade(dbd, 1, 1);
		
		RmdDAO rmdDAO=new RmdDAO(mcontext);
		SQLiteDatabase dbr= rmdDAO.mDBHelper.getWritableDatabase();
		rmdDAO.mDBHelper.onUpgrade(dbr, 1, 1);
		
		MoodDAO moodDAO=new MoodDAO(mcontext);
		SQLiteDatabase dbm= moodDAO.mDBHelper.getWritableDatabase();
		moodDAO.mDBHelper.onUpgrade(dbm, 1, 1);
		
		MsgDAO msgDAO=new MsgDAO(mcontext);
		SQLiteDatabase dbms= msgDAO.mDBHelper.getWritableDatabase();
		msgDAO.mDBHelper.onUpgrade(dbms, 1, 1);

	}
	/**
	 * Account id saved through PreferenUtil on an earlier construction, compared with the current
	 * uid to decide whether resetDB runs.
	 */
	private String tempUid;
	public MessageGetData(Context context) {
		this.mcontext=context;
		userInfo=NiceUserInfo.getInstance();
		preferenUtil=new PreferenUtil(mcontext);
		uid=userInfo.getUId();
		tempUid=preferenUtil.getTempUID();
		if (!tempUid.equals(uid)) {
			resetDB();
			// Saving the id right after the reset means a later construction for the same account
			// skips resetDB.
			preferenUtil.setTempUID(uid);
		}
		// Five independent requests; "ntc" is not among them and is reached only through the
		// two-argument constructor.
		getDynamic("dig");
		getDynamic("mood");
		getDynamic("msg");
		getDynamic("cen");
		getDynamic("rmd");
	}

	/**
	 * Same account check as the first constructor, then a single request whose type is
	 * messageFlag.
	 */
	public MessageGetData(Context context,String messageFlag) {
		this.mcontext=context;
		userInfo=NiceUserInfo.getInstance();
		preferenUtil=new PreferenUtil(mcontext);
		uid=userInfo.getUId();
		tempUid=preferenUtil.getTempUID();
		if (!tempUid.equals(uid)) {
			resetDB();
			preferenUtil.setTempUID(uid);
		}
		getDynamic(messageFlag);
		
	}
	
	/**
	 * Sends an asynchronous GET with uid, type and a sign value; the handler hands the body and
	 * the same type string to parseDynamic, so each reply goes to the parser for its own type.
	 */
	public void getDynamic(final String str) {
		RequestParams params = new RequestParams();
		// Reads the id from NiceUserInfo again at call time rather than using the uid field stored
		// by the constructor.
		params.put("uid", userInfo.getUId());
		params.put("type", str);
		params.put("sign",MD5Utils.getSign());
		String url = UrlHelper.getAbsoluteUrl("Ningmeng/showMessageNum");
		LogUtil.e("极光推送", "刷新数据params=" + params);
		LogUtil.e("极光推送", "刷新数据url=" + url);
		AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				LogUtil.e(LOG_TAG, "获取消息 -> onStart()");
			}

		

			@Override
			public void onSuccess(int statusCode, String content) {
				LogUtil.e(LOG_TAG, "获取消息 -> onSuccess()" + content);
		
				parseDynamic(content, str);
			}
		

			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				// A failed request is only logged, so that type's cache stays unchanged.
				LogUtil.e(LOG_TAG, "获取消息 -> onFailure()");
			}
		});
	}
	private void parseDynamic(String content, String parseFlag) {
		JSONObject jsonObject;
		// A JSONException from the envelope or from a parse method is caught and dropped; each
		// parse method touches its DAO for writing only after its loop ends, so one malformed
		// element leaves the cache as it was.
		try {
			jsonObject = new JSONObject(content);
			int rCode = jsonObject.getInt("r_e");
			// Any other r_e value is ignored without touching the cache.
			if (rCode == 200000) {
					JSONArray jsonArray = jsonObject.getJSONArray("r_c");
					// A flag matching no case, such as "abc", does nothing.
					switch (parseFlag) {
					case "dig":
						parseDiamondList(jsonArray);
						break;
					case "mood":// 与我相关
						parseWithMeList(jsonArray);
						break;
					case "ntc"://系统通知
						parseNtcList(jsonArray);
						break;
					case "rmd"://提醒
						parseRmdList(jsonArray);
						break;
					case "cen":
						parseFansList(jsonArray);
						break;
					case "msg":
						parseCommentList(jsonArray);
						break;
					}

			}
		} catch (JSONException e) {

		}
	}
	

	/**
	 * 解析系统通知
	 * @param jsonArray 
	 * @throws JSONException 
	 */
	private void parseNtcList(JSONArray jsonArray) throws JSONException {
		// Notices are checked against the stored rows, which are read again for every element;
		// beans within one response are not compared with each other.
		NtcDAO dao = new NtcDAO(mcontext);
		List<Notice> toCache = new ArrayList<Notice>();
		for (int i = 0; i < jsonArray.length(); i++) {
			boolean flag = true;
			Notice bean = new Notice();
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			bean.setTitle(jsonObj.getString("title"));
			bean.setStatus(jsonObj.getString("mark"));
			bean.setMessage_id(jsonObj.getInt("message_id"));
			// A new notice is cached only if no stored row has the same title (a notice has no
			// text), as the fans merge does.
			notices = dao.getReminds();
			if (notices != null) {
				for (Notice notice : notices) {
					if (bean.getTitle().equals(notice.getTitle())) {
						flag = false;
						break;
					}
				}
			}
			if (flag) {
				toCache.add(bean);
			}
		}
		// Stored rows are re-read before deleteRemind, then re-added after the new beans, so new
		// entries go in first.
		notices=dao.getReminds();
		dao.deleteRemind();
		if (toCache != null) {
			for (Notice notice : toCache) {
					dao.addRemind(notice);
			}
		}
		if (notices != null) {
			for (Notice notice : notices) {
					dao.addRemind(notice);
			}

		}
	}
	/**
	 * 解析粉丝数据
	 * @param jsonArray 
	 * @throws JSONException 
	 */
	private void parseFansList(JSONArray jsonArray) throws JSONException {
		CenDAO dao = new CenDAO(mcontext);
		List<FansAdd> toCache = new ArrayList<FansAdd>();
		for (int i = 0; i < jsonArray.length(); i++) {
			boolean flag = true;
			FansAdd bean = new FansAdd();
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			bean.setUserid(jsonObj.getString("user_id"));
			bean.setHeadPic(jsonObj.getString("head_pic"));
			bean.setCreateTime(jsonObj.getString("time"));
			bean.setTitle(jsonObj.getString("title"));
			bean.setUsername(jsonObj.getString("name"));
			bean.setStatus(jsonObj.getString("mark"));
			bean.setMessage_id(jsonObj.getInt("message_id"));
			// Read for every element, like the notice list; two equal usernames in one response
			// are both kept.
			fansAdds = dao.getReminds();
			// A new fan is cached only if no stored row has the same username, as the diamond
			// merge does.
			if (fansAdds != null) {
				for (FansAdd fans : fansAdds) {
					if (bean.getUsername().equals(fans.getUsername())) {
						flag = false;
						break;
					}
				}
			}
			if (flag) {
				toCache.add(bean);
			}
		}
		// Example: stored fans A and B, response with B and C gives toCache [C], and the rows are
		// re-added as C, A, B.
		fansAdds=dao.getReminds();
		dao.deleteRemind();
		if (toCache != null) {
			for (FansAdd fans : toCache) {
					dao.addRemind(fans);
			}
		}
		if (fansAdds != null) {
			for (FansAdd fans : fansAdds) {
					dao.addRemind(fans);
			}

		}
	}

	/**
	 * 解析数据钻石
	 * @param jsonArray 
	 * @throws JSONException 
	 */
	private void parseDiamondList(JSONArray jsonArray) throws JSONException {
		DiamondDAO dao = new DiamondDAO(mcontext);
		// Read once before the loop; the same rows are read again at the merge step.
		diamonds = dao.getReminds();
		List<Diamond> toCache = new ArrayList<Diamond>();
		for (int i = 0; i < jsonArray.length(); i++) {
			boolean flag = true;
			Diamond bean = new Diamond();
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			bean.setUser_id(jsonObj.getString("user_id"));
			bean.setHeadPic(jsonObj.getString("head_pic"));
			bean.setCreateTime(jsonObj.getString("time"));
			bean.setText(jsonObj.getString("content"));
			bean.setTitle(jsonObj.getString("title"));
			bean.setUsername(jsonObj.getString("name"));
			bean.setStatus(jsonObj.getString("mark"));
			bean.setMessage_id(jsonObj.getInt("message_id"));
			if (diamonds != null) {
				for (Diamond dia : diamonds) {
					// A bean counts as stored only when both title and user_id match one row; &
					// evaluates both equals calls. Example: stored ("T", "7") and incoming ("T",
					// "8") leave flag true, so the bean is cached.
					if (bean.getTitle().equals(dia.getTitle())&bean.getUser_id().equals(dia.getUser_id())) {
						flag = false;
						break;
					} else {
						// Resetting here has no lasting effect, since only a break leaves flag
						// false after the loop.
						flag = true;
					}
				}
			}
			if (flag) {
				toCache.add(bean);
			}
		}
		// New diamonds are re-added first, then the rows that existed before this call.
		diamonds=dao.getReminds();
		dao.deleteRemind();
		if (toCache != null) {
			for (Diamond dia : toCache) {
					dao.addRemind(dia);
			}
		}
		if (diamonds != null) {
			for (Diamond dia : diamonds) {
					dao.addRemind(dia);
			}
		}

	}

	/**
	 * 解析数据提醒
	 * @param jsonArray 
	 * @throws JSONException 
	 */
	private void parseRmdList(JSONArray jsonArray) throws JSONException {
		RmdDAO dao = new RmdDAO(mcontext);
		// Reminders use Diamond beans and share the diamonds field with parseDiamondList.
		diamonds = dao.getReminds();
		List<Diamond> toCache = new ArrayList<Diamond>();
		for (int i = 0; i < jsonArray.length(); i++) {
			boolean flag = true;
			Diamond bean = new Diamond();
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			bean.setUser_id(jsonObj.getString("user_id"));
			bean.setCreateTime(jsonObj.getString("time"));
			bean.setHeadPic(jsonObj.getString("head_pic"));
			bean.setText(jsonObj.getString("content"));
			bean.setTitle(jsonObj.getString("title"));
			bean.setUsername(jsonObj.getString("name"));
			bean.setStatus(jsonObj.getString("mark"));
			bean.setMessage_id(jsonObj.getInt("message_id"));
			if (diamonds != null) {
				for (Diamond dia : diamonds) {
					// Unlike the diamond check, content must also match, so the same title and
					// user with new text counts as a new reminder.
					if (bean.getTitle().equals(dia.getTitle())&bean.getUser_id().equals(dia.getUser_id())&bean.getText().equals(dia.getText())) {
						flag = false;
						break;
					} else {
						flag = true;
					}
				}
			}
			if (flag) {
				toCache.add(bean);
			}
		}
		diamonds=dao.getReminds();
		dao.deleteRemind();
		if (toCache != null) {
			for (Diamond dia : toCache) {
					dao.addRemind(dia);
			}
		}
		if (diamonds != null) {
			for (Diamond dia : diamonds) {
					dao.addRemind(dia);
			}

		}
	}
	/**
	 * 解析数据与我相关
	 * @param jsonArray
	 * @throws JSONException
	 */
	private void parseWithMeList(JSONArray jsonArray) throws JSONException {

		MoodDAO dao = new MoodDAO(mcontext);
		// Existing mood rows are read once to filter duplicates.
		talkInfos = dao.getReminds();
		List<TalkInfo> toCache = new ArrayList<TalkInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			boolean flag = true;
			TalkInfo bean = new TalkInfo();
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			bean.setUserid(jsonObj.getString("user_id"));
			bean.setHeadPic(jsonObj.getString("head_pic"));
			bean.setCreateTime(jsonObj.getString("time"));
			bean.setText(jsonObj.getString("content"));
			bean.setTitle(jsonObj.getString("title"));
			bean.setUsername(jsonObj.getString("name"));
			// Strips two characters from each end of "mention". For example, a 5-character ["x"]
			// becomes x. A value shorter than 4 characters, such as [], names no one.
			String mention = jsonObj.getString("mention");
			bean.setTalk(mention.length() < 4 ? "" : mention.substring(2, mention.length() - 2));
			bean.setMessage(jsonObj.getString("message"));
			bean.setStatus(jsonObj.getString("mark"));
			bean.setMessage_id(jsonObj.getInt("message_id"));
			if (talkInfos != null) {
				for (TalkInfo dia : talkInfos) {
					// A match needs the same title, trimmed mention and user id; message and
					// content are not compared.
					if (bean.getTitle().equals(dia.getTitle())&bean.getTalk().equals(dia.getTalk())&bean.getUserid().equals(dia.getUserid())) {
						flag = false;
						break;
					} else {
						flag = true;
					}
				}
			}
			if (flag) {
				toCache.add(bean);
			}
		}
		talkInfos=dao.getReminds();
		dao.deleteRemind();
		if (toCache != null) {
			for (TalkInfo talkInfo : toCache) {
					dao.addRemind(talkInfo);
			}
		}
		if (talkInfos != null) {
			for (TalkInfo talkInfo : talkInfos) {
					dao.addRemind(talkInfo);

			}

		}
	}

	/**
	 * 解析数据评论
	 * @param jsonArray
	 * @throws JSONException
	 */
	private void parseCommentList(JSONArray jsonArray) throws JSONException {
		MsgDAO dao = new MsgDAO(mcontext);
		// These stored comments are read but, unlike the other types, not re-added after
		// deleteRemind.
		talkInfos = dao.getReminds();
		List<TalkInfo> toCache = new ArrayList<TalkInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			TalkInfo bean = new TalkInfo();
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			bean.setUserid(jsonObj.getString("user_id"));
			bean.setHeadPic(jsonObj.getString("head_pic"));
			bean.setCreateTime(jsonObj.getString("time"));
			bean.setMessage(jsonObj.getString("message"));
			bean.setText(jsonObj.getString("content"));
			bean.setTitle(jsonObj.getString("title"));
			bean.setUsername(jsonObj.getString("name"));
			bean.setStatus(jsonObj.getString("mark"));
			bean.setMessage_id(jsonObj.getInt("message_id"));
			// Every parsed comment is kept with no duplicate check.
			toCache.add(bean);
		}
		talkInfos=dao.getReminds();
		// Only this response's comments are added back, so previously stored comments are not
		// restored.
		dao.deleteRemind();
		if (toCache != null) {
			for (TalkInfo dia : toCache) {
				dao.addRemind(dia);
			}
		}
	}
}
