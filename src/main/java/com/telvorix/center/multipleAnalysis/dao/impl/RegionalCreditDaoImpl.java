/*
 * Builds Oracle SQL that counts enterprise records by administrative area for three outputs: a
 * share chart, a monthly trend chart and a paged detail table. Each public method asks
 * MultiCommonDao for the base data SQL and stores the earliest record date in the criteria. It
 * then wraps that base SQL with getConditionSql, which adds the joins and filters all three
 * outputs share. A StringBuffer and a named-parameter map are filled together and handed to
 * MultiCommonDao or to the inherited paged query. The criteria object is changed in place, so
 * callers see the new start date and, in the table case, the new end date.
 */
package com.telvorix.center.multipleAnalysis.dao.impl;

import com.telvorix.center.multipleAnalysis.dao.MultiCommonDao;
import com.telvorix.center.multipleAnalysis.dao.RegionalCreditDao;
import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.telvorix.common.util.ReportDateUtil;
import com.wa.framework.Page;
import com.wa.framework.Pageable;
import com.wa.framework.dao.BaseDaoImpl;
import com.wa.framework.util.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 区域征信统计-DaoImpl
 *
 */
@Repository
public class RegionalCreditDaoImpl extends BaseDaoImpl implements RegionalCreditDao {

    @Autowired
    private MultiCommonDao multiCommonDao;

    /**
     * Returns each area's record count and percentage share. The start date is replaced with the
     * earliest data date only when trend type is "1"; otherwise the criteria keep the start date
     * the caller gave.
     */
    @Override
    public Map<String, Object> queryRegionalDistribution(MultipleCriteria multipleCriteria) {
        StringBuffer sql = new StringBuffer();
        HashMap<String, Object> param = new HashMap<String, Object>();

        // 取得主体查询sql
        String allDataSql = multiCommonDao.getAllDataSql(multipleCriteria, false, 0);
        if ("1".equals(multipleCriteria.getTrendType())) {
            String startDate = multiCommonDao.getEarliestDate(allDataSql);
            multipleCriteria.setStartDate(startDate);
        }

        sql.append("select distinct tt.dict_value as category, tt.dict_key, ");
        // The outer query starts from the area dictionary and left joins the counts, so an area
        // with no records still appears, with its null total and share turned into 0.
        sql.append("case when total is null then 0 else total end as total, case when rating_num is null then 0 else rating_num end as rating_num from ( ");
        sql.append("select d.dict_key dict_key, d.dict_value dict_value from sys_dictionary d left join sys_dictionary_group g on d.group_id = g.id where g.group_key = 'administrativeArea') tt left join ( ");
        // ratio_to_report over the whole result gives each area's fraction of all counted rows.
        // For example, 25 of 200 records gives 0.125, which becomes 12.5 after multiplying by 100
        // and rounding to 2 places.
        sql.append("select distinct bb.xzqh as category, count(bb.xzqh) as total, round(100*ratio_to_report(count(bb.xzqh)) OVER (),2) as rating_num from ");
        getConditionSql(multipleCriteria, sql, param, allDataSql);
        // Counts are matched to dictionary entries by area code, and rows come out in dictionary
        // key order.
        sql.append(" group by bb.xzqh) ttt on ttt.category = tt.dict_key order by tt.dict_key ");

        Map<String, Object> retMap = multiCommonDao.getAllChartDatas(sql.toString(), param);

        return retMap;
    }

    /**
     * 统计SQL生成共通方法
     * @param multipleCriteria
     * @param sql
     * @param param
     */
    private void getConditionSql(MultipleCriteria multipleCriteria, StringBuffer sql, HashMap<String, Object> param, String allDataSql) {
        // The base SQL is wrapped as alias bb, and the later filters and the callers' select lists
        // reach its columns through that alias.
        sql.append("(").append(allDataSql).append(")bb ");
        // Links the first two characters of bb.sshydm to the industry relation table; Oracle
        // treats a substr start of 0 as 1.
        sql.append("left join INDUSTRY_CODE_RELATION i on i.industry_code = substr(bb.sshydm, 0, 2) ");
        sql.append("left join INDUSTRY_CODE_TYPE ct on ct.INDUSTRY_CODE = bb.qylxdm ");
        // The area dictionary joined as dd lets queryRegionalTrends and the table method filter by
        // area name through dd.dict_value rather than by code.
        sql.append("left join (select d.dict_key dict_key, d.dict_value dict_value from sys_dictionary d left join sys_dictionary_group g on d.group_id = g.id where g.group_key = 'administrativeArea') dd on dd.dict_key = bb.xzqh ");
        // This always-true condition lets later conditions, such as the area filter the callers
        // append, each begin with and.
        sql.append("where 1 = 1 ");
        // 登记时间间隔
        multiCommonDao.getTimeIntevalSql(multipleCriteria, sql, param);

        // 享受产业政策所在行业、享受金融服务所在行业处理
        multiCommonDao.getIndustryTypeSql(multipleCriteria, sql, param);
        // 注册规模处理
        multiCommonDao.getMultiSql("ZHUCE", multipleCriteria.getRegisteredScale(), sql);
        // 按企业年龄过滤
        multiCommonDao.getMultiSql("NL", multipleCriteria.getAge(), sql);
        // 按企业类型过滤数据
        multiCommonDao.getEnterpriseTypeSql(multipleCriteria, sql, param);

    }

