/*
 * Colours the status bar from a colour resource on API 21 and above and does nothing below that.
 * The title-bar variants all use the app's default colour; compatTitleLayoutView also picks a
 * back-button image by system version.
 */
package com.welrara.org.base.circle.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.welrara.org.R;
import com.welrara.org.base.circle.view.viewgroup.TitleLayout;

/**
 * 状态栏适配：按系统版本给状态栏上色（Android 5.0 以下不处理）
 */
public class StatusBarCompat {

	/**
	 * 状态栏设为指定颜色资源
	 */
	@SuppressWarnings("deprecation")
	public static void compatByColorId(Activity activity, int colorId) {
		// setStatusBarColor only exists from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Without this flag the window does not draw the status bar background, and the colour
			// set next would not show.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId));
		}
	}

	/**
	 * 标题栏页面的状态栏适配：状态栏使用应用默认颜色。
	 * @param backResIdUp 5.0及以上系统的返回按钮图片，0为布局默认
	 * @param backResId   5.0以下系统的返回按钮图片，0为布局默认
	 * @param isCanBackNull 未使用，保留调用方的参数
	 */
	public static void compatTitleLayoutView(Activity activity, TitleLayout titleLayout,
			int backResIdUp, int backResId, boolean... isCanBackNull) {
		compatByColorId(activity, R.color.bg_default);
		// For example, on API 21 with backResIdUp 0, backId is 0 and the layout's own back image
		// is kept.
		int backId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? backResIdUp : backResId;
		if (backId != 0) {
			titleLayout.initLeftImageView(backId, null);
		}
	}

	/**
	 * 与应用统一颜色的标题栏（default_top背景）页面：状态栏使用应用默认颜色
	 * @param type 目前只有1
	 */
	public static void compatTitleLayoutViewForApp2(Activity activity, int type) {
		// type is not read; every call gives the same result as compatByColorId with bg_default.
		compatByColorId(activity, R.color.bg_default);
	}
}
