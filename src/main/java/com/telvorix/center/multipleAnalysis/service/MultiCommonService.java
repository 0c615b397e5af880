/*
 * Declares shared helpers for the analysis queries: one builds a criteria object from an HTTP
 * request, and the other two split a data map into its chart category part and its chart data
 * part.
 */
package com.telvorix.center.multipleAnalysis.service;

import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface MultiCommonService {

    MultipleCriteria packageMultipleCriteria(HttpServletRequest request);

    Map<String, Object> getChartCategory(Map<String, Object> allDataMap);

    Map<String, Object> getChartDatas(Map<String, Object> allDataMap);
}
