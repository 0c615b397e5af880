/*
 * Builds and runs Oracle SQL for yearly enterprise counts per category, where the category code
 * picks industry name (1), region (2) or enterprise age (3). Each query nests an aggregate over
 * the filtered rows from getConditionSql inside a right join to every category crossed with a
 * generated year list, so empty years appear as 0. An outer layer then adds a rounded-up running
 * maximum column. getTrendSqlBegin and getTrendSqlEnd must wrap the aggregate in that order, since
 * one opens the parentheses the other closes. putTrendDateParams must bind the month parameters
 * that the year list uses.
 */
package com.telvorix.center.multipleAnalysis.dao.impl;

import com.telvorix.center.multipleAnalysis.dao.DevelopmentTrendDao;
import com.telvorix.center.multipleAnalysis.dao.MultiCommonDao;
import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.wa.framework.dao.BaseDaoImpl;
import com.wa.framework.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/***
 * 发展趋势和注册企业DAO实现类
 */
@Repository
public class DevelopmentTrendDaoImpl extends BaseDaoImpl implements DevelopmentTrendDao {

	@Autowired
	private MultiCommonDao multiCommonDao;

	@Override
	public List<Map<String, Object>> queryIndustryCountList(MultipleCriteria multipleCriteria) {

		StringBuffer sql = new StringBuffer();
		HashMap<String, Object> param = new HashMap<String, Object>();

		// 拼接公共部分的sql语句
		String allDataSql = multiCommonDao.getAllDataSql(multipleCriteria, false, 0);
		// SQL语句
		sql.append(
				"select category, year, total, max((CASE when mod(total,POWER(10,LENGTH(total)-1)) <> 0 then  (SUBSTR(total,1,1)+1)*POWER(10,LENGTH(total)-1) ");
		// The max column rounds each total up to the next multiple of its leading power of ten and
		// keeps a running maximum in row order: 237 gives mod(237,100)=37, so (2+1)*100=300; 7
		// gives 10; exact values such as 500, and 0, stay unchanged.
		sql.append("when LENGTH(total)=1 and total > 0 then 10 else total end)) over(order by rownum) as max from (");

		// 累积
		if ("1".equals(multipleCriteria.getTrendType())) {
			// In cumulative mode the running sum appended next works on the inner counts before
			// the right join, so it only adds years with data; counts 2015:3 and 2017:2 become
			// 2015:3 and 2017:5, the join adds 2016 and 2018 as 0, and the wrapper turns those
			// zeros into 3 and 5.
			getTrendSqlBegin(multipleCriteria, sql, true);
			sql.append("select yyy.category, yyy.year, sum(yyy.total) over (partition by yyy.category order by yyy.year) as total from ( ");
			// 新增
		} else {
			getTrendSqlBegin(multipleCriteria, sql, false);
		}

		// Categories 2 and 3 group by raw codes (xzqh, qynl), which is why getTrendSqlEnd is
		// called with isCount true and matches them on dict_key.
		if ("1".equals(multipleCriteria.getCategory())) {
			sql.append("select distinct i.gb_name as category, to_char(bb.happendate, 'yyyy') as year, ");
			sql.append("count(to_char(bb.happendate, 'yyyy')) as total from ");
		} else if ("2".equals(multipleCriteria.getCategory())) {
			sql.append(
					"select distinct bb.xzqh as category, to_char(bb.happendate, 'yyyy') as year, count(to_char(bb.happendate, 'yyyy')) as total from ");
		}

		// 企业按照年龄显示，需要增加子查询。
		if ("3".equals(multipleCriteria.getCategory())) {
			// 拼接子查询sql
			sql.append(
					"select distinct aa.qynl as category, to_char(happendate, 'yyyy') as year, count(to_char(happendate, 'yyyy')) as total from ( ");
			// The age SQL from multiCommonDao is closed here as column qynl of a subquery that
			// getConditionSql ends with ") aa", so the grouping below refers to aa.
			sql.append(multiCommonDao.getAgeSql());
			sql.append("end as qynl ,bb.happendate from ");
		}

		getConditionSql(multipleCriteria, sql, param, allDataSql);

		if ("1".equals(multipleCriteria.getCategory())) {
			sql.append(" group by i.gb_name, to_char(bb.happendate, 'yyyy') order by i.gb_name ");
		} else if ("2".equals(multipleCriteria.getCategory())) {
			sql.append(" group by bb.xzqh, to_char(bb.happendate, 'yyyy')  order by bb.xzqh ");
		}
		if ("3".equals(multipleCriteria.getCategory())) {
			sql.append(" group by aa.qynl, to_char(happendate, 'yyyy')  order by aa.qynl ");
		}

		// 累积
		if ("1".equals(multipleCriteria.getTrendType())) {
			// Closes the running-sum subquery; getTrendSqlEnd then closes aaa, the
			// category-by-year join and, with isLeiji true, the zero-filling wrapper as ddd.
			sql.append(")yyy ");
			getTrendSqlEnd(multipleCriteria, sql, true, true);
			// 新增
		} else {
			getTrendSqlEnd(multipleCriteria, sql, false, true);
		}
		putTrendDateParams(multipleCriteria, param);
		sql.append(")");

		List<Map<String, Object>> list = this.findBySql(sql.toString(), param);

		return list;

	}

