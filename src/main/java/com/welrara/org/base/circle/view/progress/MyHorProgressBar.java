package com.welrara.org.base.circle.view.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar (0..100 by default) without needing a style in the layout.
 */
public class MyHorProgressBar extends ProgressBar {

	public MyHorProgressBar(Context context) {
		this(context, null);
	}

	public MyHorProgressBar(Context context, AttributeSet attrs) {
		// This passes the framework horizontal style as defStyleAttr, so layouts need no style
		// attribute. The one-argument constructor also comes here.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
