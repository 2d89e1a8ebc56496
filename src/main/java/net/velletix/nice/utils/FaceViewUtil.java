/*
 * Builds the table that pairs bracketed text tags with drawable resources for face images. The
 * single method creates a fresh list on each call and fills it in a fixed order, so position, tag
 * and image stay lined up: the entry at index n always uses the drawable named e followed by n.
 * Tags are not all distinct, so a tag alone does not always pick out one image.
 */
package net.velletix.nice.utils;

import java.util.ArrayList;

import net.velletix.nice.R;
import net.velletix.nice.bean.FaceViewBean;

public class FaceViewUtil
{
	/**
	 * Returns a new ArrayList of 105 entries, e0 through e104, with nothing cached or shared
	 * between calls, so a caller may reorder or trim its copy without affecting later calls.
	 */
	public static ArrayList<FaceViewBean> initFaceData()
	{
		ArrayList<FaceViewBean> mDataArrays = new ArrayList<FaceViewBean>();
		// Each entry pairs a tag of one to three characters inside square brackets with one image;
		// entries are appended in index order, so this first one sits at index 0 with e0.
		mDataArrays.add(new FaceViewBean("[撇嘴]", R.drawable.e0));
		mDataArrays.add(new FaceViewBean("[微笑]", R.drawable.e1));
		mDataArrays.add(new FaceViewBean("[好色]", R.drawable.e2));
		mDataArrays.add(new FaceViewBean("[发呆]", R.drawable.e3));
		mDataArrays.add(new FaceViewBean("[得意]", R.drawable.e4));
		mDataArrays.add(new FaceViewBean("[大哭]", R.drawable.e5));
		mDataArrays.add(new FaceViewBean("[害羞]", R.drawable.e6));
		mDataArrays.add(new FaceViewBean("[啰嗦]", R.drawable.e7));
		mDataArrays.add(new FaceViewBean("[睡觉]", R.drawable.e8));
		mDataArrays.add(new FaceViewBean("[伤心]", R.drawable.e9));
		mDataArrays.add(new FaceViewBean("[尴尬]", R.drawable.e10));
		mDataArrays.add(new FaceViewBean("[生气]", R.drawable.e11));
		// This tag also appears at index 4 with e4, so index 12 holds a second image for the same
		// text.
		mDataArrays.add(new FaceViewBean("[得意]", R.drawable.e12));
		mDataArrays.add(new FaceViewBean("[呲牙]", R.drawable.e13));
		mDataArrays.add(new FaceViewBean("[惊讶]", R.drawable.e14));
		mDataArrays.add(new FaceViewBean("[难过]", R.drawable.e15));
		mDataArrays.add(new FaceViewBean("[耍酷]", R.drawable.e16));
		mDataArrays.add(new FaceViewBean("[冷汗]", R.drawable.e17));
		mDataArrays.add(new FaceViewBean("[抓狂]", R.drawable.e18));
		mDataArrays.add(new FaceViewBean("[呕吐]", R.drawable.e19));
		mDataArrays.add(new FaceViewBean("[偷笑]", R.drawable.e20));
		mDataArrays.add(new FaceViewBean("[可爱]", R.drawable.e21));
		mDataArrays.add(new FaceViewBean("[白眼]", R.drawable.e22));
		mDataArrays.add(new FaceViewBean("[傲慢]", R.drawable.e23));
		mDataArrays.add(new FaceViewBean("[饥饿]", R.drawable.e24));
		// Some tags hold a single character, as here at index 25, while others, such as the one at
		// index 73, hold three.
		mDataArrays.add(new FaceViewBean("[困]", R.drawable.e25));
		mDataArrays.add(new FaceViewBean("[惊恐]", R.drawable.e26));
		mDataArrays.add(new FaceViewBean("[流汗]", R.drawable.e27));
		mDataArrays.add(new FaceViewBean("[憨笑]", R.drawable.e28));
		mDataArrays.add(new FaceViewBean("[大兵]", R.drawable.e29));
		mDataArrays.add(new FaceViewBean("[奋斗]", R.drawable.e30));
		mDataArrays.add(new FaceViewBean("[咒骂]", R.drawable.e31));
		mDataArrays.add(new FaceViewBean("[疑问]", R.drawable.e32));
		mDataArrays.add(new FaceViewBean("[嘘]", R.drawable.e33));
		mDataArrays.add(new FaceViewBean("[晕]", R.drawable.e34));
		mDataArrays.add(new FaceViewBean("[折磨]", R.drawable.e35));
		mDataArrays.add(new FaceViewBean("[衰]", R.drawable.e36));
		mDataArrays.add(new FaceViewBean("[骷髅]", R.drawable.e37));
		mDataArrays.add(new FaceViewBean("[敲打]", R.drawable.e38));
		mDataArrays.add(new FaceViewBean("[再见]", R.drawable.e39));
		mDataArrays.add(new FaceViewBean("[擦汗]", R.drawable.e40));
		mDataArrays.add(new FaceViewBean("[抠鼻]", R.drawable.e41));
		mDataArrays.add(new FaceViewBean("[鼓掌]", R.drawable.e42));
		mDataArrays.add(new FaceViewBean("[出丑]", R.drawable.e43));
		mDataArrays.add(new FaceViewBean("[坏笑]", R.drawable.e44));
		mDataArrays.add(new FaceViewBean("[左哼哼]", R.drawable.e45));
		mDataArrays.add(new FaceViewBean("[右哼哼]", R.drawable.e46));
		mDataArrays.add(new FaceViewBean("[哈欠]", R.drawable.e47));
		mDataArrays.add(new FaceViewBean("[鄙视]", R.drawable.e48));
		mDataArrays.add(new FaceViewBean("[委屈]", R.drawable.e49));
		mDataArrays.add(new FaceViewBean("[快哭了]", R.drawable.e50));
		mDataArrays.add(new FaceViewBean("[阴险]", R.drawable.e51));
		mDataArrays.add(new FaceViewBean("[亲亲]", R.drawable.e52));
		mDataArrays.add(new FaceViewBean("[恐吓]", R.drawable.e53));
		mDataArrays.add(new FaceViewBean("[可怜]", R.drawable.e54));
		mDataArrays.add(new FaceViewBean("[菜刀]", R.drawable.e55));
		mDataArrays.add(new FaceViewBean("[西瓜]", R.drawable.e56));
		mDataArrays.add(new FaceViewBean("[啤酒]", R.drawable.e57));
		mDataArrays.add(new FaceViewBean("[篮球]", R.drawable.e58));
		mDataArrays.add(new FaceViewBean("[乒乓]", R.drawable.e59));
		mDataArrays.add(new FaceViewBean("[咖啡]", R.drawable.e60));
		mDataArrays.add(new FaceViewBean("[饭]", R.drawable.e61));
		mDataArrays.add(new FaceViewBean("[猪头]", R.drawable.e62));
		mDataArrays.add(new FaceViewBean("[玫瑰]", R.drawable.e63));
		mDataArrays.add(new FaceViewBean("[凋谢]", R.drawable.e64));
		mDataArrays.add(new FaceViewBean("[示爱]", R.drawable.e65));
		mDataArrays.add(new FaceViewBean("[爱心]", R.drawable.e66));
		// Index 67 repeats the tag of index 66, each with its own drawable, e66 and e67.
		mDataArrays.add(new FaceViewBean("[爱心]", R.drawable.e67));
		mDataArrays.add(new FaceViewBean("[蛋糕]", R.drawable.e68));
		mDataArrays.add(new FaceViewBean("[闪电]", R.drawable.e69));
		mDataArrays.add(new FaceViewBean("[地雷]", R.drawable.e70));
		mDataArrays.add(new FaceViewBean("[刀]", R.drawable.e71));
		mDataArrays.add(new FaceViewBean("[足球]", R.drawable.e72));
		mDataArrays.add(new FaceViewBean("[爬爬虫]", R.drawable.e73));
		mDataArrays.add(new FaceViewBean("[便便]", R.drawable.e74));
		mDataArrays.add(new FaceViewBean("[月亮]", R.drawable.e75));
		mDataArrays.add(new FaceViewBean("[太阳]", R.drawable.e76));
		mDataArrays.add(new FaceViewBean("[礼物]", R.drawable.e77));
		mDataArrays.add(new FaceViewBean("[抱抱]", R.drawable.e78));
		mDataArrays.add(new FaceViewBean("[强]", R.drawable.e79));
		mDataArrays.add(new FaceViewBean("[弱]", R.drawable.e80));
		mDataArrays.add(new FaceViewBean("[握手]", R.drawable.e81));
		mDataArrays.add(new FaceViewBean("[胜利]", R.drawable.e82));
		mDataArrays.add(new FaceViewBean("[抱拳]", R.drawable.e83));
		mDataArrays.add(new FaceViewBean("[勾引]", R.drawable.e84));
		mDataArrays.add(new FaceViewBean("[拳头]", R.drawable.e85));
		mDataArrays.add(new FaceViewBean("[差劲]", R.drawable.e86));
		mDataArrays.add(new FaceViewBean("[爱你]", R.drawable.e87));
		// Indexes 88 and 89 use Latin letters inside the brackets rather than Chinese characters.
		mDataArrays.add(new FaceViewBean("[NO]", R.drawable.e88));
		mDataArrays.add(new FaceViewBean("[OK]", R.drawable.e89));
		mDataArrays.add(new FaceViewBean("[爱情]", R.drawable.e90));
		mDataArrays.add(new FaceViewBean("[飞吻]", R.drawable.e91));
		mDataArrays.add(new FaceViewBean("[跳跳]", R.drawable.e92));
		mDataArrays.add(new FaceViewBean("[发抖]", R.drawable.e93));
		mDataArrays.add(new FaceViewBean("[抠人]", R.drawable.e94));
		mDataArrays.add(new FaceViewBean("[转圈]", R.drawable.e95));
		mDataArrays.add(new FaceViewBean("[磕头]", R.drawable.e96));
		mDataArrays.add(new FaceViewBean("[背影]", R.drawable.e97));
		mDataArrays.add(new FaceViewBean("[跳绳]", R.drawable.e98));
		mDataArrays.add(new FaceViewBean("[泪别]", R.drawable.e99));
		mDataArrays.add(new FaceViewBean("[激动]", R.drawable.e100));
		mDataArrays.add(new FaceViewBean("[街舞]", R.drawable.e101));
		// Index 102 repeats the tag of index 101, so the same text maps to both e101 and e102.
		mDataArrays.add(new FaceViewBean("[街舞]", R.drawable.e102));
		mDataArrays.add(new FaceViewBean("[左太极]", R.drawable.e103));
		// The last entry, index 104 with e104; a face appended after it takes index 105 and keeps
		// the index-to-drawable match only if its drawable is e105.
		mDataArrays.add(new FaceViewBean("[右太极]", R.drawable.e104));
		return mDataArrays;
	}
}
