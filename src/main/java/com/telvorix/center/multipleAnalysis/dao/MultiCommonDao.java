/*
 * Declares chart queries that run caller-supplied SQL with a parameter map, plus helpers that
 * build SQL text from a MultipleCriteria.
 */
package com.telvorix.center.multipleAnalysis.dao;

import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.wa.framework.dao.BaseDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MultiCommonDao extends BaseDao {

    List<Map<String,Object>> getChartDatas(String sql,HashMap<String,Object> params);

    Map<String,Object> getAllChartDatas(String sql,HashMap<String,Object> params);

    List<Map<String,Object>> getAllIndustryCode();

    /**
     * These four return nothing, so their output can only go into the StringBuffer and value map
     * the caller passes; one buffer and map can be shared across several calls.
     */
    void getTimeIntevalSql(MultipleCriteria multipleCriteria, StringBuffer sql, HashMap<String, Object> values);
    void getIndustryTypeSql(MultipleCriteria multipleCriteria, StringBuffer sql, HashMap<String, Object> values);
    void getRegionSql(MultipleCriteria multipleCriteria, StringBuffer sql, HashMap<String, Object> values);
    void getEnterpriseTypeSql(MultipleCriteria multipleCriteria, StringBuffer sql, HashMap<String, Object> values);

    void getMultiSql(String key,String value,StringBuffer sql);
    String getAllDataSql(MultipleCriteria criteria, boolean hasTime,int level);
    String getEarliestDate(String allDataSql);

    /**
     * getTrendSqlEnd takes no arguments, so only the opening part can vary with the criteria and
     * hasTime.
     */
    String getTrendSqlBegin(MultipleCriteria multipleCriteria,boolean hasTime);
    String getTrendSqlEnd();

    String getTableSqlBegin(String nameColumn,String codeColumn);
    /**
     * Returns nothing, so its work lands in the passed buffer and value map.
     */
    void getTableSqlBetween(MultipleCriteria multipleCriteria,StringBuffer sql,HashMap<String,Object> valueMap,String endDate);

    String getAgeSql();
}
