/*
 * Builds Oracle SQL for industry credit views: each industry's share of enterprises, monthly
 * counts for one industry, first-level and deeper industry lists, and a paged detail table. Each
 * query takes its row source from multiCommonDao.getAllDataSql and adds joins and filters,
 * including the registration time filter, through getConditionSql. Several methods first overwrite
 * the criteria's start date with the earliest registration date, so that call must precede
 * getConditionSql, and the change stays on the caller's criteria object.
 */
package com.telvorix.center.multipleAnalysis.dao.impl;

import com.telvorix.center.multipleAnalysis.dao.IndustryCreditDao;
import com.telvorix.center.multipleAnalysis.dao.MultiCommonDao;
import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.wa.framework.Page;
import com.wa.framework.Pageable;
import com.wa.framework.dao.BaseDaoImpl;
import com.wa.framework.util.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/***
 * 行业信用DAO实现
 */
@Repository
public class IndustryCreditDaoImpl extends BaseDaoImpl implements IndustryCreditDao {

	@Autowired
	private MultiCommonDao multiCommonDao;

	/***
	 * 行业信用DAO-行业归属分布
	 * 
	 * @param multipleCriteria
	 * @return
	 */
	@Override
	public Map<String, Object> queryIndustryDistribution(MultipleCriteria multipleCriteria) {

		StringBuffer sql = new StringBuffer();
		HashMap<String, Object> param = new HashMap<String, Object>();

		// 拼接公共部分的sql语句
		String allDataSql = multiCommonDao.getAllDataSql(multipleCriteria, false, 0);

		// 如果是存量的话，需要先获取注册时间最早的企业的成立时间。
		if ("1".equals(multipleCriteria.getTrendType())) {
			// For trend type 1 the start date becomes the earliest date of these rows before
			// getConditionSql passes the criteria to the time filter; other types keep the
			// caller's start date.
			String startDate = multiCommonDao.getEarliestDate(allDataSql);
			multipleCriteria.setStartDate(startDate);
		}

		// SQL语句
		sql.append("select distinct ic.gb_name as category, case when total is null then 0 else total end as total, ");
		// The left join from INDUSTRY_CODE_RELATION keeps industries without rows and reports them
		// with total and rating_num 0.
		sql.append(
				"case when rating_num is null then 0 else rating_num end as rating_num from INDUSTRY_CODE_RELATION ic left join ( ");
		// rating_num is the industry's percentage of all counted rows, rounded to two places:
		// counts 3 and 1 give 75.00 and 25.00.
		sql.append(
				"select distinct i.gb_name as category, count(i.gb_name) as total, round(100*ratio_to_report(count(i.gb_name)) OVER (),2) as rating_num from ");

		getConditionSql(multipleCriteria, sql, param, allDataSql);

		sql.append(" group by i.gb_name) ttt on ttt.category = ic.GB_NAME order by ic.gb_name ");

		Map<String, Object> retMap = multiCommonDao.getAllChartDatas(sql.toString(), param);

		return retMap;

	}

