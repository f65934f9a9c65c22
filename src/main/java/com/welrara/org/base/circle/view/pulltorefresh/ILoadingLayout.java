/*
 * Setters that a pull-to-refresh loading view exposes for its pull, release and refreshing labels,
 * the last-updated text, the loading drawable and the label typeface.
 */
package com.welrara.org.base.circle.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	/**
	 * 设置下拉标识
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * 设置刷新标识
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * 释放刷新标识
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * 最后刷新的标识
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * 设置动画
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * 设置文本字体
	 */
	public void setTextTypeface(Typeface tf);
}
