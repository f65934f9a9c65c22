/*
 * Draws the image clipped to the largest circle centred in the view, and recomputes the clip on
 * every draw.
 */
package com.welrara.org.base.circle.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round image (user heads): the image is clipped to the largest circle centred in the view.
 */
public class CcCircleImageView extends ImageView {

	/**
	 * Reused across draws, so onDraw makes no new Path.
	 */
	private final Path clipPath = new Path();

	public CcCircleImageView(Context context) {
		super(context);
	}

	public CcCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		clipPath.reset();
		// The radius is half the shorter side: a 200 x 100 view gets a circle of radius 50 at
		// (100, 50).
		clipPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		// Restoring to the saved count keeps the clip from affecting drawing after this view's
		// content.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		// Only the image is clipped; the background is drawn before onDraw and stays rectangular.
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
