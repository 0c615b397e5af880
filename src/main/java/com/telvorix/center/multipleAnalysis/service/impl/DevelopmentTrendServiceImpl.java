/*
 * Builds the development-trend chart payload. For each category name of the chosen dimension
 * (industry, area or enterprise age), it gathers per-year enterprise counts, record counts and
 * enterprise totals as [year, total] pairs. The criteria object is changed between DAO calls
 * (start date, end date, statistic content), so the order of those calls decides what each query
 * sees. Axis maxima and an animation length are added next to the list.
 */
package com.telvorix.center.multipleAnalysis.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvorix.center.multipleAnalysis.dao.DevelopmentTrendDao;
import com.telvorix.center.multipleAnalysis.dao.MultiCommonDao;
import com.telvorix.center.multipleAnalysis.service.DevelopmentTrendService;
import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.wa.framework.dictionary.dao.SysDictionaryDao;
import com.wa.framework.log.ExpLog;
import com.wa.framework.util.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@ExpLog(type = "发展趋势分析管理")
public class DevelopmentTrendServiceImpl implements DevelopmentTrendService {
    @Autowired
    private DevelopmentTrendDao developmentTrendDao;
    @Autowired
    private MultiCommonDao multiCommonDao;
    @Autowired
    private SysDictionaryDao sysDictionaryDao;

    @Override
    public JSONObject queryDevelopmentTrend(MultipleCriteria multipleCriteria) {
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        //企业和记录的最早时间
        String allDataSql = multiCommonDao.getAllDataSql(multipleCriteria,false,0);
        String startDate = multiCommonDao.getEarliestDate(allDataSql);
        if(StringUtils.isNotEmpty(startDate)){
            multipleCriteria.setStartDate(startDate);
        } else{
            startDate = DateUtils.format(new Date(),"yyyy-MM-dd HH:mm:ss");
            multipleCriteria.setStartDate(startDate);
        }
        multipleCriteria.setEndDate(DateUtils.format(new Date(),"yyyy-MM-dd HH:mm:ss"));

        // Category "1" reads industry codes, "2" the administrativeArea dictionary and "3" the
        // enterpriseAge dictionary; any other value leaves nameList null and developList empty.
        List<Map<String,Object>> nameList = null;
        if("1".equals(multipleCriteria.getCategory())){
            nameList = multiCommonDao.getAllIndustryCode();
        }else if("2".equals(multipleCriteria.getCategory())){
            nameList = sysDictionaryDao.getDicByGroupKey("administrativeArea");
        }
        if("3".equals(multipleCriteria.getCategory())){
            nameList = sysDictionaryDao.getDicByGroupKey("enterpriseAge");
        }

        //分别统计企业数和记录数
        multipleCriteria.setStatistcContent( "1");
        List<Map<String,Object>> qiyeCount= developmentTrendDao.queryIndustryCountList(multipleCriteria);
        multipleCriteria.setStatistcContent("2");
        List<Map<String,Object>> jiluCount= developmentTrendDao.queryIndustryCountList(multipleCriteria);

        //企业总数，起始时间取企业的最早时间
        String enterpriseEarliestDate = developmentTrendDao.getEarliestEnterpriseDate();
        // Changes the start date only for the enterprise total query below; the local startDate
        // keeps the all-data value, and the response and animation length use it.
        if(StringUtils.isNotEmpty(enterpriseEarliestDate)){
            multipleCriteria.setStartDate(enterpriseEarliestDate);
        } else{
            multipleCriteria.setStartDate(DateUtils.format(new Date(),"yyyy-MM-dd HH:mm:ss"));
        }
        List<Map<String,Object>> enterpriseTotal = developmentTrendDao.queryEnterpriseTotalList(multipleCriteria, startDate);

        if(nameList!=null && nameList.size()>0){
            for(Map<String,Object> map:nameList){
                JSONObject object = new JSONObject();
                String name = MapUtils.getString(map,"NAME","");
                object.put("name",name);
                JSONArray total = getJsonArray(enterpriseTotal,name);
                object.put("total",total);
                JSONArray qiye = getJsonArray(qiyeCount,name);
                object.put("qiye",qiye);
                JSONArray jilu = getJsonArray(jiluCount,name);
                object.put("jilu",jilu);

                array.add(object);
            }
        }
        obj.put("developList",array);
        obj.put("startDate",startDate);
        // The x, y and radius scales come from the enterprise count, record count and enterprise
        // total lists.
        obj.put("xscaleMax", getMaxNum(qiyeCount));
        obj.put("yscaleMax", getMaxNum(jiluCount));
        obj.put("radiusscaleMax", getMaxNum(enterpriseTotal));

        //动画时长：起始时间距今每满十年增加2秒
        long betweenDays = DateUtils.calculateDiffDays(new Date(),DateUtils.parseDate(startDate,"yyyy-MM-dd HH:mm:ss"));
        // Integer division counts whole decades: 7300 days gives 20 years, 20/10 = 2, so 8000 +
        // 4000 = 12000 ms; 3649 days gives 9/10 = 0, so 8000 ms.
        long animateTime = 8000+2000*(betweenDays/365/10);
        obj.put("animateTime",animateTime);


        return obj;
    }
    /**
     * Reads MAX from the last row, so it depends on the order the DAO returns. A null or empty
     * list gives "1000", and a last row without MAX gives an empty string.
     */
    private String getMaxNum(List<Map<String,Object>> list){
        String maxNum = "1000";
        if(list!=null && list.size()>0) {
            Map<String,Object> map = list.get(list.size()-1);
            maxNum = MapUtils.getString(map,"MAX","");
        }
        return maxNum;
    }

    /**
     * Collects [YEAR, TOTAL] string pairs from rows whose CATEGORY equals name, keeping list
     * order. A null or empty list gives an empty array.
     */
    private JSONArray getJsonArray(List<Map<String,Object>> list,String name) {
        JSONArray array = new JSONArray();

        if (list != null && list.size() > 0) {
            for (Map<String, Object> map : list) {
                String category = MapUtils.getString(map, "CATEGORY", "");
                if (name.equals(category)) {
                    JSONArray subarray = new JSONArray();
                    subarray.add(MapUtils.getString(map,"YEAR",""));
                    subarray.add(MapUtils.getString(map,"TOTAL",""));
                    array.add(subarray);
                }
            }
        }
        return array;
    }
}
