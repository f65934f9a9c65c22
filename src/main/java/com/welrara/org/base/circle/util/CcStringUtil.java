/*
 * String checks and conversions that never throw on null or bad input: each returns false, 0 or a
 * given default instead. One overload of checkNotEmpty also shows a toast through CcViewInject
 * when the text is empty.
 */
package com.welrara.org.base.circle.util;

import android.text.InputFilter;
import android.widget.EditText;

import com.welrara.org.base.circle.app.CcViewInject;

/**
 * 字符串工具
 */
public class CcStringUtil {

	/**
	 * 非空判断：null、空串及只含空白的串为空
	 */
	public static boolean checkNotEmpty(CharSequence str) {
		// Whitespace-only text such as "  " counts as empty.
		return str != null && str.toString().trim().length() > 0;
	}

	/**
	 * 非空判断，为空时弹出提示信息
	 * @param str 要判断的内容
	 * @param msg 为空时的提示
	 */
	public static boolean checkNotEmpty(CharSequence str, String msg) {
		boolean notEmpty = checkNotEmpty(str);
		if (!notEmpty) {
			CcViewInject.create().toast(msg);
		}
		return notEmpty;
	}

	/**
	 * 返回码判断：rt 与期望的码相同时为true
	 */
	public static boolean checkRt(String rt, String code) {
		// Only rt is trimmed, so checkRt(" 0 ", "0") is true but checkRt("0", " 0") is false.
		return rt != null && rt.trim().equals(code);
	}

	/**
	 * 两个字符串是否相同，null 与任何值都不相同
	 */
	public static boolean isSame(String str1, String str2) {
		// A null first argument gives false, even when both are null.
		return str1 != null && str1.equals(str2);
	}

	/**
	 * 是否为整数（可带负号）
	 */
	public static boolean isNumber(String str) {
		// Accepts "-12" but not "+3", "1.5" or ""; there is no length limit, so a digit string too
		// large for an int passes here while toInt returns its default.
		return str != null && str.matches("-?\\d+");
	}

	/**
	 * 转为int，失败时返回0
	 */
	public static int toInt(Object obj) {
		return toInt(obj, 0);
	}

	/**
	 * 转为int，失败时返回默认值
	 */
	public static int toInt(Object obj, int defValue) {
		if (obj == null) {
			return defValue;
		}
		try {
			// The text is trimmed first; "12.0" or "abc" gives defValue.
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * 转为double，失败时返回0
	 */
	public static double toDouble(String str) {
		if (str == null) {
			return 0;
		}
		try {
			// Uses Double.parseDouble's format, so "1e3" gives 1000.0.
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 限制输入框最大字数
	 */
	public static void setEditMax(EditText editText, int max) {
		// Replaces any input filters the field already had.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
	}

	/**
	 * 按扩展名判断是否为图片文件
	 */
	public static boolean checkIsPicture(String fileName) {
		if (fileName == null) {
			return false;
		}
		// Lower-cased first, so "A.JPG" matches.
		String name = fileName.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".bmp") || name.endsWith(".gif") || name.endsWith(".webp");
	}
}
