/*
 * Reads five local message tables through their DAOs, counts the unread rows and marks rows read.
 * Each getter opens a fresh DAO and replaces a null result with an empty list, so the counters and
 * loops need no null checks. Each setXRead method walks the stored rows and writes back, through
 * updateRemind, only the rows whose status equals UNREAD. Rows with any other status are left
 * unchanged.
 */
package net.velletix.nice.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.bean.Diamond;
import net.velletix.nice.bean.FansAdd;
import net.velletix.nice.bean.TalkInfo;
import net.velletix.nice.dao.CenDAO;
import net.velletix.nice.dao.DiamondDAO;
import net.velletix.nice.dao.MoodDAO;
import net.velletix.nice.dao.MsgDAO;
import net.velletix.nice.dao.RmdDAO;

/**
 * 本地消息: 列表(从不为null), 未读数(status "0" 为未读), 标为已读
 */
public class MessageUtil {
	private static final String UNREAD = "0", READ = "1";

	/**
	 * Returns the same list when it is not null; otherwise it returns a new empty list.
	 */
	private static <T> List<T> notNull(List<T> list) {
		return list == null ? new ArrayList<T>() : list;
	}

	/**
	 * Adds up diamonds, recommendations, comments, mentions and fans. The notice table read by
	 * NtcDAO is not part of this total.
	 */
	public static int getAllUnreadCount(Context context) {
		return countUnread(getDiamondList(context)) + countUnread(getRecommendList(context))
				+ countUnread(getCommentList(context)) + countUnread(getWithMeList(context))
				+ countUnread(getFansList(context));
	}

	/** 收到的钻石 */
	public static List<Diamond> getDiamondList(Context context) {
		return notNull(new DiamondDAO(context).getReminds());
	}

	public static void setDiamondRead(Context context) {
		DiamondDAO dao = new DiamondDAO(context);
		for (Diamond d : getDiamondList(context)) {
			if (UNREAD.equals(d.getStatus())) {
				d.setStatus(READ);
				// Each changed row is written separately. A table with three unread rows gets
				// three updates, and already-read rows get none.
				dao.updateRemind(d, context);
			}
		}
	}

	/** 评论我的 */
	public static List<TalkInfo> getCommentList(Context context) {
		return notNull(new MsgDAO(context).getReminds());
	}

	public static void setCommentRead(Context context) {
		MsgDAO dao = new MsgDAO(context);
		for (TalkInfo t : getCommentList(context)) {
			if (UNREAD.equals(t.getStatus())) {
				t.setStatus(READ);
				dao.updateRemind(t, context);
			}
		}
	}

	/** 提到我的 */
	public static List<TalkInfo> getWithMeList(Context context) {
		return notNull(new MoodDAO(context).getReminds());
	}

	public static void setWithMeRead(Context context) {
		MoodDAO dao = new MoodDAO(context);
		for (TalkInfo t : getWithMeList(context)) {
			if (UNREAD.equals(t.getStatus())) {
				t.setStatus(READ);
				dao.updateRemind(t, context);
			}
		}
	}

	/** 推荐我的 */
	public static List<Diamond> getRecommendList(Context context) {
		return notNull(new RmdDAO(context).getReminds());
	}

	public static void setRecommendRead(Context context) {
		RmdDAO dao = new RmdDAO(context);
		for (Diamond d : getRecommendList(context)) {
			if (UNREAD.equals(d.getStatus())) {
				d.setStatus(READ);
				dao.updateRemind(d, context);
			}
		}
	}

	/** 新粉丝 */
	public static List<FansAdd> getFansList(Context context) {
		return notNull(new CenDAO(context).getReminds());
	}

	public static void setFansRead(Context context) {
		CenDAO dao = new CenDAO(context);
		for (FansAdd f : getFansList(context)) {
			if (UNREAD.equals(f.getStatus())) {
				f.setStatus(READ);
				dao.updateRemind(f, context);
			}
		}
	}

	/** 一组消息中未读的条数 */
	public static int countUnread(List<?> list) {
		int count = 0;
		for (Object o : list) {
			// Picks the status getter by runtime type. An element that is neither Diamond nor
			// TalkInfo is cast to FansAdd, so any other type throws ClassCastException.
			String status = o instanceof Diamond ? ((Diamond) o).getStatus()
					: o instanceof TalkInfo ? ((TalkInfo) o).getStatus() : ((FansAdd) o).getStatus();
			// Only the exact string "0" counts, so a null or "1" status adds nothing.
			count += UNREAD.equals(status) ? 1 : 0;
		}
		return count;
	}
}
