/*
 * Formats the month before the current one as yyyyMM, using the default time zone; in January,
 * Calendar rolls back to December of the previous year.
 */
package com.telvorix.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 公共工具
 */
public class CommonUtil {

	/**
	 * 上个月，格式 yyyyMM
	 */
	public static String getPreviewMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -1);
		return new SimpleDateFormat("yyyyMM").format(calendar.getTime());
	}
}
