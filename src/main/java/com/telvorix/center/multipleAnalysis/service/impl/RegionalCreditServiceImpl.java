/*
 * Serves regional credit chart data and paged table details. queryRegionalCredit picks a
 * distribution map or a trend map from the DAO by chartTheme, and MultiCommonService splits it
 * into IDX (the CATEGORY entry) and IDY (every other entry). Table details are a direct paged DAO
 * call.
 */
package com.telvorix.center.multipleAnalysis.service.impl;

import com.telvorix.center.multipleAnalysis.dao.RegionalCreditDao;
import com.telvorix.center.multipleAnalysis.service.MultiCommonService;
import com.telvorix.center.multipleAnalysis.service.RegionalCreditService;
import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.wa.framework.Page;
import com.wa.framework.Pageable;
import com.wa.framework.log.ExpLog;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@ExpLog(type = "区域信用分析管理")
public class RegionalCreditServiceImpl implements RegionalCreditService {
    @Autowired
    private RegionalCreditDao regionalCreditDao;
    @Autowired
    private MultiCommonService multiCommonService;

    @Override
    public Map<String, Object> queryRegionalCredit(MultipleCriteria multipleCriteria) {
        Map<String, Object> resMap = new HashMap<>();
        // Themes other than "1" and "2" keep this empty map, so IDX and IDY come back as empty
        // maps rather than missing.
        Map<String, Object> allDataMap = new HashMap<>();
        //获取全部的分布统计查询的数据
        if("1".equals(multipleCriteria.getChartTheme())){
            allDataMap = regionalCreditDao.queryRegionalDistribution(multipleCriteria);
        }
        //获取全部的趋势统计查询的数据
        if("2".equals(multipleCriteria.getChartTheme())){
            // The two checks are separate ifs, but one theme value can match at most one of them.
            allDataMap = regionalCreditDao.queryRegionalTrends(multipleCriteria);
        }

        Map<String, Object> chartCategory = multiCommonService.getChartCategory(allDataMap);
        Map<String, Object> chartData = multiCommonService.getChartDatas(allDataMap);
        resMap.put("IDX", chartCategory);
        resMap.put("IDY", chartData);

        return resMap;
    }

    @Override
    public Pageable<Map<String, Object>> queryRegionalTableDetails(MultipleCriteria multipleCriteria, Page page) {
        // Paging is delegated entirely to the DAO.
        Pageable<Map<String, Object>> pageable = regionalCreditDao.queryRegionalTableDetails(multipleCriteria, page);
        return pageable;
    }


}