    @Override
    public Map<String, Object> queryRegionalTrends(MultipleCriteria multipleCriteria) {
        StringBuffer sql = new StringBuffer();
        HashMap<String, Object> param = new HashMap<String, Object>();
        // 取得主体查询sql
        String allDataSql = multiCommonDao.getAllDataSql(multipleCriteria, false, 0);
        String startDate = multiCommonDao.getEarliestDate(allDataSql);

        // 计算起始日期
        if (StringUtils.isNotEmpty(startDate)) {
            multipleCriteria.setStartDate(startDate);
        } else {
            // When the base query yields no earliest date, the current time in yyyy-MM-dd HH:mm:ss
            // format becomes the start.
            multipleCriteria.setStartDate(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        }

        // 趋势sql头部语句
        sql.append(multiCommonDao.getTrendSqlBegin(multipleCriteria, false));

        // 核心sql部分
        sql.append("select distinct to_char(bb.happendate, 'yyyy-MM') as category, count(to_char(bb.happendate, 'yyyy-MM')) as total from ");
        getConditionSql(multipleCriteria, sql, param, allDataSql);

        // 点击饼图时按所选区域过滤
        if (StringUtils.isNotEmpty(multipleCriteria.getParentCondtion())) {
            // The clicked area's name is bound as XZQH and compared with the dd name column. It
            // must be appended before the group by below.
            sql.append(" and dd.dict_value = :XZQH");
            param.put("XZQH", multipleCriteria.getParentCondtion());
        }

        sql.append(" group by to_char(bb.happendate, 'yyyy-MM') ");

        // 趋势sql尾部语句
        sql.append(multiCommonDao.getTrendSqlEnd());

        Map<String, Object> retMap = multiCommonDao.getAllChartDatas(sql.toString(), param);

        return retMap;
    }

    /**
     * Returns one page of rows. When parentCondtion is set, the rows are the monthly trend for
     * that area; otherwise they are per-area totals for the table.
     */
    @Override
    public Pageable<Map<String, Object>> queryRegionalTableDetails(MultipleCriteria multipleCriteria, Page page) {
        StringBuffer sql = new StringBuffer();
        HashMap<String, Object> param = new HashMap<String, Object>();
        // 取得主体查询sql
        String allDataSql = multiCommonDao.getAllDataSql(multipleCriteria, false, 0);
        String startDate = multiCommonDao.getEarliestDate(allDataSql);
        multipleCriteria.setStartDate(startDate);

        if (StringUtils.isNotEmpty(multipleCriteria.getParentCondtion())) {
            // 趋势sql头部语句
            sql.append(multiCommonDao.getTrendSqlBegin(multipleCriteria, true));

            // 核心sql部分
            sql.append("select distinct to_char(bb.happendate, 'yyyy-MM') as category, count(to_char(bb.happendate, 'yyyy-MM')) as total from ");
            getConditionSql(multipleCriteria, sql, param, allDataSql);

            sql.append(" and dd.dict_value = :XZQH ");
            param.put("XZQH", multipleCriteria.getParentCondtion());

            sql.append(" group by to_char(bb.happendate, 'yyyy-MM') ");

            // 趋势sql尾部语句
            sql.append(multiCommonDao.getTrendSqlEnd());
        } else {
            // The end date is captured before it is shifted below, so getTableSqlBetween still
            // receives the caller's value.
            String endDate = multipleCriteria.getEndDate();
            // 表格sql头部语句
            sql.append(multiCommonDao.getTableSqlBegin("ic.dict_value", "ic.dict_key"));

            sql.append("from (select * from sys_dictionary sd ");
            sql.append(" left join sys_dictionary_group sg on sd.group_id = sg.id where sg.group_key = 'administrativeArea') ic ");
            sql.append("left join (select distinct bb.xzqh as category, ");

            multiCommonDao.getTableSqlBetween(multipleCriteria, sql, param, endDate);

            sql.append(" count(bb.xzqh) as total from ");
            multipleCriteria.setStartDate(startDate);
            // The end date is moved by 12 months via getAddMonthStr, and the shifted value stays
            // in the criteria for getConditionSql and for the caller.
            multipleCriteria.setEndDate(ReportDateUtil.getAddMonthStr(multipleCriteria.getEndDate(), 12));

            // 核心sql部分
            getConditionSql(multipleCriteria, sql, param, allDataSql);
            // Joins the grouped counts back to the area dictionary ic by code and orders them by
            // key. The final parenthesis closes one left open by the MultiCommonDao fragments
            // appended earlier.
            sql.append(" group by bb.xzqh) ttt on ttt.category = ic.dict_key order by ic.dict_key) ");
        }

        // 排序列和排序方向只接受合法值，防止SQL注入
        String orderColumn = multipleCriteria.getOrderColumn();
        // A blank order column, or one holding anything but letters, digits, underscores and dots,
        // drops the order by entirely. The direction is added only when it is asc or desc, in any
        // letter case.
        if (StringUtils.isNotBlank(orderColumn) && orderColumn.matches("[A-Za-z0-9_.]+")) {
            sql.append(" order by " + orderColumn);
            String orderDir = multipleCriteria.getOrderDir();
            if ("asc".equalsIgnoreCase(orderDir) || "desc".equalsIgnoreCase(orderDir)) {
                sql.append(" " + orderDir + " NULLS LAST ");
            }
        }

        String querySql = sql.toString();
        // The count query wraps the full query, ordering included, to get the total row count for
        // paging.
        String countSql = " SELECT COUNT(1) FROM ( " + querySql + " ) ";
        // The page query and the count run with the same parameter map, so both see identical
        // bindings.
        Pageable<Map<String, Object>> pageable = findBySqlWithPage(querySql, countSql, page, param);

        return pageable;
    }

}
