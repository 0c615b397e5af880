/*
 * Declares one query that returns time-range credit data as a string-keyed map computed from the
 * criteria.
 */
package com.telvorix.center.multipleAnalysis.service;

import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;

import java.util.Map;

public interface TimeCreditService {
    /**
     * 多维分析-时间区间信用
     * @param multipleCriteria
     * @return
     */
    Map<String, Object> queryTimeCredit(MultipleCriteria multipleCriteria);

}
