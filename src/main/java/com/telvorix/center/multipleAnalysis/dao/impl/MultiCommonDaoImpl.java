/*
 * Builds Oracle SQL fragments and runs the queries behind the multi-dimensional statistics charts
 * and tables. Callers assemble one statement in a StringBuffer together with a named-parameter
 * map. The condition methods append " and ..." clauses and put their bind values into the map.
 * getAllDataSql produces the base data set with a happendate column. The trend and table Begin,
 * Between and End pieces wrap that data set. The bind names STARTDATE and ENDDATE are shared by
 * getTimeIntevalSql, getAllDataSql and getTrendSqlBegin, so the caller must bind them once, in the
 * same map as the finished statement.
 */
package com.telvorix.center.multipleAnalysis.dao.impl;

import com.telvorix.center.multipleAnalysis.dao.MultiCommonDao;
import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.telvorix.common.enmu.CreditDataStatusEnum;
import com.telvorix.common.enmu.TableEnmu;
import com.telvorix.common.util.ReportDateUtil;
import com.wa.framework.dao.BaseDaoImpl;
import com.wa.framework.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

/***
 * 多维分析公共DAO：统计数据来源、筛选条件、月份补全与图表数据
 */
@Repository
public class MultiCommonDaoImpl extends BaseDaoImpl implements MultiCommonDao {

	/**
	 * The format carries its own single quotes so it can be spliced straight in as the second
	 * argument of to_date or to_char. hh24 means a 24-hour clock, which matches yyyy-MM-dd
	 * HH:mm:ss strings.
	 */
	private static final String DATE_FORMAT = "'yyyy-MM-dd hh24:mi:ss'";

	/**
	 * 查询结果按行返回
	 */
	@Override
	public List<Map<String, Object>> getChartDatas(String sql, HashMap<String, Object> params) {
		return findBySql(sql, params);
	}

	/**
	 * 查询结果行转列：每列一个列表，CATEGORY 为X轴，其余列为各数据序列，顺序与行一致
	 */
	@Override
	public Map<String, Object> getAllChartDatas(String sql, HashMap<String, Object> params) {
		// Example: the rows {CATEGORY=a, TOTAL=1} and {CATEGORY=b, TOTAL=2} become {CATEGORY=[a,
		// b], TOTAL=[1, 2]}. The LinkedHashMap keeps columns in the order they are first met while
		// iterating rows. A column absent from some rows gets a shorter list.
		Map<String, Object> chartMap = new LinkedHashMap<String, Object>();
		for (Map<String, Object> row : findBySql(sql, params)) {
			for (Map.Entry<String, Object> entry : row.entrySet()) {
				@SuppressWarnings("unchecked")
				List<Object> values = (List<Object>) chartMap.get(entry.getKey());
				if (values == null) {
					values = new ArrayList<Object>();
					chartMap.put(entry.getKey(), values);
				}
				values.add(entry.getValue());
			}
		}
		return chartMap;
	}

	/**
	 * 全部行业门类，每行 CODE、NAME
	 */
	@Override
	public List<Map<String, Object>> getAllIndustryCode() {
		// distinct collapses relation rows that repeat the same gb_code and gb_name pair, so each
		// section appears once.
		return findBySql("select distinct gb_code as code, gb_name as name from INDUSTRY_CODE_RELATION order by gb_code");
	}

	/**
	 * 时间区间：bb.happendate 在起止时间内，绑定 STARTDATE、ENDDATE
	 */
	@Override
	public void getTimeIntevalSql(MultipleCriteria multipleCriteria, StringBuffer sql, HashMap<String, Object> values) {
		// The two bounds are independent, so an empty start leaves the range open below. The
		// values are bound as text, and to_date parses them in the database.
		if (StringUtils.isNotEmpty(multipleCriteria.getStartDate())) {
			sql.append(" and bb.happendate >= to_date(:STARTDATE, " + DATE_FORMAT + ") ");
			values.put("STARTDATE", multipleCriteria.getStartDate());
		}
		if (StringUtils.isNotEmpty(multipleCriteria.getEndDate())) {
			sql.append(" and bb.happendate <= to_date(:ENDDATE, " + DATE_FORMAT + ") ");
			values.put("ENDDATE", multipleCriteria.getEndDate());
		}
	}

