/*
 * Draws three adapter strings stacked vertically, with the current one in black between grey
 * neighbours, and moves the current index as the finger drags. Row height is twice the text size,
 * and the measured size derives from it. A drag accumulates a pixel offset. Each half row crossed
 * steps the index through setCurrentItem, which fires the change listeners, while the scroll
 * listeners hear of touch down and release.
 */
package net.velletix.nice.widget.wheel_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 显示当前项及上下各一项, 上下拖动换项
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 3;
	private WheelAdapter adapter;
	private int currentItem;
	private float lastY, offset;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The base size of 20 is scaled by screen density, so text keeps its physical size on any
		// screen; row height and measured size follow from this value.
		paint.setTextSize(20 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Ignores calls when there is no adapter, when the index is out of range, or when it is
		// unchanged, so listeners only see real moves.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private float itemHeight() {
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width leaves room for the longest item plus two characters. A missing adapter or a
		// negative maximum falls back to 4. For example, 20 px text gives a width of (4+2)*20 =
		// 120 px and a height of 40*3 = 120 px.
		int length = adapter == null || adapter.getMaximumLength() < 0 ? 4 : adapter.getMaximumLength();
		int width = (int) (paint.getTextSize() * (length + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float center = getHeight() / 2f + offset;
		for (int i = -1; i <= 1; i++) {
			String text = currentItem + i >= 0 && currentItem + i < adapter.getItemsCount()
					? adapter.getItem(currentItem + i) : null;
			if (text != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				// Row i sits i row heights from the shifted centre. Adding a third of the text
				// size lowers the baseline so the glyphs sit near the middle of the row.
				canvas.drawText(text, getWidth() / 2f, center + i * itemHeight() + paint.getTextSize() / 3, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down past half a row brings up the previous item. For example, with 40 px
			// rows an offset of 25 becomes -15 and the index drops by one. At the first or last
			// item the loop stops, but the offset keeps growing until release resets it.
			while (offset > itemHeight() / 2 && currentItem > 0) {
				offset -= itemHeight();
				setCurrentItem(currentItem - 1);
			}
			while (offset < -itemHeight() / 2 && adapter != null && currentItem < adapter.getItemsCount() - 1) {
				offset += itemHeight();
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
