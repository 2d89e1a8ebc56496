/*
 * Holds app-wide static data. It has a flag for a running update download, and 105 emotion
 * drawables, e0 to e104. It also has the nine book category names, each paired with an image by
 * index.
 */
package net.velletix.nice.utils;

import net.velletix.nice.R;

/**
 * Nothing here is final, so any class can reassign the flag or replace a whole array, and every
 * reader then sees the new value.
 */
public class NiceConstants {

	/** 正在下载新版本 */
	public static boolean isUpdating = false;

	/** 表情, 下标即表情编号 [eN] */
	public static Integer[] emotions = {
			R.drawable.e0, R.drawable.e1, R.drawable.e2, R.drawable.e3, R.drawable.e4, R.drawable.e5, R.drawable.e6, R.drawable.e7,
			R.drawable.e8, R.drawable.e9, R.drawable.e10, R.drawable.e11, R.drawable.e12, R.drawable.e13, R.drawable.e14, R.drawable.e15,
			R.drawable.e16, R.drawable.e17, R.drawable.e18, R.drawable.e19, R.drawable.e20, R.drawable.e21, R.drawable.e22, R.drawable.e23,
			R.drawable.e24, R.drawable.e25, R.drawable.e26, R.drawable.e27, R.drawable.e28, R.drawable.e29, R.drawable.e30, R.drawable.e31,
			R.drawable.e32, R.drawable.e33, R.drawable.e34, R.drawable.e35, R.drawable.e36, R.drawable.e37, R.drawable.e38, R.drawable.e39,
			R.drawable.e40, R.drawable.e41, R.drawable.e42, R.drawable.e43, R.drawable.e44, R.drawable.e45, R.drawable.e46, R.drawable.e47,
			R.drawable.e48, R.drawable.e49, R.drawable.e50, R.drawable.e51, R.drawable.e52, R.drawable.e53, R.drawable.e54, R.drawable.e55,
			R.drawable.e56, R.drawable.e57, R.drawable.e58, R.drawable.e59, R.drawable.e60, R.drawable.e61, R.drawable.e62, R.drawable.e63,
			R.drawable.e64, R.drawable.e65, R.drawable.e66, R.drawable.e67, R.drawable.e68, R.drawable.e69, R.drawable.e70, R.drawable.e71,
			R.drawable.e72, R.drawable.e73, R.drawable.e74, R.drawable.e75, R.drawable.e76, R.drawable.e77, R.drawable.e78, R.drawable.e79,
			R.drawable.e80, R.drawable.e81, R.drawable.e82, R.drawable.e83, R.drawable.e84, R.drawable.e85, R.drawable.e86, R.drawable.e87,
			R.drawable.e88, R.drawable.e89, R.drawable.e90, R.drawable.e91, R.drawable.e92, R.drawable.e93, R.drawable.e94, R.drawable.e95,
			R.drawable.e96, R.drawable.e97, R.drawable.e98, R.drawable.e99, R.drawable.e100, R.drawable.e101, R.drawable.e102, R.drawable.e103,
			R.drawable.e104 };

	/** 宝典分类 */
	public static String[] bookTypes = { "瘦脸", "瘦肚子", "瘦手臂", "瘦腿", "瘦腰", "饮食", "运动", "中医", "西医" };

	/**
	 * Runs in parallel with bookTypes: index i pairs a name with book_type_(i+1), so 瘦脸 at index 0
	 * uses book_type_1. Both arrays hold nine entries, and a lookup by one array's index relies on
	 * them staying the same length.
	 */
	public static Integer[] bookTypesImage = { R.drawable.book_type_1, R.drawable.book_type_2,
			R.drawable.book_type_3, R.drawable.book_type_4, R.drawable.book_type_5,
			R.drawable.book_type_6, R.drawable.book_type_7, R.drawable.book_type_8,
			R.drawable.book_type_9 };
}