	/***
	 * 行业信用DAO-行业发展趋势
	 * 
	 * @param multipleCriteria
	 * @return
	 */
	@Override
	public Map<String, Object> queryIndustryTrends(MultipleCriteria multipleCriteria) {
		StringBuffer sql = new StringBuffer();
		HashMap<String, Object> param = new HashMap<String, Object>();

		// 拼接公共部分的sql语句
		String allDataSql = multiCommonDao.getAllDataSql(multipleCriteria, false, 0);

		// 获取企业最早的注册日期
		String startDate = multiCommonDao.getEarliestDate(allDataSql);
		// Here an empty earliest date falls back to the current time, so the trend range always
		// has a start.
		if (StringUtils.isNotEmpty(startDate)) {
			multipleCriteria.setStartDate(startDate);
		} else {
			multipleCriteria.setStartDate(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		}

		sql.append(multiCommonDao.getTrendSqlBegin(multipleCriteria, false));
		sql.append("select distinct to_char(bb.happendate, 'yyyy-MM') as category, ");
		sql.append("count(to_char(bb.happendate, 'yyyy-MM')) as total from ");

		// 获取sql语句
		getConditionSql(multipleCriteria, sql, param, allDataSql);

		// 按行业名称过滤
		if (StringUtils.isNotEmpty(multipleCriteria.getParentCondtion())) {
			// getConditionSql ends inside the WHERE clause, so this AND narrows the same filter to
			// one industry name.
			sql.append(" and i.gb_name = :GBNAME ");
			param.put("GBNAME", multipleCriteria.getParentCondtion());
		}

		sql.append(" group by to_char(bb.happendate, 'yyyy-MM') ");

		sql.append(multiCommonDao.getTrendSqlEnd());

		Map<String, Object> retMap = multiCommonDao.getAllChartDatas(sql.toString(), param);
		return retMap;

	}

	/***
	 * 行业信用DAO-行业所属企业列表
	 * 
	 * @param multipleCriteria
	 * @return
	 */
	@Override
	public List<Map<String, Object>> queryDistributionList(MultipleCriteria multipleCriteria) {

		StringBuffer sql = new StringBuffer();
		HashMap<String, Object> param = new HashMap<String, Object>();

		// 拼接公共部分的sql语句
		String allDataSql = multiCommonDao.getAllDataSql(multipleCriteria, false, 0);

		// 如果是存量的话，需要先获取注册时间最早的企业的成立时间。
		if ("1".equals(multipleCriteria.getTrendType())) {
			String startDate = multiCommonDao.getEarliestDate(allDataSql);
			multipleCriteria.setStartDate(startDate);
		}

		// SQL语句
		sql.append("select distinct i.gb_name as category, count(i.gb_name) as total, ");
		// Without an outer join only industries with matching rows appear; NEXT_PARENT_CODE is the
		// largest gb_code in each group.
		sql.append(
				"round(100*ratio_to_report(count(i.gb_name)) OVER (),2) as rating_num, max(i.gb_code) as NEXT_PARENT_CODE from ");

		getConditionSql(multipleCriteria, sql, param, allDataSql);

		sql.append(" group by i.gb_name ");

		// The SQL and every bound parameter are logged only at INFO level, so the string is not
		// built otherwise.
		if (logger.isInfoEnabled()) {
			StringBuffer log = new StringBuffer();
			log.append("queryDistributionList.Sql = ").append(sql.toString()).append("\n");
			log.append("queryDistributionList.param = ").append("\n");
			for (Map.Entry<String, Object> entry : param.entrySet()) {
				log.append(entry.getKey()).append(" : ").append(entry.getValue()).append("\n");
			}
			logger.info(log.toString());
		}

		List<Map<String, Object>> list = this.findBySql(sql.toString(), param);
		return list;

	}

	/***
	 * 行业信用DAO-行业所属企业列表二级
	 * 
	 * @param multipleCriteria
	 * @param level
	 * @return
	 */
	@Override
	public List<Map<String, Object>> queryClassificationList(MultipleCriteria multipleCriteria, int level) {

		StringBuffer sql = new StringBuffer();
		HashMap<String, Object> param = new HashMap<String, Object>();

		// 拼接公共部分的sql语句
		String allDataSql = multiCommonDao.getAllDataSql(multipleCriteria, true, level);

		// 如果是存量的话，需要先获取注册时间最早的企业的成立时间。
		if ("1".equals(multipleCriteria.getTrendType())) {
			// The earliest date comes from the level-free row source, giving drill-down levels the
			// same start date as queryDistributionList.
			String allDataSqlTime = multiCommonDao.getAllDataSql(multipleCriteria, false, 0);
			String startDate = multiCommonDao.getEarliestDate(allDataSqlTime);
			multipleCriteria.setStartDate(startDate);
		}

		// SQL语句
		sql.append(
				"select distinct industry_name as category, count(industry_name) as total, max(parent_code) as parent_code,");
		// level is appended as a number, so NEXT_PARENT_CODE is the first level characters of the
		// largest sshydm: level 4 and 1234567 give 1234.
		sql.append("substr(max(sshydm),0,").append(level).append(") as NEXT_PARENT_CODE from ");

		getConditionSql(multipleCriteria, sql, param, allDataSql);

		sql.append(" group by industry_name ");

		if (logger.isInfoEnabled()) {
			StringBuffer log = new StringBuffer();
			log.append("queryClassificationList.Sql = ").append(sql.toString()).append("\n");
			log.append("queryClassificationList.param = ").append("\n");
			for (Map.Entry<String, Object> entry : param.entrySet()) {
				log.append(entry.getKey()).append(" : ").append(entry.getValue()).append("\n");
			}
			logger.info(log.toString());
		}

		List<Map<String, Object>> list = this.findBySql(sql.toString(), param);
		return list;

	}

	/***
	 * 根据条目选择所有企业DAO-行业所属企业列表
	 * 
	 * @param multipleCriteria
	 * @param page
	 * @return
	 */
	@Override
	public Pageable<Map<String, Object>> queryIndustryTableDetails(MultipleCriteria multipleCriteria, Page page) {
		StringBuffer sql = new StringBuffer();
		HashMap<String, Object> param = new HashMap<String, Object>();

		// 拼接公共部分的sql语句
		String allDataSql = multiCommonDao.getAllDataSql(multipleCriteria, false, 0);

		// 获取企业的开始注册日期（无论是增量还是存量都显示）
		String startDate = multiCommonDao.getEarliestDate(allDataSql);
		// Both branches use this date: the trend branch as its range start, the table branch by
		// writing it back below.
		multipleCriteria.setStartDate(startDate);

		// 如果是行业发展趋势的话
		if (StringUtils.isNotEmpty(multipleCriteria.getParentCondtion())) {
			// A non-empty parentCondtion selects the monthly trend of one industry; otherwise the
			// table lists every industry.
			sql.append(multiCommonDao.getTrendSqlBegin(multipleCriteria, true));
			sql.append("select distinct to_char(bb.happendate, 'yyyy-MM') as category, ");
			sql.append("count(to_char(bb.happendate, 'yyyy-MM')) as total from ");

			// 获取SQL语句
			getConditionSql(multipleCriteria, sql, param, allDataSql);

			// 行业名称
			sql.append(" and i.gb_name = :GBNAME ");
			param.put("GBNAME", multipleCriteria.getParentCondtion());

			sql.append(" group by to_char(bb.happendate, 'yyyy-MM') ");

			sql.append(multiCommonDao.getTrendSqlEnd());

		} else {

			// endDate is saved first and both dates are written back after getTableSqlBetween, so
			// getConditionSql filters from the earliest date to the caller's end date whatever
			// that helper did to the criteria.
			String endDate = multipleCriteria.getEndDate();
			sql.append(multiCommonDao.getTableSqlBegin("ic.gb_name", null));
			sql.append("from INDUSTRY_CODE_RELATION ic ");
			sql.append("left join (select distinct i.gb_name as category, ");
			multiCommonDao.getTableSqlBetween(multipleCriteria, sql, param, endDate);
			sql.append(" count(i.gb_name) as total from ");
			multipleCriteria.setStartDate(startDate);
			multipleCriteria.setEndDate(endDate);

			getConditionSql(multipleCriteria, sql, param, allDataSql);

			sql.append(" group by i.gb_name) ttt on ttt.category = ic.GB_NAME order by ic.gb_name) ");

		}

		// 排序（列名只允许标识符，方向只允许asc/desc，防止SQL注入）
		if (StringUtils.isNotBlank(multipleCriteria.getOrderColumn())
				&& multipleCriteria.getOrderColumn().matches("[A-Za-z0-9_.]+")) {
			// A column failing the pattern adds no ORDER BY at all; NULLS LAST is added only
			// together with a valid direction, and without one the default direction applies.
			sql.append(" order by " + multipleCriteria.getOrderColumn());
			if ("asc".equalsIgnoreCase(multipleCriteria.getOrderDir())
					|| "desc".equalsIgnoreCase(multipleCriteria.getOrderDir())) {
				sql.append(" " + multipleCriteria.getOrderDir() + " NULLS LAST ");
			}
		}

		// 拼装sql（包括查找语句和计数语句）
		String querySql = sql.toString();
		// The count query wraps the complete SQL, ORDER BY included.
		String countSql = " SELECT COUNT(1) FROM ( " + querySql + " ) ";

		if (logger.isInfoEnabled()) {
			StringBuffer log = new StringBuffer();
			log.append("queryIndustryTableDetails.Sql = ").append(querySql).append("\n");
			log.append("queryIndustryTableDetails.param = ").append("\n");
			for (Map.Entry<String, Object> entry : param.entrySet()) {
				log.append(entry.getKey()).append(" : ").append(entry.getValue()).append("\n");
			}
			logger.info(log.toString());
		}

		// 执行分页sql语句，获取一页的数据
		Pageable<Map<String, Object>> pageable = findBySqlWithPage(querySql, countSql, page, param);
		return pageable;

	}

	/**
	 * 设置查询的sql
	 * 
	 * @param multipleCriteria
	 * @param sql
	 * @param param
	 */
	private void getConditionSql(MultipleCriteria multipleCriteria, StringBuffer sql, HashMap<String, Object> param,
			String allDataSql) {
		// Same source and industry joins as DevelopmentTrendDaoImpl.getConditionSql, but with the
		// registration time filter and without industry-type filtering or category dictionaries.
		sql.append("(").append(allDataSql).append(")bb ");
		sql.append("left join INDUSTRY_CODE_RELATION i on i.industry_code = substr(bb.sshydm, 0, 2) ");
		sql.append("left join INDUSTRY_CODE_TYPE ct on ct.INDUSTRY_CODE = bb.qylxdm ");
		sql.append("where 1 = 1 ");

		// 获取注册时间条件sql语句
		multiCommonDao.getTimeIntevalSql(multipleCriteria, sql, param);

		// 获取地域过滤条件SQL
		multiCommonDao.getRegionSql(multipleCriteria, sql, param);

		// 获取注册规模sql语句
		multiCommonDao.getMultiSql("ZHUCE", multipleCriteria.getRegisteredScale(), sql);

		// 获取年龄规模sql语句
		multiCommonDao.getMultiSql("NL", multipleCriteria.getAge(), sql);

		// 获取企业类型SQL语句
		multiCommonDao.getEnterpriseTypeSql(multipleCriteria, sql, param);

	}
}
