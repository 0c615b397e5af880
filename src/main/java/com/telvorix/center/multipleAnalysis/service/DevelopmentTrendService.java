/*
 * Declares the single development-trend query of the multi-dimensional analysis, which returns a
 * JSON object built from the criteria.
 */
package com.telvorix.center.multipleAnalysis.service;

import com.alibaba.fastjson.JSONObject;
import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;

public interface DevelopmentTrendService {
    /**
     * 多维分析-发展趋势
     * @param multipleCriteria
     * @return
     */
    JSONObject queryDevelopmentTrend(MultipleCriteria multipleCriteria);
}
