/*
 * Scales each ViewPager page by its distance from the centre, so the focused page is enlarged and
 * its neighbours shrink.
 */
package com.welrara.org.base.circle.view.tubatu;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {
	public static final float MIN_SCALE = 0.6f;
	public static final float MAX_SCALE = 1.2f;

	@Override
	public void transformPage(View page, float position) {
		// Clamping keeps pages more than one width away at MIN_SCALE.
		if (position < -1.0f) {
			position = -1.0f;
		} else if (position > 1.0f) {
			position = 1.0f;
		}

		float tempScale;
		if (position < 0) {
			tempScale = 1 + position;
		} else {
			tempScale = 1 - position;
		}

		// The scale interpolates linearly: position 0 gives 1.2, ±0.5 gives 0.9, and ±1 or beyond
		// gives 0.6.
		float f = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * tempScale;
		page.setScaleX(f);
		page.setScaleY(f);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			//低版本下请求父布局重新布局
			page.getParent().requestLayout();
		}

	}
}