	/**
	 * Yearly running totals of registrations per category, keyed by fzrq; here the running sum
	 * spans the already filled category-year series, so years without registrations carry the
	 * previous total.
	 */
	@Override
	public List<Map<String, Object>> queryEnterpriseTotalList(MultipleCriteria multipleCriteria, String startDate) {
		StringBuffer sql = new StringBuffer();
		HashMap<String, Object> param = new HashMap<String, Object>();

		// SQL语句
		sql.append(
				"select category, year, total, max((CASE when mod(total,POWER(10,LENGTH(total)-1)) <> 0 then  (SUBSTR(total,1,1)+1)*POWER(10,LENGTH(total)-1) ");
		sql.append("when LENGTH(total)=1 and total > 0 then 10 else total end)) over(order by rownum) as max from (");

		sql.append("select * from (");
		// 按年份累计
		sql.append("select category, year, sum(total) over(partition by category order by year) as total from (");

		if ("1".equals(multipleCriteria.getCategory())) {
			sql.append("select gb_name as category, ");
		} else {
			sql.append("select ttt.dict_value as category, ");
		}
		sql.append("yearlist as year, ");
		sql.append("case when total is null then 0 else total end as total from ( ");

		if ("1".equals(multipleCriteria.getCategory())) {
			sql.append(
					"select distinct i.gb_name as category, to_char(bb.fzrq, 'yyyy') as year, count(to_char(bb.fzrq, 'yyyy')) as total from ");
		} else if ("2".equals(multipleCriteria.getCategory())) {
			// tt is the dictionary join from getConditionSql (area for category 2, age bucket for
			// category 3), so both report dictionary values and getTrendSqlEnd is called with
			// isCount false.
			sql.append(
					"select distinct tt.dict_value as category, to_char(bb.fzrq, 'yyyy') as year, count(to_char(bb.fzrq, 'yyyy')) as total from ");
		}

		// 企业按照年龄显示，需要增加子查询。
		if ("3".equals(multipleCriteria.getCategory())) {
			// 拼接子查询sql
			sql.append(
					"select distinct tt.dict_value as category, to_char(aa.fzrq, 'yyyy') as year, count(to_char(aa.fzrq, 'yyyy')) as total from ( ");
			sql.append(multiCommonDao.getAgeSql());
			sql.append("end as qynl ,bb.fzrq from ");
		}

		// Reads every registration row directly instead of through getAllDataSql, so only the
		// filters added in getConditionSql narrow it.
		String allDataSql = "select a.ZZJGDM, a.JGQC, a.qylxdm, a.sshydm, a.zczj, a.fzrq, a.xzqh from YW_L_JGSLBGDJ a";

		getConditionSql(multipleCriteria, sql, param, allDataSql);

		if ("1".equals(multipleCriteria.getCategory())) {
			sql.append(" group by i.gb_name, to_char(bb.fzrq, 'yyyy') order by i.gb_name ");
		} else if ("2".equals(multipleCriteria.getCategory())) {
			sql.append(" group by tt.dict_value, to_char(bb.fzrq, 'yyyy') order by tt.dict_value ");
		}

		if ("3".equals(multipleCriteria.getCategory())) {
			sql.append(" group by tt.dict_value, to_char(aa.fzrq, 'yyyy') order by tt.dict_value ");
		}

		getTrendSqlEnd(multipleCriteria, sql, false, false);
		putTrendDateParams(multipleCriteria, param);
		// The year filter sits outside the running sum, so years before the startDate year still count
		// towards the totals shown; only their rows are dropped. Years compare as four-character
		// strings.
		sql.append(" ) ) where year >= :FZRQ ");
		// startDate needs at least four characters; null or shorter input throws before the query runs.
		param.put("FZRQ", startDate.substring(0, 4));

		sql.append(")");
		List<Map<String, Object>> list = this.findBySql(sql.toString(), param);

		return list;
	}

