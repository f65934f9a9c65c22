/*
 * Sizes views from design-draft pixels by way of the autolayout library's scaling. Most of the
 * helpers scale by the screen's width percentage, and getViewHeight measures a view that has not
 * been laid out yet.
 */
package com.welrara.org.base.circle.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.utils.AutoUtils;

/**
 * 控件缩放工具：布局与代码中的尺寸按设计稿像素给出，按屏幕缩放（由autolayout完成）
 */
public class CcViewUtil {

	/**
	 * 缩放view及其所有子view（每个view只缩放一次）
	 */
	public static void scaleContentView(View view) {
		AutoUtils.autoSize(view);
	}

	/**
	 * 缩放Activity中指定id的view及其子view
	 */
	public static void scaleContentView(Context context, int id) {
		// The context must be an Activity; any other context causes a ClassCastException.
		scaleContentView(((Activity) context).findViewById(id));
	}

	/**
	 * 设计稿尺寸按屏幕宽度缩放后的像素值
	 */
	public static int scaleValue(Context context, float value) {
		// The value is rounded before scaling, so 10.4 is scaled as 10.
		return AutoUtils.getPercentWidthSize(Math.round(value));
	}

	/**
	 * 按设计稿尺寸设置view的宽高（按屏幕宽度缩放，正方形保持正方形）
	 */
	public static void setViewSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// A view without layout params gets fresh ones, so the size still takes effect.
			params = new ViewGroup.LayoutParams(0, 0);
		}
		// Both sides are scaled by width, so a 100 x 100 design size stays square on any screen.
		params.width = AutoUtils.getPercentWidthSize(width);
		params.height = AutoUtils.getPercentWidthSize(height);
		view.setLayoutParams(params);
	}

	/**
	 * view的高度；尚未布局时先测量
	 */
	public static int getViewHeight(View view) {
		int height = view.getHeight();
		if (height == 0) {
			// UNSPECIFIED lets the view report the height it wants with no limit from a parent.
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height = view.getMeasuredHeight();
		}
		return height;
	}
}
