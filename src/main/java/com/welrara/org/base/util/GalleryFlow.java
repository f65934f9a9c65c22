/*
 * A Gallery subclass that adds no behaviour; its constructors only pass their arguments on, so it
 * can be built from code or inflated from a layout.
 */
package com.welrara.org.base.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Thumbnail strip of the image gallery (GalleryFragment), a plain Gallery.
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context) {
		super(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