	/**
	 * 行业门类（逗号分隔）
	 */
	@Override
	public void getIndustryTypeSql(MultipleCriteria multipleCriteria, StringBuffer sql, HashMap<String, Object> values) {
		getInSql("i.gb_code", "GB_CODE", multipleCriteria.getIndustryType(), sql, values);
	}

	/**
	 * 行政区划代码（逗号分隔）
	 */
	@Override
	public void getRegionSql(MultipleCriteria multipleCriteria, StringBuffer sql, HashMap<String, Object> values) {
		getInSql("bb.xzqh", "XZQH_LIST", multipleCriteria.getRegion(), sql, values);
	}

	/**
	 * 单位类型（逗号分隔）
	 */
	@Override
	public void getEnterpriseTypeSql(MultipleCriteria multipleCriteria, StringBuffer sql, HashMap<String, Object> values) {
		getInSql("ct.INDUSTRY_TYPE_CODE", "INDUSTRY_TYPE_CODE", multipleCriteria.getType(), sql, values);
	}

	/**
	 * 逗号分隔的多个值拼成 column in (:name)，值为空时不加条件
	 */
	private void getInSql(String column, String name, String value, StringBuffer sql, HashMap<String, Object> values) {
		// A null or empty value adds no condition. Otherwise the whole split list is bound to the
		// single :name parameter; for example, "11,12" binds [11, 12]. Parts are used exactly as
		// split, without trimming, and String.split drops trailing empty parts.
		if (StringUtils.isNotEmpty(value)) {
			sql.append(" and ").append(column).append(" in (:").append(name).append(") ");
			values.put(name, Arrays.asList(value.split(",")));
		}
	}

	/**
	 * 多选条件：ZHUCE 注册资本（万元）ZHUCEA-ZHUCEF，NL 企业存续年限 NLA-NLF；多个值以 or 连接
	 */
	@Override
	public void getMultiSql(String key, String value, StringBuffer sql) {
		// Each selected code becomes one parenthesised condition, and all of them are joined with
		// or inside one outer and group. For example, key ZHUCE with "ZHUCEA,ZHUCEF" appends and (
		// ( bb.zczj < 10 ) or ( bb.zczj >= 5000 ) ). Any key other than ZHUCE is treated as an age
		// selection.
		if (StringUtils.isNotEmpty(value)) {
			String[] scales = value.split(",");
			sql.append(" and ( ");
			for (int i = 0; i < scales.length; i++) {
				if (i > 0) {
					sql.append(" or ");
				}
				sql.append("( ").append("ZHUCE".equals(key) ? getScaleCondition(scales[i]) : getAgeCondition(scales[i]))
						.append(" )");
			}
			sql.append(" ) ");
		}
	}

	/**
	 * Any code other than ZHUCEA to ZHUCEE, including unknown ones, falls through to the top band.
	 * SQL between includes both of its ends.
	 */
	private String getScaleCondition(String scale) {
		if ("ZHUCEA".equals(scale)) {
			return "bb.zczj < 10";
		} else if ("ZHUCEB".equals(scale)) {
			return "bb.zczj between 10 and 100";
		} else if ("ZHUCEC".equals(scale)) {
			return "bb.zczj between 100 and 500";
		} else if ("ZHUCED".equals(scale)) {
			return "bb.zczj between 500 and 1000";
		} else if ("ZHUCEE".equals(scale)) {
			return "bb.zczj between 1000 and 5000";
		}
		return "bb.zczj >= 5000";
	}

	private String getAgeCondition(String age) {
		// Counts whole years since fzrq. months_between returns a fractional value and trunc drops
		// the fraction, so 35 months gives 2 years and falls in NLA. Unknown codes fall through to
		// the 30-years-or-more condition.
		String years = "trunc(months_between(sysdate, bb.fzrq) / 12)";
		if ("NLA".equals(age)) {
			return years + " < 3";
		} else if ("NLB".equals(age)) {
			return years + " >= 3 and " + years + " < 5";
		} else if ("NLC".equals(age)) {
			return years + " >= 5 and " + years + " < 10";
		} else if ("NLD".equals(age)) {
			return years + " >= 10 and " + years + " < 20";
		} else if ("NLE".equals(age)) {
			return years + " >= 20 and " + years + " < 30";
		}
		return years + " >= 30";
	}

