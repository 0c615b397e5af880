/*
 * Declares the industry-credit queries, all driven by a MultipleCriteria: two return a single map,
 * two return row lists, one of which also takes an int level, and one returns a paged table for a
 * given Page.
 */
package com.telvorix.center.multipleAnalysis.dao;

import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.wa.framework.Page;
import com.wa.framework.Pageable;
import com.wa.framework.dao.BaseDao;

import java.util.List;
import java.util.Map;

public interface IndustryCreditDao extends BaseDao {

    Map<String,Object> queryIndustryDistribution(MultipleCriteria multipleCriteria);

    Map<String,Object> queryIndustryTrends(MultipleCriteria multipleCriteria);

    List<Map<String,Object>> queryDistributionList(MultipleCriteria multipleCriteria);

    List<Map<String,Object>> queryClassificationList(MultipleCriteria multipleCriteria, int level);

    Pageable<Map<String,Object>> queryIndustryTableDetails(MultipleCriteria multipleCriteria, Page page);
}
