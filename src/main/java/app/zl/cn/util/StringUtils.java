/*
 * Static helpers: null-safe blank and equality checks, forgiving number parsing, a relative label
 * for a server time string, today's date and the screen size in pixels.
 */
package app.zl.cn.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串、时间和屏幕尺寸工具类
 */
public class StringUtils {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	public static boolean isEmpty(String input) {
		// Whitespace-only text counts as empty, so "  " gives true; the two variants below only
		// delegate to this one.
		return input == null || input.trim().length() == 0;
	}

	public static boolean isEmptyOrNull(String input) {
		return isEmpty(input);
	}

	public static boolean isNullOrEmpty(String input) {
		return isEmpty(input);
	}

	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static int toInt(String str, int defValue) {
		try {
			// Any failure, including null or "4.2", yields defValue; " 42 " gives 42.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 * 以友好的方式显示时间：刚刚、N分钟前、N小时前（当天）、昨天，更早的显示日期
	 */
	public static String friendly_time(String sdate) {
		if (isEmpty(sdate)) {
			return "";
		}
		Date time;
		try {
			time = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).parse(sdate);
		} catch (ParseException e) {
			// Text that cannot be parsed with the pattern is returned unchanged.
			return sdate;
		}
		Calendar now = Calendar.getInstance();
		long diff = now.getTimeInMillis() - time.getTime();
		// A time in the future has a negative diff and also shows 刚刚; 305000 ms gives 305000 /
		// 60000 = 5, so 5分钟前.
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar then = Calendar.getInstance();
		then.setTime(time);
		// Hours are shown only within the same calendar day: 3.5 hours earlier today gives 3小时前,
		// while 2 hours earlier but before midnight falls through to the yesterday check.
		if (sameDay(now, then)) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// Stepping now back one day tests whether the time fell on the previous calendar day.
		now.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(now, then)) {
			return "昨天";
		}
		return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(time);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** 当天日期，如2016-05-20 */
	public static String GetTodayDate() {
		return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date());
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
