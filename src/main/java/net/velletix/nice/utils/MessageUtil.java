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

	private static <T> List<T> notNull(List<T> list) {
		return list == null ? new ArrayList<T>() : list;
	}

	public static int getAllUnreadCount(Context context) {
		int count = 0;
		for (Diamond d : getDiamondList(context)) {
			count += UNREAD.equals(d.getStatus()) ? 1 : 0;
		}
		for (Diamond d : notNull(new RmdDAO(context).getReminds())) {
			count += UNREAD.equals(d.getStatus()) ? 1 : 0;
		}
		for (TalkInfo t : getCommendList(context)) {
			count += UNREAD.equals(t.getStatus()) ? 1 : 0;
		}
		for (TalkInfo t : getWithMeList(context)) {
			count += UNREAD.equals(t.getStatus()) ? 1 : 0;
		}
		for (FansAdd f : notNull(new CenDAO(context).getReminds())) {
			count += UNREAD.equals(f.getStatus()) ? 1 : 0;
		}
		return count;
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
				dao.updateRemind(d, context);
			}
		}
	}

	/** 评论我的 */
	public static List<TalkInfo> getCommendList(Context context) {
		return notNull(new MsgDAO(context).getReminds());
	}

	public static void setCommentRead(Context context) {
		MsgDAO dao = new MsgDAO(context);
		for (TalkInfo t : getCommendList(context)) {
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
}
