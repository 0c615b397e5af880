/*
 * Declares queries that take a MultipleCriteria filter and return rows as column-to-value maps,
 * plus a lookup of the earliest enterprise date.
 */
package com.telvorix.center.multipleAnalysis.dao;

import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.wa.framework.dao.BaseDao;

import java.util.List;
import java.util.Map;

public interface DevelopmentTrendDao extends BaseDao {

    List<Map<String,Object>> queryIndustryCountList(MultipleCriteria multipleCriteria);

    /**
     * Rows from the year of startDate (yyyy-MM-dd HH:mm:ss) on.
     */
    List<Map<String,Object>> queryEnterpriseTotalList(MultipleCriteria multipleCriteria, String startDate);

    /**
     * The date comes back as a String, so any parsing is left to the caller.
     */
    String getEarliestEnterpriseDate();
}