	/**
	 * Returns the earliest fzrq year formatted as yyyy-MM-dd HH:mm:ss, or an empty string; on an
	 * empty table min() still returns one row whose null year gives the empty default.
	 */
	@Override
	public String getEarliestEnterpriseDate() {
		StringBuffer sql = new StringBuffer();
		sql.append(
				"select to_number(to_char(fzrq,'yyyy')) as happendate from (select min(fzrq) as fzrq  from YW_L_JGSLBGDJ)tt");
		List<Map<String, Object>> list = this.findBySql(sql.toString());
		String formatHappendate = "";
		if (list != null && list.size() > 0) {
			Map<String, Object> map = list.get(0);
			String happendate = MapUtils.getString(map, "HAPPENDATE", "");
			if (StringUtils.isNotEmpty(happendate)) {
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				formatHappendate = fmt.format(DateUtils.parseDate(happendate, "yyyy"));
			}
		}
		return formatHappendate;
	}

	/**
	 * 设置最外层Select中的字段
	 * 
	 * @param multipleCriteria
	 * @param sql
	 * @param isLeiji
	 *            是否累积
	 */
	private void getTrendSqlBegin(MultipleCriteria multipleCriteria, StringBuffer sql, boolean isLeiji) {
		// Zero totals take max(total) over the category in row order; rows arrive ordered by
		// category and year and running sums of counts never fall, so this is the last cumulative
		// value.
		if (isLeiji) {
			sql.append(
					"select category, year, case when total = 0 then max(total) over(partition by category order by rownum) else total end as total from (");
		}
		if ("1".equals(multipleCriteria.getCategory())) {
			sql.append("select gb_name as category, ");
		} else {
			sql.append("select  ttt.dict_value as category, ");
		}
		sql.append("yearlist as year, ");
		sql.append("case when total is null then 0 else total end as total from ( ");
	}

	/**
	 * 设置外连接查询的sql
	 * 
	 * @param multipleCriteria
	 * @param sql
	 */
	private void getTrendSqlEnd(MultipleCriteria multipleCriteria, StringBuffer sql, boolean isLeiji, boolean isCount) {
		// Right joins the aggregate to every category crossed with every year, so each pair is
		// present even without data.
		sql.append(" )aaa ");
		if ("1".equals(multipleCriteria.getCategory())) {
			sql.append(
					"right join (SELECT DISTINCT GB_NAME, yearlist from INDUSTRY_CODE_RELATION,( ");
		} else if ("2".equals(multipleCriteria.getCategory())) {
			sql.append(
					" right join ( select distinct dt.dict_value,dt.dict_key, yearlist from (select d.dict_key dict_key, d.dict_value dict_value from sys_dictionary d ");
			sql.append(
					" left join sys_dictionary_group g on d.group_id = g.id where g.group_key = 'administrativeArea') dt, ( ");
		}

		if ("3".equals(multipleCriteria.getCategory())) {
			sql.append(
					" right join ( select distinct dt.dict_value,dt.dict_key, yearlist from (select d.dict_key dict_key, d.dict_value dict_value from sys_dictionary d ");
			sql.append(
					" left join sys_dictionary_group g on d.group_id = g.id where g.group_key = 'enterpriseAge') dt, ( ");
		}

		// One row per year: start 2015-01 and end 2018-06 give months_between 41, 41/12+1 is about
		// 4.42, so rownum runs 1 to 4 for 2015 to 2018.
		sql.append("SELECT TO_CHAR(ADD_MONTHS(TO_DATE(:TRENDSTARTMONTH");
		sql.append(", 'yyyy-MM'), (ROWNUM - 1) * 12), 'yyyy') as yearlist FROM DUAL ");
		sql.append("CONNECT BY ROWNUM <= months_between(to_date(:TRENDENDMONTH");
		sql.append(", 'yyyy-MM'), to_date(:TRENDSTARTMONTH");
		sql.append(", 'yyyy-MM')) / 12 + 1 ");
		if ("1".equals(multipleCriteria.getCategory())) {
			sql.append(
					" )tt ORDER BY gb_name)ttt on ttt.gb_name = aaa.category and ttt.yearlist = aaa.year order by gb_name,yearlist ");
		} else if ("2".equals(multipleCriteria.getCategory())) {
			// isCount must match what aaa carries: true when its category is a raw key, false when
			// it already holds the dictionary value.
			if (isCount) {
				sql.append(
						" )tt ORDER BY dt.dict_value)ttt on ttt.dict_key = aaa.category and ttt.yearlist = aaa.year order by ttt.dict_key,yearlist ");
			} else {
				sql.append(
						" )tt ORDER BY dt.dict_value)ttt on ttt.dict_value = aaa.category and ttt.yearlist = aaa.year order by ttt.dict_key,yearlist ");
			}
		}
		if ("3".equals(multipleCriteria.getCategory())) {
			if (isCount) {
				sql.append(
						" )tt ORDER BY dt.dict_key)ttt on ttt.dict_key = aaa.category and ttt.yearlist = aaa.year order by ttt.dict_key,yearlist ");
			} else {
				sql.append(
						" )tt ORDER BY dt.dict_key)ttt on ttt.dict_value = aaa.category and ttt.yearlist = aaa.year order by ttt.dict_key,yearlist ");
			}
		}
		// Closes the wrapper getTrendSqlBegin opens when isLeiji is true; both calls need the same
		// flag or the parentheses do not balance.
		if (isLeiji) {
			sql.append(")ddd ");
		}
	}

