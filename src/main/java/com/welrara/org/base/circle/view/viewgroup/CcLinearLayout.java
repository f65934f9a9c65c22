package com.welrara.org.base.circle.view.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The app's row container (clickable rows of forms and settings), a plain LinearLayout.
 */
public class CcLinearLayout extends LinearLayout {

	public CcLinearLayout(Context context) {
		super(context);
	}

	/**
	 * Adds nothing to LinearLayout; the constructors that take attrs let layout XML and styles
	 * create it.
	 */
	public CcLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
