/*
 * Parses and formats dates with a new SimpleDateFormat per call, and counts whole days between two
 * dates.
 */
package com.wa.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期解析、格式化与间隔计算
 */
public class DateUtils {

	public static final String DATE_PATTERN = "yyyy-MM-dd";

	public static Date parseDate(String date) {
		return parseDate(date, DATE_PATTERN);
	}

	/**
	 * 按格式解析日期，不能解析时抛出 IllegalArgumentException
	 */
	public static Date parseDate(String date, String pattern) {
		try {
			// A default SimpleDateFormat is lenient, so 2024-13-01 parses as 2025-01-01 instead of
			// failing.
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException("日期格式错误：" + date + "（" + pattern + "）", e);
		}
	}

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 两个日期相差的天数（第一个减第二个）
	 */
	public static long calculateDiffDays(Date date1, Date date2) {
		// Integer division drops the remainder toward zero: 36 hours gives 1 and -36 hours gives
		// -1.
		return (date1.getTime() - date2.getTime()) / (24L * 60 * 60 * 1000);
	}
}
