/*
 * Turns a date string into the first or last moment of its month, or shifts a DATE_TIME_PATTERN
 * string by whole months, parsing and formatting through DateUtils.
 */
package com.telvorix.common.util;

import com.wa.framework.util.DateUtils;

import java.util.Calendar;

/**
 * 统计用日期：结果统一为 yyyy-MM-dd HH:mm:ss
 */
public class ReportDateUtil {

	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 所在月第一天 00:00:00
	 */
	public static String getStartDayOfMonth(String dateStr, String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(DateUtils.parseDate(dateStr, pattern));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Digits and colons are not format letters, so the time part is written literally and the
		// parsed time of day is dropped.
		return DateUtils.format(calendar.getTime(), "yyyy-MM-dd 00:00:00");
	}

	/**
	 * 所在月最后一天 23:59:59
	 */
	public static String getEndDayOfMonth(String dateStr, String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(DateUtils.parseDate(dateStr, pattern));
		// getActualMaximum follows the month length, e.g. 2024-02-10 gives 2024-02-29 23:59:59 and
		// 2023-02-10 gives 2023-02-28 23:59:59.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return DateUtils.format(calendar.getTime(), "yyyy-MM-dd 23:59:59");
	}

	/**
	 * 日期加减月份，日期为空时返回空
	 */
	public static String getAddMonthStr(String dateStr, int months) {
		if (dateStr == null || dateStr.isEmpty()) {
			return dateStr;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(DateUtils.parseDate(dateStr, DATE_TIME_PATTERN));
		// Calendar.add clamps the day to the target month, so 2024-01-31 10:00:00 plus one month
		// gives 2024-02-29 10:00:00; negative months go back.
		calendar.add(Calendar.MONTH, months);
		return DateUtils.format(calendar.getTime(), DATE_TIME_PATTERN);
	}
}
