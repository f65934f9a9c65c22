package com.welrara.org.base.circle.view.imageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image tile of the shop screens; sized from code like {@link CcScaleImageView}.
 */
public class CcMyImageView extends CcScaleImageView {

	/**
	 * This class adds no behaviour; sizing comes only from CcScaleImageView's setters.
	 */
	public CcMyImageView(Context context) {
		super(context);
	}

	public CcMyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcMyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
