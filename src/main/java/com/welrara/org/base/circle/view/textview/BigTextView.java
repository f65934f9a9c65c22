package com.welrara.org.base.circle.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for long texts (descriptions in list rows).
 */
public class BigTextView extends TextView {

	public BigTextView(Context context) {
		super(context);
	}

	public BigTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The constructors that take attrs let layouts inflate the view.
	 */
	public BigTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Shows the given text. */
	public void setTexts(String text) {
		// Same as setText(text); it adds no formatting or trimming.
		setText(text);
	}
}