	/**
	 * 企业存续年限分段，字典 enterpriseAge 的键；调用方接 "end as qynl"
	 */
	@Override
	public String getAgeSql() {
		StringBuilder sb = new StringBuilder("select case ");
		// The case arms are tested in order, and each arm bounds both sides, so the else NLF
		// branch is reached for 30 years or more. It is also reached for a null fzrq, because
		// every arm then evaluates to unknown.
		for (String age : new String[] { "NLA", "NLB", "NLC", "NLD", "NLE" }) {
			sb.append("when ").append(getAgeCondition(age)).append(" then '").append(age).append("' ");
		}
		return sb.append("else 'NLF' ").toString();
	}

	/**
	 * 统计数据来源，列 happendate、sshydm、qylxdm、zczj、fzrq、xzqh。
	 * creditTheme 为 TableEnmu 中信用要素的 key 时统计该表记录（happendate 为记录日期）：statistcContent 为 "1"
	 * 时每个企业一行（取最早的记录日期），否则每条记录一行；无信用主题时统计企业注册（happendate 为 fzrq）。
	 * level 为 2、3、4 时每行另带该级行业代码的名称 industry_name 与上级代码 parent_code。
	 * hasTime 为 true 时数据按本语句绑定的时间区间（getTimeIntevalSql 的 STARTDATE、ENDDATE）先行筛选，此时不能单独执行。
	 */
	@Override
	public String getAllDataSql(MultipleCriteria criteria, boolean hasTime, int level) {
		// Rows whose status equals the 已删除 key are excluded; the key is spliced into the SQL
		// unquoted.
		String deleted = CreditDataStatusEnum.已删除.getKey();
		String columns = "a.sshydm, a.qylxdm, a.zczj, a.fzrq, a.xzqh";
		// The result is null when creditTheme is empty or is not one of the six keys handled
		// below, and null selects the registration branch.
		String[] theme = getCreditTheme(criteria.getCreditTheme());
		StringBuilder sql = new StringBuilder();
		if (theme == null) {
			sql.append("select a.fzrq as happendate, ").append(columns).append(" from YW_L_JGSLBGDJ a where a.status <> ")
					.append(deleted);
		} else if ("1".equals(criteria.getStatistcContent())) {
			// Grouping by the enterprise id and all output columns, with min on the date, gives
			// one row per enterprise dated by its earliest record. For example, three records on
			// different dates count once, on the first date.
			sql.append("select min(y.").append(theme[1]).append(") as happendate, ").append(columns).append(" from ")
					.append(theme[0]).append(" y inner join YW_L_JGSLBGDJ a on a.id = y.jgdj_id where y.status <> ")
					.append(deleted).append(" group by a.id, ").append(columns);
		} else {
			sql.append("select y.").append(theme[1]).append(" as happendate, ").append(columns).append(" from ")
					.append(theme[0]).append(" y inner join YW_L_JGSLBGDJ a on a.id = y.jgdj_id where y.status <> ")
					.append(deleted);
		}
		if (hasTime) {
			// Wrapping the query as dt lets the date filter act on the computed happendate, which
			// in the grouped branch is an aggregate and could not go in the inner where. The
			// parameters are only referenced here; the caller must bind STARTDATE and ENDDATE.
			sql.insert(0, "select * from (").append(") dt where 1 = 1 ");
			if (StringUtils.isNotEmpty(criteria.getStartDate())) {
				sql.append(" and dt.happendate >= to_date(:STARTDATE, " + DATE_FORMAT + ") ");
			}
			if (StringUtils.isNotEmpty(criteria.getEndDate())) {
				sql.append(" and dt.happendate <= to_date(:ENDDATE, " + DATE_FORMAT + ") ");
			}
		}
		if (level >= 2 && level <= 4) {
			// At level 2 the parent is the section gb_code found through the two-digit code.
			// Deeper levels use the code one digit shorter; for example, level 4 with sshydm 1234
			// gives industry code 1234 and parent code 123.
			String parentCode = level == 2 ? "r.gb_code" : "substr(d.sshydm, 1, " + (level - 1) + ")";
			sql.insert(0, "select d.*, n.name as industry_name, " + parentCode + " as parent_code from (");
			sql.append(") d left join INDUSTRY_CODE_NAME n on n.code = substr(d.sshydm, 1, ").append(level).append(") ");
			sql.append("left join INDUSTRY_CODE_RELATION r on r.industry_code = substr(d.sshydm, 1, 2) ");
			// Rows whose sshydm is shorter than the level are dropped, and a null sshydm also
			// fails this test. The left joins keep rows that have no matching name or relation,
			// with those columns null.
			sql.append("where length(d.sshydm) >= ").append(level);
		}
		return sql.toString();
	}

