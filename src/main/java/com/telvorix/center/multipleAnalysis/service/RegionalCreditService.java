/*
 * Declares two regional-credit queries over the same criteria object. One returns chart data as a
 * string-keyed map. The other returns one page of table detail rows, limited by the given page.
 */
package com.telvorix.center.multipleAnalysis.service;

import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.wa.framework.Page;
import com.wa.framework.Pageable;

import java.util.Map;

public interface RegionalCreditService {
    /**
     * 多维分析-区域信用
     * @param multipleCriteria
     * @return
     */
    Map<String, Object> queryRegionalCredit(MultipleCriteria multipleCriteria);

    /**
     * 多维分析-区域表格详情
     * @param criteria
     * @param page
     * @return
     */
    Pageable<Map<String, Object>> queryRegionalTableDetails(MultipleCriteria criteria, Page page);
}
