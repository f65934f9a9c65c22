package com.welrara.org.base.circle.view.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose size can be fixed from code: a width or height set here (in px) replaces the
 * measured one; 0 leaves that side to the layout.
 */
public class CcScaleImageView extends ImageView {

	private int imageWidth;
	private int imageHeight;

	public CcScaleImageView(Context context) {
		super(context);
	}

	public CcScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
		// requestLayout makes the new size apply on the next measure.
		requestLayout();
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring first lets a side left at 0 keep the layout's value.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (imageWidth > 0 || imageHeight > 0) {
			// A fixed side ignores the parent's spec. Width 200 with height 0 gives 200 × the
			// measured height.
			setMeasuredDimension(imageWidth > 0 ? imageWidth : getMeasuredWidth(),
					imageHeight > 0 ? imageHeight : getMeasuredHeight());
		}
	}
}
