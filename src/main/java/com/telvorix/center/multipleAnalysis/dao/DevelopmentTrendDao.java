package com.telvorix.center.multipleAnalysis.dao;

import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.wa.framework.dao.BaseDao;

import java.util.List;
import java.util.Map;

public interface DevelopmentTrendDao extends BaseDao {

    List<Map<String,Object>> queryIndustryCountList(MultipleCriteria multipleCriteria);

    /**
     * The date field name is passed in, so one method serves different date columns.
     */
    List<Map<String,Object>> queryEnterpriseTotalList(MultipleCriteria multipleCriteria, String dateFiled);

    String getEarliestEnterpriseDate();
}
