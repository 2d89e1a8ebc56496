/*
 * Converts room message text between what the composer holds, a sending form and a displayed form.
 * parseSendContent encodes outgoing text, dropDeletedEmotions keeps the emotion id list in step
 * with the editor, and formatContent turns received content into a SpannableString with image
 * spans for emotions and clickable spans for "@name" mentions and "#topic#" pairs. Span positions
 * and names come from separate scans of one string and are matched by order, so those scans must
 * agree. A topic click opens the topic screen directly; a mention click first asks the server for
 * the user's id.
 */
package net.velletix.nice.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import net.velletix.nice.activity.MyHomePageActivity;
import net.velletix.nice.activity.OtherHomePageActivity;
import net.velletix.nice.activity.RoomTopicActivity;
import net.velletix.nice.bean.EmotionBean;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.widget.NoLineClickableSpan;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomUtils {
    /**
     * Selects the scan in getSpecificCharPosition: FOR_FRIEND pairs each '@' with the space or
     * colon that ends the name, FOR_TOPIC pairs successive '#' characters.
     */
    private static final int FOR_FRIEND = 0;
    private static final int FOR_TOPIC = 1;
    
    /**
     * Returns contentFin with the encoded text appended. Each "*e" takes the next id from
     * finEmotionList, so the list needs at least as many entries as there are "*e" pairs or get
     * throws. Example: "hi *e #x#" with ids [3] and an empty contentFin gives "hi*s[e3]*s*tx*t".
     */
    public static String parseSendContent(String sendContent, String contentFin, ArrayList<Integer> finEmotionList){
    	int count = 0;
    	for (int i = 0; i < sendContent.length(); i++) {
			String temp = sendContent.charAt(i) + "";
			if (temp.equals("#")) {
				contentFin += "*t";
			} else if (temp.equals(" ")) {
				contentFin += "*s";
			} else if (temp.equals("*")) {
				i++;
				// A last "*" has no character after it and is dropped like any "*" not before "e".
				temp = i < sendContent.length() ? sendContent.charAt(i) + "" : "";
				if (temp.equals("e")) {
					contentFin += "[e" + finEmotionList.get(count) + "]";
					count++;
				}else{
					// Stepping back lets the loop's i++ land on the character after "*", which is
					// then encoded normally.
					i--;
				}
			} else {
				contentFin += temp;
			}
		}
    	return contentFin;
    }
    /** Drops the ids of the emotions whose "*e" was deleted from the text, so the others keep theirs. */
    public static void dropDeletedEmotions(Spanned text, ArrayList<ImageSpan> spans, ArrayList<Integer> ids) {
    	// spans and ids are parallel lists; walking from the end means a removal never shifts an
    	// entry still to be checked. A start of -1 means the span is no longer attached to the
    	// text.
    	for (int i = spans.size() - 1; i >= 0; i--) {
    		int start = text.getSpanStart(spans.get(i));
    		if (start < 0 || !text.subSequence(start, text.getSpanEnd(spans.get(i))).toString().endsWith("*e")) {
    			spans.remove(i);
    			// With an int argument this is ArrayList's remove by index, not removal of an
    			// Integer equal to i.
    			ids.remove(i);
    		}
    	}
    }
    /**
     * Emotion markers are rewritten first because that changes the length; mention and topic
     * positions are then read from the final string, the same text ss wraps.
     */
    public static SpannableString formatContent(String content, final Context context){
    	ArrayList<Integer> posFriend = new ArrayList<Integer>();
    	ArrayList<Integer> posTopic = new ArrayList<Integer>();
        ArrayList<String> friendNames = new ArrayList<String>();
        ArrayList<String> topicNames = new ArrayList<String>();
        ArrayList<EmotionBean> emotionList = new ArrayList<EmotionBean>();
    	
    	// replaceStarredEmotions clears emotionList first; replaceBracketedEmotions only appends,
    	// so both kinds end up in one list.
    	content = replaceStarredEmotions(content, emotionList);
    	content = replaceBracketedEmotions(content, emotionList);
    	
    	posFriend = getSpecificCharPosition(content, FOR_FRIEND);
        posTopic = getSpecificCharPosition(content, FOR_TOPIC);
        topicNames = getTopicNames(content);
        friendNames = getFriendNames(content);
    	
    	final SpannableString ss = new SpannableString(content);
    	for (int i = 0; i < emotionList.size(); i++) {
    		int temp = emotionList.get(i).getEmotionId();
			int pos = emotionList.get(i).getEmotionPos();
			Drawable drawable = context.getResources().getDrawable(NiceConstants.emotions[temp]);
			// ImageSpan draws within the drawable's bounds, which are empty until set.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			ss.setSpan(new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE), pos, pos+2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
        
        int a =0;
        int b =0;
		// a steps over start/end pairs two entries at a time while b takes one name per pair;
		// end+1 makes the span include the closing space or colon.
		while (a < posFriend.size()) {
			final String userName = friendNames.get(b++);
			NoLineClickableSpan clickSpan = new NoLineClickableSpan() {
               @Override
               public void onClick(View widget) {
                    Toast.makeText(context, "你点击了@朋友", Toast.LENGTH_SHORT).show();
                    startFriendRoom(userName, context); 
                }
            };
			int start,end;
            start = posFriend.get(a++);
            end = posFriend.get(a++);
            ss.setSpan(clickSpan, start,end+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
        
        int c =0;
        int d =0;
        // Same pairing for topics; each span runs from the opening '#' through the closing one.
        while (c < posTopic.size()) {
        	final String topicName = topicNames.get(d++);
            NoLineClickableSpan clickSpanFor = new NoLineClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Toast.makeText(context, "你点击了主题", Toast.LENGTH_SHORT).show();
                    startTopicRoom(topicName, context);
                }
            };
            int start,end;
            start = posTopic.get(c++);
            end = posTopic.get(c++);
            ss.setSpan(clickSpanFor, start,end+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
        return ss;
    }
    /**
     * Handles markers of the form *eN*e: after splitting on "*e", odd indexes hold ids and each
     * becomes a two-character "*e" whose position is recorded. The added space keeps a marker at
     * the very end: "a*e3*e" splits to ["a","3"] and stays unchanged, but "a*e3*e " gives
     * ["a","3"," "] and returns "a*e " with id 3 at position 1. A non-numeric id makes
     * Integer.valueOf throw NumberFormatException.
     */
    private static String replaceStarredEmotions(String oldContent,
			ArrayList<EmotionBean> list) {
    	list.clear();
    	String newContent = "";
		String[] parts = (oldContent + " ").split("\\*e");
		// Fewer than three parts means no complete *eN*e pair was found.
		if (parts.length > 2 && parts != null) {
			for (int i = 0; i < parts.length; i++) {
				if (i % 2 == 1) {
					EmotionBean b = new EmotionBean();
					b.setEmotionId(Integer.valueOf(parts[i]));
					b.setEmotionPos(newContent.length());
					list.add(b);
					newContent += "*e";
				} else if (i % 2 == 0) {
					newContent += parts[i];
				}
			}
		} else {
			newContent = oldContent;
		}
		return newContent;
	}

    // Replaces each [eN] marker with "*e" and records the emotion id and its position
    private static String replaceBracketedEmotions(String oldContent, ArrayList<EmotionBean> list){
    	// Example: "hi[e12]!" becomes "hi*e!" with id 12 at position 2. A marker without digits or
    	// without a closing ']' is removed, together with the character that stopped the digit
    	// scan, if any.
    	String newContent = "";
    	for (int i = 0; i < oldContent.length(); i++) {
			char temp = oldContent.charAt(i);
			// Only "[e" starts a marker; any other "[" is kept as text.
			if (temp == '[' && oldContent.startsWith("[e", i)) {
				temp = oldContent.charAt(++i);
				String str = "";
				if (temp == 'e') {
					i++;
					for (int j = i; j < oldContent.length(); j++, i++) {
						temp = oldContent.charAt(j);
						if (temp >= '0' && temp <= '9') {
							str += oldContent.charAt(j);
						} else {
							if (temp == ']' && str.length() > 0) {
								EmotionBean e = new EmotionBean();
								e.setEmotionId(Integer.valueOf(str));
								e.setEmotionPos(newContent.length());
								list.add(e);
								newContent += "*e";
							}
							break;
						}
					}
				}
			} else {
				newContent += oldContent.charAt(i);
			}
		}
    	return newContent;
    }
    
    private static ArrayList<Integer> getSpecificCharPosition(String content, int flag) {
        ArrayList<Integer> pos = new ArrayList<Integer>();
    	switch (flag) {
    	case FOR_FRIEND:
    		for (int i = 0; i < content.length(); i++) {
    			String reg=content.charAt(i)+"";
				if(reg.equals("@")){
					pos.add(i);
					int j;
					for (j = i+1; j < content.length(); j++) {
						String temp = content.charAt(j) + "";
						if (temp.equals("@")) {
							pos.remove(pos.size()-1);
							pos.add(j);
						}
						if (temp.equals(" ")||temp.equals(":")) {
							pos.add(j);
							break;
						}
					}
					i = j;
				}
			}
    		break;
    	case FOR_TOPIC:
    		for (int i = 0; i < content.length(); i++) {
    			String reg=content.charAt(i)+"";
				if(reg.equals("#")){
					pos.add(i);
				}
			}
    		break;
    	}
    	// An odd count means the last start has no end, so it is dropped: "a#x#b#y" gives [1,3,5],
    	// then [1,3].
    	if(pos.size()%2 == 1){
    		pos.remove(pos.size()-1);
    	}
    	return pos;
    }
    
    /**
     * Odd-indexed pieces lie between the first and second '#', the third and fourth, and so on,
     * matching the position pairs: "a#x#b#y#" yields x and y.
     */
    private static ArrayList<String> getTopicNames(String content){
    	ArrayList<String> topicNames=new ArrayList<String>();
    	// -1 keeps a trailing empty name, so "##" at the end still gives its topic.
    	String[] tempData=content.split("#", -1);
		for(int i=0;i<tempData.length;i++){
			if(i%2==1){
				topicNames.add(tempData[i]);
			}
		}
		return topicNames;
    }
    
    private static ArrayList<String> getFriendNames(String content){
    	ArrayList<String> friendNames=new ArrayList<String>();
    	for (int i = 0; i < content.length(); i++) {
			String temp = content.charAt(i)+""; 
			if (temp.equals("@")) {
				String name = "";
				i++;
				while (i < content.length()) {
					temp = content.charAt(i) + "";
					if (temp.equals("@")) {
						i--;
						break;
					}else if (temp.equals(" ") || temp.equals(":")) {
						friendNames.add(name);
						break;
					}else{
						name += temp;
					}
					i++;
				}
			}
		}
    	return friendNames;
    }
    
	/**
	 * Opens RoomTopicActivity with the topic text under the extra key "topicName".
	 */
	private static void startTopicRoom(String topicName, Context context) {
		Intent intent = new Intent(context, RoomTopicActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("topicName", topicName);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Sends a GET to HOST plus GET_UID_BY_USERNAME with the name as "username"; any navigation
	 * happens only later, in the reply handler.
	 */
	private static void startFriendRoom(String friendName, final Context context) {
		RequestParams params = new RequestParams();
		params.put("username", friendName);
		String url = UrlHelper.getAbsoluteUrl(UrlHelper.GET_UID_BY_USERNAME);
		
		AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					// r_e is a status code; r_c is a message to show, or the user id when r_e is
					// 200000.
					int code = jsonObject.getInt("r_e");
					String msg = jsonObject.getString("r_c");

					if (code != 200000) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					} else {
						String uid = msg;
						// A mention of the signed-in user opens MyHomePageActivity without extras;
						// anyone else opens OtherHomePageActivity with the id under "uid".
						if (NiceUserInfo.getInstance().getUId().equals(uid)) {
							Intent intent = new Intent(context,
									MyHomePageActivity.class);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context,
									OtherHomePageActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("uid", uid);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or lacks either field, is only logged and nothing
					// opens.
					e.printStackTrace();
				}
			}

			// A failed request shows nothing and opens nothing.
			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
}