	/**
	 * The year list starts in January of the start year, so 2015-03-01 00:00:00 becomes 2015-01
	 * and the end month's year is always reached; the end keeps its yyyy-MM prefix. Both dates
	 * must be non-null and at least seven characters long.
	 */
	private void putTrendDateParams(MultipleCriteria multipleCriteria, HashMap<String, Object> param) {
		param.put("TRENDSTARTMONTH", multipleCriteria.getStartDate().substring(0, 4) + "-01");
		param.put("TRENDENDMONTH", multipleCriteria.getEndDate().substring(0, 7));
	}

	private void getConditionSql(MultipleCriteria multipleCriteria, StringBuffer sql, HashMap<String, Object> param,
			String allDataSql) {
		// The industry join uses the first two characters of sshydm, as Oracle treats substr
		// position 0 like 1.
		sql.append("(").append(allDataSql).append(")bb ");
		sql.append("left join INDUSTRY_CODE_RELATION i on i.industry_code = substr(bb.sshydm, 0, 2) ");
		sql.append("left join INDUSTRY_CODE_TYPE ct on ct.INDUSTRY_CODE = bb.qylxdm ");

		if ("2".equals(multipleCriteria.getCategory())) {
			sql.append("left join (select d.dict_key dict_key, d.dict_value dict_value from sys_dictionary d ");
			sql.append(
					"left join sys_dictionary_group g on d.group_id = g.id where g.group_key = 'administrativeArea') tt on tt.dict_key = bb.xzqh ");
		}

		// 1 = 1 keeps the WHERE clause valid when none of the helpers below add a condition.
		sql.append("where 1 = 1 ");

		// 获取地域过滤条件的sql
		multiCommonDao.getRegionSql(multipleCriteria, sql, param);

		// 获取行业类型SQL语句
		multiCommonDao.getIndustryTypeSql(multipleCriteria, sql, param);

		// 获取注册规模sql语句
		multiCommonDao.getMultiSql("ZHUCE", multipleCriteria.getRegisteredScale(), sql);

		// 获取年龄规模sql语句
		multiCommonDao.getMultiSql("NL", multipleCriteria.getAge(), sql);

		// 获取企业类型SQL语句
		multiCommonDao.getEnterpriseTypeSql(multipleCriteria, sql, param);

		// Closes the age subquery opened by the caller for category 3, so the filters above act on
		// bb rows before grouping by age.
		if ("3".equals(multipleCriteria.getCategory())) {
			sql.append(") aa ");
			sql.append("left join (select d.dict_key dict_key, d.dict_value dict_value from sys_dictionary d ");
			sql.append(
					"left join sys_dictionary_group g on d.group_id = g.id where g.group_key = 'enterpriseAge') tt on tt.dict_key = aa.qynl  ");
		}
	}
}
