/*
 * Static helpers that start a short entrance animation on a list item view. Each call builds a
 * fresh animation lasting DURATION milliseconds.
 */
package com.welrara.org.base.circle.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 列表条目的进入动画
 */
public class CcAnimationUtil {

	/** 动画时长，毫秒 */
	public static final int DURATION = 300;

	/**
	 * 条目从中心由小放大到原大小
	 */
	public static void scaleListView(View view) {
		// Scales both axes from 80% to 100% around the view's own centre (0.5, 0.5 relative to
		// itself).
		ScaleAnimation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(DURATION);
		view.startAnimation(animation);
	}

	/**
	 * 条目从右侧平移进入
	 */
	public static void translateListView2(View view) {
		// Starts shifted right by half the view's own width and slides back to its laid-out
		// position; y stays at 0.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(DURATION);
		view.startAnimation(animation);
	}
}
