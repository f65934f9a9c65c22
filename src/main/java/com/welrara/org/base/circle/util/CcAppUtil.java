/*
 * Static helpers for display metrics, connectivity, opening system screens, storage state, the
 * current time, the soft keyboard and package lookups. Several fall back to the CirCleApplication
 * instance when no context is given. softInputCotroner relies on CcActivityStack to find the
 * screen to act on.
 */
package com.welrara.org.base.circle.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrara.org.CirCleApplication;
import com.welrara.org.base.circle.app.CcActivityStack;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用及系统相关工具
 */
public class CcAppUtil {

	/**
	 * 屏幕尺寸；context为null时使用Application
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		if (context == null) {
			context = CirCleApplication.getIns();
		}
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * 当前是否有可用网络
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable() {
		// Uses the deprecated NetworkInfo API. "Available" means the active network reports
		// isConnected, not that any server is reachable.
		ConnectivityManager manager = (ConnectivityManager) CirCleApplication.getIns()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 回到桌面（应用留在后台）
	 */
	public static void goHome(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, such as the
		// application.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 打开系统WLAN设置页
	 */
	public static void openWifi(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		// Only a non-Activity context needs NEW_TASK. From an Activity, the settings page opens in
		// that Activity's task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 是否有可用的外部存储
	 */
	public static boolean checkSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 当前时间按格式输出，如 "yyyy-MM-dd"
	 */
	public static String getDataTime(String format) {
		// Builds a new SimpleDateFormat per call, with the default locale and time zone; an
		// invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * 收起当前界面的软键盘
	 */
	public static void softInputCotroner() {
		// Takes the most recently created screen on the stack. It does nothing when the stack is
		// empty or nothing has focus.
		Activity activity = CcActivityStack.create().currentActivity();
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager manager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 从context（可能是包装过的）中找到所在的Activity，找不到时返回null
	 */
	public static Activity scanForActivity(Context context) {
		// Walks down through ContextWrapper layers; for example, a ContextThemeWrapper around an
		// Activity yields that Activity. The application context ends at a base that is not a
		// wrapper, which gives null.
		while (context != null) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			if (context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * 指定包名的应用是否已安装
	 */
	public static boolean isApkInstalled(Context context, String packageName) {
		try {
			// NameNotFoundException is the "not installed" answer. On newer Android, packages
			// hidden by visibility rules also report false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
