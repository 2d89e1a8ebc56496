package net.velletix.nice.widget.wheel_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择器; 只有监听接口用到这个类型
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
