/*
 * Formats the current time and parses time strings in one of three layouts. formatOf chooses the
 * layout, and parse, getLongMargin2 and addSecond all use it, so addSecond writes back in the same
 * layout it read.
 */
package com.welrara.org.base.circle.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。时间串格式为 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd"
 */
public class CcDateUtil {

	/**
	 * Order matters. A longer layout fails on a shorter string, while "yyyy-MM-dd" would accept a
	 * string that has a time and silently drop the time, so it must be tried last.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * 今天，"yyyy-MM-dd"
	 */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 当前时间，"yyyy-MM-dd HH:mm"（与时间选择框的格式相同）
	 */
	public static String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/**
	 * 当前月份，"yyyy-MM"
	 */
	public static String getMonthDate() {
		return new SimpleDateFormat("yyyy-MM").format(new Date());
	}

	/**
	 * 当前时间，用于显示，"yyyy-MM-dd HH:mm:ss"
	 */
	public static String getSimpleDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * "yyyy-MM-dd"（或带时间）的串转为日期
	 */
	public static Date convertStringToDate(String str) throws ParseException {
		return parse(str);
	}

	/**
	 * 按生日算周岁
	 */
	public static int getAgeByBirthday(Date birthday) {
		// Age is the difference in years, less one while today's day-of-year is still before the
		// birthday's. For example, born on day 200, checked on day 150 thirty years later, gives
		// 29. A future birthday is clamped to 0.
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return age < 0 ? 0 : age;
	}

	/**
	 * time1 - time2 的毫秒数；有一个无法解析时为0
	 */
	public static long getLongMargin2(String time1, String time2) {
		try {
			// Positive when time1 is later. The two strings may use different layouts.
			return parse(time1).getTime() - parse(time2).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 时间加上若干秒（可为负），按原格式返回；无法解析时原样返回
	 */
	public static String addSecond(String time, int second) {
		try {
			SimpleDateFormat format = formatOf(time);
			// second * 1000L widens to long before multiplying, so large offsets such as 3,000,000
			// seconds do not overflow int.
			return format.format(new Date(format.parse(time).getTime() + second * 1000L));
		} catch (ParseException e) {
			e.printStackTrace();
			return time;
		}
	}

	private static Date parse(String time) throws ParseException {
		return formatOf(time).parse(time);
	}

	/**
	 * 能解析该时间串的格式（从最长的格式试起）
	 */
	private static SimpleDateFormat formatOf(String time) throws ParseException {
		// A null time skips the loop and throws ParseException, which getLongMargin2 turns into 0
		// and addSecond into the unchanged input.
		if (time != null) {
			for (String pattern : PATTERNS) {
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				try {
					format.parse(time);
					return format;
				} catch (ParseException e) {
					// 尝试下一个格式
				}
			}
		}
		throw new ParseException("unknown date: " + time, 0);
	}
}
