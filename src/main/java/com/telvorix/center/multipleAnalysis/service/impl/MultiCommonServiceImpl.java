/*
 * Turns request parameters into a MultipleCriteria for the analysis queries, and splits a data row
 * map into its CATEGORY entry and its other entries for the chart axes. A parameter that is absent
 * or empty is skipped, and its criteria field is left unset. Sort column and direction are checked
 * before use, and trendType with dateStr also fills the start and end dates.
 */
package com.telvorix.center.multipleAnalysis.service.impl;

import com.telvorix.center.multipleAnalysis.service.MultiCommonService;
import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.telvorix.common.util.ReportDateUtil;
import com.wa.framework.log.ExpLog;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
@ExpLog(type = "多维分析公用管理")
public class MultiCommonServiceImpl implements MultiCommonService {


    @Override
    public MultipleCriteria packageMultipleCriteria(HttpServletRequest request) {
        MultipleCriteria multipleCriteria = new MultipleCriteria();

        String order=request.getParameter("order[0][column]");
        String dir=request.getParameter("order[0][dir]");
        //排序方向只接受asc/desc
        String orderDir=("asc".equalsIgnoreCase(dir) || "desc".equalsIgnoreCase(dir)) ? dir : null;
        // The sort column name is found through the index from order[0][column]; for example,
        // index 2 reads columns[2][data].
        String orderColumn=request.getParameter("columns["+order+"][data]");

        //排序字段，只接受字段名字符
        if (StringUtils.isNotBlank(orderColumn) && orderColumn.matches("[A-Za-z0-9_.]+"))multipleCriteria.setOrderColumn(orderColumn);
        //正序逆序
        if(StringUtils.isNotBlank(orderDir))multipleCriteria.setOrderDir(orderDir);

        //信用主题
        String creditTheme = request.getParameter("creditTheme");
        if(StringUtils.isNotEmpty(creditTheme)){multipleCriteria.setCreditTheme(creditTheme);}

        //趋势类型及日期
        String trendType = request.getParameter("trendType");
        // Dates are computed only when both trendType and dateStr are present, and dateStr is read
        // as yyyy-MM.
        if(StringUtils.isNotEmpty(trendType)){
            multipleCriteria.setTrendType(trendType);
            String dateStr = request.getParameter("dateStr");
            if(StringUtils.isNotEmpty(dateStr)){
                multipleCriteria.setDateStr(dateStr);
                //起始时间和结束时间
                String startDate = null;
                // Only trend type "2" gets a month start. For any other type the start date is set
                // to null, while the end date is still the end of the month in dateStr.
                if("2".equals(multipleCriteria.getTrendType())) {
                    startDate = ReportDateUtil.getStartDayOfMonth(dateStr, "yyyy-MM");
                }
                multipleCriteria.setStartDate(startDate);
                String endDate = ReportDateUtil.getEndDayOfMonth(dateStr, "yyyy-MM");
                multipleCriteria.setEndDate(endDate);
            }
        }

        //统计内容
        String statistcContent = request.getParameter("statistcContent");
        if(StringUtils.isNotEmpty(statistcContent)){multipleCriteria.setStatistcContent(statistcContent);}

        //区域
        String region = request.getParameter("region");
        if(StringUtils.isNotEmpty(region)){multipleCriteria.setRegion(region);}

        //企业存续年限
        String age = request.getParameter("age");
        if(StringUtils.isNotEmpty(age)){multipleCriteria.setAge(age);}

        //单位类型
        String type = request.getParameter("type");
        if(StringUtils.isNotEmpty(type)){multipleCriteria.setType(type);}

        //注册资本
        String registeredScale = request.getParameter("registeredScale");
        if(StringUtils.isNotEmpty(registeredScale)){multipleCriteria.setRegisteredScale(registeredScale);}

        //行业分类
        String industryType = request.getParameter("industryType");
        if(StringUtils.isNotEmpty(industryType)){multipleCriteria.setIndustryType(industryType);}

        //维度category为1：按行业；2：按区域；3：按企业存续
        String category = request.getParameter("category");
        if(StringUtils.isNotEmpty(category)){multipleCriteria.setCategory(category);}

        //统计图主题
        String chartTheme = request.getParameter("chartTheme");
        if(StringUtils.isNotEmpty(chartTheme)){multipleCriteria.setChartTheme(chartTheme);}

        //父级行业
        String industryName = request.getParameter("industryName");
        // industryName, regionalName and enterpriseAge all write the same parent condition, so
        // enterpriseAge wins over regionalName, which wins over industryName, when several are
        // sent.
        if(StringUtils.isNotEmpty(industryName)){multipleCriteria.setParentCondtion(industryName);}

        //父级区域
        String regionalName = request.getParameter("regionalName");
        if(StringUtils.isNotEmpty(regionalName)){multipleCriteria.setParentCondtion(regionalName);}

        //父级企业年限
        String enterpriseAge = request.getParameter("enterpriseAge");
        if(StringUtils.isNotEmpty(enterpriseAge)){multipleCriteria.setParentCondtion(enterpriseAge);}

        return multipleCriteria;
    }

    @Override
    public Map<String, Object> getChartCategory(Map<String, Object> allDataMap) {
        //X轴的数据
        Map<String, Object> categoryMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : allDataMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if("CATEGORY".equals(key)){categoryMap.put(key,value);}
        }
        return categoryMap;
    }

    @Override
    public Map<String, Object> getChartDatas(Map<String, Object> allDataMap) {
        //Y轴的数据
        Map<String, Object> dataMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : allDataMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if(!"CATEGORY".equals(key)) {dataMap.put(key, value);}
        }
        return dataMap;
    }

}
