/*
 * Declares the regional-credit queries: two map results and one paged table query taking a Page,
 * all filtered by a MultipleCriteria.
 */
package com.telvorix.center.multipleAnalysis.dao;

import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.wa.framework.Page;
import com.wa.framework.Pageable;
import com.wa.framework.dao.BaseDao;

import java.util.Map;

public interface RegionalCreditDao extends BaseDao {

    Map<String,Object> queryRegionalDistribution(MultipleCriteria multipleCriteria);

    Map<String,Object> queryRegionalTrends(MultipleCriteria multipleCriteria);

    Pageable<Map<String,Object>> queryRegionalTableDetails(MultipleCriteria multipleCriteria, Page page);
}
