/*
 * Builds Oracle SQL that counts enterprise records by age and by time: a share chart over the
 * enterprise-age dictionary, a monthly trend chart and a yearly series. Each public method asks
 * MultiCommonDao for the base data SQL, stores the earliest date in the criteria and wraps the
 * base SQL with getConditionSql, which adds the joins and shared filters. getEnterpriseAgeSql can
 * then narrow the trend and series queries to one age band chosen by parentCondtion. The SQL
 * buffer and named-parameter map are filled together and run by MultiCommonDao or the inherited
 * findBySql.
 */
package com.telvorix.center.multipleAnalysis.dao.impl;

import com.telvorix.center.multipleAnalysis.dao.MultiCommonDao;
import com.telvorix.center.multipleAnalysis.dao.TimeCreditDao;
import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.wa.framework.dao.BaseDaoImpl;
import com.wa.framework.util.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 时序征信统计-DaoImpl
 *
 */
@Repository
public class TimeCreditDaoImpl extends BaseDaoImpl implements TimeCreditDao {

    @Autowired
    private MultiCommonDao multiCommonDao;

    /**
     * Returns each age band's record count and percentage share. Bands with no records still show,
     * as 0, because the age dictionary is the left side of the outer join.
     */
    @Override
    public Map<String, Object> queryTimeDistribution(MultipleCriteria multipleCriteria) {
        StringBuffer sql = new StringBuffer();
        HashMap<String, Object> param = new HashMap<String, Object>();

        // 取得主体查询sql
        String allDataSql = multiCommonDao.getAllDataSql(multipleCriteria, false, 0);
        String startDate = multiCommonDao.getEarliestDate(allDataSql);
        multipleCriteria.setStartDate(startDate);

        sql.append("select distinct tt.dict_value as category, tt.dict_key, ");
        sql.append("case when total is null then 0 else total end as total, case when rating_num is null then 0 else rating_num end as rating_num from ( ");
        sql.append("select d.dict_key dict_key, d.dict_value dict_value from sys_dictionary d left join sys_dictionary_group g on d.group_id = g.id where g.group_key = 'enterpriseAge') tt left join ( ");
        // Each band's share is its count over all counted rows, multiplied by 100 and rounded to 2
        // places, so 30 of 120 rows gives 25.
        sql.append("select distinct aa.qynl as category, count(aa.qynl) as total, round(100*ratio_to_report(count(aa.qynl)) OVER (),2) as rating_num from ( ");
        sql.append(multiCommonDao.getAgeSql());
        // This text closes a CASE expression, so the fragment from getAgeSql must leave one open
        // that computes qynl for each row of bb.
        sql.append("end as qynl from ");
        getConditionSql(multipleCriteria, sql, param, allDataSql);
        // Closes the per-row subquery aa, groups by band and matches bands to dictionary keys in
        // key order.
        sql.append(" )aa group by aa.qynl) ttt on ttt.category = tt.dict_key order by tt.dict_key ");

        Map<String, Object> retMap = multiCommonDao.getAllChartDatas(sql.toString(), param);

        return retMap;
    }

    /**
     * Returns monthly counts for the trend chart, optionally limited to one age band.
     */
    @Override
    public Map<String, Object> queryTimeTrends(MultipleCriteria multipleCriteria) {
        StringBuffer sql = new StringBuffer();
        HashMap<String, Object> param = new HashMap<String, Object>();
        // 取得主体查询sql
        String allDataSql = multiCommonDao.getAllDataSql(multipleCriteria, false, 0);
        String startDate = multiCommonDao.getEarliestDate(allDataSql);

        // 计算起始日期
        if (StringUtils.isNotEmpty(startDate)) {
            multipleCriteria.setStartDate(startDate);
        } else {
            // When the data yields no earliest date, the current time is used as the start.
            multipleCriteria.setStartDate(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        }

        // 趋势sql头部语句
        sql.append(multiCommonDao.getTrendSqlBegin(multipleCriteria, false));

        // 核心sql部分
        sql.append("select distinct to_char(bb.happendate, 'yyyy-MM') as category, count(to_char(bb.happendate, 'yyyy-MM')) as total from ");
        getConditionSql(multipleCriteria, sql, param, allDataSql);

        // The age-band condition begins with and, so it must follow getConditionSql's where clause
        // and come before the group by.
        getEnterpriseAgeSql(multipleCriteria, sql, param);

        sql.append(" group by to_char(bb.happendate, 'yyyy-MM') ");

        // 趋势sql尾部语句
        sql.append(multiCommonDao.getTrendSqlEnd());

        Map<String, Object> retMap = multiCommonDao.getAllChartDatas(sql.toString(), param);

        return retMap;
    }

    /**
     * Returns raw rows of yearly counts rather than chart data. Unlike queryTimeTrends, a missing
     * earliest date leaves the start date empty instead of falling back to the current time.
     */
    @Override
    public List<Map<String, Object>> queryTimeSeriesDistribution(MultipleCriteria multipleCriteria) {
        StringBuffer sql = new StringBuffer();
        HashMap<String, Object> param = new HashMap<String, Object>();
        // 取得主体查询sql
        String allDataSql = multiCommonDao.getAllDataSql(multipleCriteria, false, 0);
        String startDate = multiCommonDao.getEarliestDate(allDataSql);
        multipleCriteria.setStartDate(startDate);

        // 核心sql部分
        sql.append("select distinct to_char(bb.happendate, 'yyyy') as category, count(to_char(bb.happendate, 'yyyy')) as total from ");
        getConditionSql(multipleCriteria, sql, param, allDataSql);

        getEnterpriseAgeSql(multipleCriteria, sql, param);

        sql.append(" group by to_char(bb.happendate, 'yyyy') ");

        // At info level, the full SQL and every bound parameter are logged before the query runs.
        if (logger.isInfoEnabled()) {
            StringBuffer log = new StringBuffer();
            log.append("queryTimeSeriesDistribution.Sql" + " = " + sql.toString()).append("\n");
            log.append("queryTimeSeriesDistribution.param" + " = ").append("\n");
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                log.append(entry.getKey() + " : " + entry.getValue()).append("\n");
            }

            logger.info(log.toString());
        }

        List<Map<String, Object>> list = findBySql(sql.toString(), param);

        return list;
    }