	/**
	 * 信用主题对应的表名与日期列，非信用要素时返回 null
	 */
	private String[] getCreditTheme(String creditTheme) {
		// Each result pairs a table name with the date column used as happendate. Other TableEnmu
		// keys, such as gd, return null and are counted as registrations.
		if (TableEnmu.行政许可.getKey().equals(creditTheme)) {
			return new String[] { TableEnmu.行政许可.getValue(), "PZRQ" };
		} else if (TableEnmu.行政处罚信息.getKey().equals(creditTheme)) {
			return new String[] { TableEnmu.行政处罚信息.getValue(), "CFJDRQ" };
		} else if (TableEnmu.表彰荣誉.getKey().equals(creditTheme)) {
			return new String[] { TableEnmu.表彰荣誉.getValue(), "RDRQ" };
		} else if (TableEnmu.欠税信息.getKey().equals(creditTheme)) {
			return new String[] { TableEnmu.欠税信息.getValue(), "QSJZRQ" };
		} else if (TableEnmu.欠缴费信息.getKey().equals(creditTheme)) {
			return new String[] { TableEnmu.欠缴费信息.getValue(), "RDRQ" };
		} else if (TableEnmu.参保欠缴信息.getKey().equals(creditTheme)) {
			return new String[] { TableEnmu.参保欠缴信息.getValue(), "RDRQ" };
		}
		return null;
	}

	/**
	 * 数据中最早的 happendate，格式 yyyy-MM-dd HH:mm:ss，无数据时为空串
	 */
	@Override
	public String getEarliestDate(String allDataSql) {
		// No parameters are bound here, so the SQL passed in must contain no named parameters;
		// getAllDataSql with hasTime false meets this. min over zero rows is null, and MapUtils
		// then falls back to the empty string.
		Map<String, Object> map = uniqueBySql("select to_char(min(bb.happendate), " + DATE_FORMAT
				+ ") as earliest from (" + allDataSql + ") bb", null);
		return MapUtils.getString(map, "EARLIEST", "");
	}

