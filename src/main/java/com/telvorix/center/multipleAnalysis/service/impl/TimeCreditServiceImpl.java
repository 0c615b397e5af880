/*
 * Builds time-based credit chart data. Theme "3" runs the age-series lookup twice, once for each
 * statistcContent value. Each run loops over the enterpriseAge dictionary and flattens the rows it
 * finds into triples. Themes "1" and "2" fetch one map and split it through MultiCommonService
 * into IDX and IDY, and any other theme yields empty IDX and IDY.
 */
package com.telvorix.center.multipleAnalysis.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.telvorix.center.multipleAnalysis.dao.TimeCreditDao;
import com.telvorix.center.multipleAnalysis.service.MultiCommonService;
import com.telvorix.center.multipleAnalysis.service.TimeCreditService;
import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.wa.framework.dictionary.dao.SysDictionaryDao;
import com.wa.framework.dictionary.vo.SysDictionaryVo;
import com.wa.framework.log.ExpLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@ExpLog(type = "时间区间信用分析管理")
public class TimeCreditServiceImpl implements TimeCreditService {
    @Autowired
    private TimeCreditDao timeCreditDao;
    @Autowired
    private SysDictionaryDao sysDictionaryDao;
    @Autowired
    private MultiCommonService multiCommonService;

    @Override
    public Map<String, Object> queryTimeCredit(MultipleCriteria multipleCriteria) {
        Map<String, Object> resMap = new HashMap<>();

        // Theme "3" stores QIYESERIES and JILUSERIES as JSON text, not arrays. It leaves
        // statistcContent at "2" and parentCondtion at the last age key on the criteria.
        if("3".equals(multipleCriteria.getChartTheme())){
            //企业数按存续年限的分布
            multipleCriteria.setStatistcContent("1");
            // Every query run by getTimeSeriesDistribution gets the criteria with the
            // statistcContent just set, so each setter must come right before its call.
            JSONArray enterprise = getTimeSeriesDistribution(multipleCriteria);
            resMap.put("QIYESERIES", enterprise.toString());

            //记录数按存续年限的分布
            multipleCriteria.setStatistcContent("2");
            JSONArray record = getTimeSeriesDistribution(multipleCriteria);
            resMap.put("JILUSERIES", record.toString());
        }else{
            // Only themes "1" and "2" replace this empty map.
            Map<String, Object> allDataMap = new HashMap<>();
            //获取时间分布统计查询的数据
            if("1".equals(multipleCriteria.getChartTheme())){
                allDataMap = timeCreditDao.queryTimeDistribution(multipleCriteria);
            }
            //获取时间趋势统计查询的数据
            if("2".equals(multipleCriteria.getChartTheme())){
                allDataMap = timeCreditDao.queryTimeTrends(multipleCriteria);
            }

            Map<String, Object> chartCategory = multiCommonService.getChartCategory(allDataMap);
            Map<String, Object> chartData = multiCommonService.getChartDatas(allDataMap);
            resMap.put("IDX", chartCategory);
            resMap.put("IDY", chartData);
        }
        return resMap;
    }

    /**
     * Runs one query per enterpriseAge dictionary entry, each filtered by that entry's key. Rows
     * become [dict value, CATEGORY, TOTAL] triples, in dictionary order and then row order.
     */
    private JSONArray getTimeSeriesDistribution(MultipleCriteria multipleCriteria) {
        JSONArray array = new JSONArray();

        // The dictionary is read again on each call, so theme "3" looks up the same group twice.
        List<SysDictionaryVo> list = sysDictionaryDao.queryByGroupKey("enterpriseAge");
        if(list!=null && !list.isEmpty()){
            for(SysDictionaryVo sd:list){
                // parentCondtion is overwritten on each pass, so each query filters by the current
                // age key only.
                multipleCriteria.setParentCondtion(sd.getDictKey());
                List<Map<String, Object>> series = timeCreditDao.queryTimeSeriesDistribution(multipleCriteria);
                if(series!=null && series.size()>0) {
                    for (Map<String, Object> map : series) {
                        JSONArray arrayDic = new JSONArray();
                        // For an entry with value v and rows {CATEGORY: c1, TOTAL: "3"} and
                        // {CATEGORY: c2, TOTAL: "7"}, this produces [v, c1, 3] and [v, c2, 7]. The
                        // count is stored as an Integer, not a string.
                        arrayDic.add(sd.getDictValue());
                        arrayDic.add(MapUtils.getString(map,"CATEGORY",""));
                        // TOTAL must parse as an integer. A missing TOTAL defaults to "" and
                        // throws NumberFormatException.
                        arrayDic.add(Integer.valueOf(MapUtils.getString(map,"TOTAL","")));
                        array.add(arrayDic);
                    }
                }
            }
        }

        // A null or empty dictionary list returns an empty array, whose text form is "[]".
        return array;
    }


}
