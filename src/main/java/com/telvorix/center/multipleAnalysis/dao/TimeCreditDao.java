/*
 * Declares the time-credit queries: two return a single map and one returns a list of rows, all
 * filtered by a MultipleCriteria.
 */
package com.telvorix.center.multipleAnalysis.dao;

import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.wa.framework.dao.BaseDao;

import java.util.List;
import java.util.Map;

public interface TimeCreditDao extends BaseDao {

    Map<String,Object> queryTimeDistribution(MultipleCriteria multipleCriteria);

    Map<String,Object> queryTimeTrends(MultipleCriteria multipleCriteria);

    List<Map<String,Object>> queryTimeSeriesDistribution(MultipleCriteria multipleCriteria);

}
