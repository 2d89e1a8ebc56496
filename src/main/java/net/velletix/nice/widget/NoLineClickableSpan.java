/*
 * A ClickableSpan that keeps the default link paint but turns off the underline. Its click does
 * nothing.
 */
package net.velletix.nice.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 无下划线的可点击文字
 */
public class NoLineClickableSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
	}
}