    /**
     * Adds one age-band condition only when parentCondtion is set. Age is counted in whole years
     * since bb.fzrq, found by truncating months_between divided by 12.
     */
    private void getEnterpriseAgeSql(MultipleCriteria multipleCriteria, StringBuffer sql, HashMap<String, Object> param) {
        if (StringUtils.isNotEmpty(multipleCriteria.getParentCondtion())) {
            sql.append(" and ");
            // Codes NLA to NLE select the bands under 30 years, and any other non-empty code falls
            // through to 30 and over. For example, an fzrq 40 months ago gives trunc(40 / 12) = 3,
            // which lands in the NLB band of 3 up to 5.
            if ("NLA".equals(multipleCriteria.getParentCondtion())) {
                //企业年龄（年）3以下
                sql.append(" trunc(months_between(sysdate, bb.fzrq) / 12) < 3 ");
            } else if ("NLB".equals(multipleCriteria.getParentCondtion())) {
                //企业年龄（年）3-5
                sql.append(" trunc(months_between(sysdate, bb.fzrq) / 12) >= 3 and trunc(months_between(sysdate, bb.fzrq) / 12) < 5 ");
            } else if ("NLC".equals(multipleCriteria.getParentCondtion())) {
                //企业年龄（年）5-10
                sql.append(" trunc(months_between(sysdate, bb.fzrq) / 12) >= 5 and trunc(months_between(sysdate, bb.fzrq) / 12) < 10 ");
            } else if ("NLD".equals(multipleCriteria.getParentCondtion())) {
                //企业年龄（年）10-20
                sql.append(" trunc(months_between(sysdate, bb.fzrq) / 12) >= 10 and trunc(months_between(sysdate, bb.fzrq) / 12) < 20 ");
            } else if ("NLE".equals(multipleCriteria.getParentCondtion())) {
                //企业年龄（年）20-30
                sql.append(" trunc(months_between(sysdate, bb.fzrq) / 12) >= 20 and trunc(months_between(sysdate, bb.fzrq) / 12) < 30 ");
            } else {
                //企业年龄（年）30以上
                sql.append(" trunc(months_between(sysdate,bb.fzrq)/12) >= 30 ");
            }
        }
    }

    /**
     * 统计SQL生成共通方法
     * @param multipleCriteria
     * @param sql
     * @param param
     */
    private void getConditionSql(MultipleCriteria multipleCriteria, StringBuffer sql, HashMap<String, Object> param, String allDataSql) {
        // The base query is aliased bb for every column the filters, the callers' select lists and
        // the age conditions use.
        sql.append("(").append(allDataSql).append(")bb ");
        // Links the first two characters of bb.sshydm to the industry relation table; a substr
        // start of 0 acts as 1 in Oracle.
        sql.append("left join INDUSTRY_CODE_RELATION i on i.industry_code = substr(bb.sshydm, 0, 2) ");
        sql.append("left join INDUSTRY_CODE_TYPE ct on ct.INDUSTRY_CODE = bb.qylxdm ");
        // This always-true start lets later conditions, including the age band from
        // getEnterpriseAgeSql, begin with and. This version filters by region, where
        // RegionalCreditDaoImpl's version filters by age.
        sql.append("where 1 = 1 ");

        // 登记时间间隔
        multiCommonDao.getTimeIntevalSql(multipleCriteria, sql, param);

        // 享受产业政策所在行业、享受金融服务所在行业处理
        multiCommonDao.getIndustryTypeSql(multipleCriteria, sql, param);
        // 注册规模处理
        multiCommonDao.getMultiSql("ZHUCE", multipleCriteria.getRegisteredScale(), sql);
        // 按地区过滤
        multiCommonDao.getRegionSql(multipleCriteria, sql, param);
        // 按企业类型过滤数据
        multiCommonDao.getEnterpriseTypeSql(multipleCriteria, sql, param);
    }

}
