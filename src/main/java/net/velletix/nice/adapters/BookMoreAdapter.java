package net.velletix.nice.adapters;

import android.content.Context;

/**
 * 更多分类的九宫格: 与宝典分类同为 NiceConstants.bookTypes 的九项, 顺序即 BookMoreDialog 的关键字顺序
 */
public class BookMoreAdapter extends BookFragmentAdapter2 {

	public BookMoreAdapter(Context context) {
		super(context);
	}
}
