/*
 * Reads DataTables draw, start and length from the request and writes a page result back in the
 * DataTables JSON shape; buildDTData reads draw again from the request so the reply echoes it.
 */
package com.wa.framework.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.wa.framework.Page;
import com.wa.framework.Pageable;
import com.wa.framework.common.DTBean.DTRequestParamsBean;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * DataTables 分页参数读取与应答拼装
 */
public class PageUtils {

	public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 读取 DataTables 的 draw、start、length 参数，缺省为 0、0、10
	 */
	public static DTRequestParamsBean getDTParams(HttpServletRequest request) {
		// NumberUtils.toInt returns the default for a missing or non-numeric value, e.g.
		// length=abc gives 10, while length=-1 is kept and turns paging off in BaseDaoImpl.
		int draw = NumberUtils.toInt(request.getParameter("draw"), 0);
		int start = NumberUtils.toInt(request.getParameter("start"), 0);
		int length = NumberUtils.toInt(request.getParameter("length"), 10);
		return new DTRequestParamsBean(draw, start, length);
	}

	public static Page buildPage(HttpServletRequest request) {
		return getDTParams(request).getPage();
	}

	public static String buildDTData(Pageable<?> pageable, HttpServletRequest request) {
		return buildDTData(pageable, request, DEFAULT_DATE_PATTERN);
	}

	/**
	 * 拼装 DataTables 应答：draw、recordsTotal、recordsFiltered、data，日期按给定格式输出
	 */
	public static String buildDTData(Pageable<?> pageable, HttpServletRequest request, String datePattern) {
		JSONObject obj = new JSONObject(true);
		obj.put("draw", getDTParams(request).getDraw());
		obj.put("recordsTotal", pageable.getTotal());
		// recordsFiltered repeats the total, as only one count is available.
		obj.put("recordsFiltered", pageable.getTotal());
		obj.put("data", pageable.getList());
		// Dates in the rows are written with datePattern, nulls are kept, and
		// DisableCircularReferenceDetect writes repeated objects in full rather than as $ref
		// references.
		return JSON.toJSONStringWithDateFormat(obj, datePattern, SerializerFeature.WriteMapNullValue,
				SerializerFeature.DisableCircularReferenceDetect);
	}
}