	/**
	 * 月度趋势外层：从起始月到结束月（无结束时间时到本月）的每个月各一行，无数据的月份为 0。
	 * 月份取本语句绑定的时间区间（getTimeIntevalSql 的 STARTDATE、ENDDATE）；图表与表格（hasTime）用同一月份序列，
	 * 表格另按所选列排序。月份序列与统计结果以 union all 合并后按月汇总，统计只执行一次。
	 */
	@Override
	public String getTrendSqlBegin(MultipleCriteria multipleCriteria, boolean hasTime) {
		String start = "to_date(substr(:STARTDATE, 1, 7), 'yyyy-MM')";
		// A null ENDDATE falls back to the current date, formatted and cut to its month. STARTDATE
		// has no fallback, so it must be bound.
		String end = "to_date(substr(nvl(:ENDDATE, to_char(current_date, " + DATE_FORMAT + ")), 1, 7), 'yyyy-MM')";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from (select tr.category, sum(tr.total) as total from (select ml.category, 0 as total from (");
		sql.append("select to_char(add_months(").append(start).append(", rownum - 1), 'yyyy-MM') as category from dual ");
		// months_between of two first-of-month dates is a whole number, and the + 1 makes both end
		// months inclusive. For example, a start and an end two months apart give three month
		// rows.
		sql.append("connect by rownum <= months_between(").append(end).append(", ").append(start).append(") + 1 ");
		// The caller's query appended after this must output columns named category and total,
		// with category as yyyy-MM text so that it merges with the generated month rows.
		sql.append(") ml union all select category, total from (");
		return sql.toString();
	}

	@Override
	public String getTrendSqlEnd() {
		// Closes the three parentheses that getTrendSqlBegin leaves open, so the two must be used
		// as a pair around exactly one caller query. Sorting yyyy-MM text puts the months in time
		// order.
		return ")) tr group by tr.category order by tr.category) ";
	}

	/**
	 * 表格明细外层：每个行业（或区域）一行，nameColumn 为名称列，codeColumn 不为空时另取为 category_code；
	 * 数据列为本期 BQ、上期 SQ、去年同期 TQ 与区间合计 TOTAL（见 getTableSqlBetween）
	 */
	@Override
	public String getTableSqlBegin(String nameColumn, String codeColumn) {
		// The opening select * from ( and the alias ttt are completed by the caller. The text that
		// follows must define ttt with bq, sq, tq and total columns and close the parenthesis. nvl
		// shows a category with no statistics as zeros.
		StringBuilder sql = new StringBuilder("select * from (select distinct ");
		sql.append(nameColumn).append(" as category, ");
		if (StringUtils.isNotEmpty(codeColumn)) {
			sql.append(codeColumn).append(" as category_code, ");
		}
		sql.append("nvl(ttt.bq, 0) as bq, nvl(ttt.sq, 0) as sq, nvl(ttt.tq, 0) as tq, nvl(ttt.total, 0) as total ");
		return sql.toString();
	}

	/**
	 * 表格明细的分期统计列：本期为结束时间（为空时取当前时间）所在月至结束时间，上期为其上一个月，去年同期为本期前推 12 个月。
	 * 统计完成后条件的起止时间置为去年同期，调用方随后自行恢复。
	 */
	@Override
	public void getTableSqlBetween(MultipleCriteria multipleCriteria, StringBuffer sql,
			HashMap<String, Object> valueMap, String endDate) {
		String pattern = ReportDateUtil.DATE_TIME_PATTERN;
		// An empty endDate means now; a non-empty one must match ReportDateUtil.DATE_TIME_PATTERN
		// or parsing fails.
		Date end = StringUtils.isNotEmpty(endDate) ? DateUtils.parseDate(endDate, pattern) : new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(end);
		// Resets the calendar to the first second of the end date's month, which becomes the start
		// of the current period.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		String bqStart = DateUtils.format(calendar.getTime(), pattern);
		String bqEnd = DateUtils.format(end, pattern);
		// One second earlier is the last second of the previous month, which ends the previous
		// period. For example, an end on the 15th gives BQ from the 1st to the 15th and SQ as the
		// whole previous month.
		calendar.add(Calendar.SECOND, -1);
		String sqEnd = DateUtils.format(calendar.getTime(), pattern);
		String sqStart = ReportDateUtil.getAddMonthStr(bqStart, -1);
		String tqStart = ReportDateUtil.getAddMonthStr(bqStart, -12);
		String tqEnd = ReportDateUtil.getAddMonthStr(bqEnd, -12);
		String[][] periods = { { "BQ", bqStart, bqEnd }, { "SQ", sqStart, sqEnd }, { "TQ", tqStart, tqEnd } };
		for (String[] period : periods) {
			// Each period becomes a conditional count column that ends with a comma, so the caller
			// must append at least one more select item. The bind names carry the period prefix,
			// for example BQ_START and BQ_END.
			sql.append("sum(case when bb.happendate >= to_date(:").append(period[0]).append("_START, ")
					.append(DATE_FORMAT).append(") and bb.happendate <= to_date(:").append(period[0])
					.append("_END, ").append(DATE_FORMAT).append(") then 1 else 0 end) as ").append(period[0])
					.append(", ");
			valueMap.put(period[0] + "_START", period[1]);
			valueMap.put(period[0] + "_END", period[2]);
		}
		// Any STARTDATE or ENDDATE bound from this criteria after this call takes these
		// year-earlier bounds, so call order matters.
		multipleCriteria.setStartDate(tqStart);
		multipleCriteria.setEndDate(tqEnd);
	}
}
