package com.welrara.org.base.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Image pager of the gallery (GalleryFragment), a plain support ViewPager.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	/**
	 * Adds nothing to ViewPager; this constructor lets layouts inflate it.
	 */
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
