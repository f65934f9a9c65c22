/*
 * Logs at error level and sends a null message as the text "null", since android.util.Log throws
 * on a null message.
 */
package com.welrara.org.base.circle.util;

import android.util.Log;

/**
 * 日志工具
 */
public class CcLogUtil {

	/**
	 * 错误日志
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, msg == null ? "null" : msg);
	}
}
