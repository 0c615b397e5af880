/*
 * Builds Oracle SQL for the credit map and runs it through findBySql with named parameters.
 * queryEnterpriseList starts from registered enterprises that have coordinates. The six element
 * queries share getBeginSql and getAndSql: getBeginSql picks the element table by the criteria's
 * element type and keeps one matching row per enterprise, and getAndSql adds date, validity and
 * dimension conditions. queryListBySql then appends the industry joins, every optional filter in
 * the criteria and a row cap. Each filter helper appends SQL text and puts its values into the
 * same param map, which must be the map passed to findBySql.
 */
package com.telvorix.center.creditMap.dao.impl;

import com.telvorix.center.creditMap.dao.CreditMapDao;
import com.telvorix.center.creditMap.vo.MapCriteria;
import com.telvorix.common.enmu.TableEnmu;
import com.wa.framework.common.PropertyConfigurer;
import com.wa.framework.dao.BaseDaoImpl;
import com.wa.framework.utils.EscapeChar;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class CreditMapDaoImpl extends BaseDaoImpl implements CreditMapDao {
	/**
	 * 查询企业列表
	 */
	@Override
	public List<Map<String,Object>> queryEnterpriseList(MapCriteria mapCriteria) {
		StringBuffer enterpriseSql = new StringBuffer();
		// Only rows with has_lng_lat = 1 are kept; the outer alias a is what queryListBySql's
		// joins and filters refer to, and i.qb_code comes from the INDUSTRY_CODE_RELATION join it
		// appends.
		enterpriseSql.append("select a.*,i.qb_code from (select aa.id, aa.jgqc, aa.fddbrxm, aa.jyfw, aa.zczj, aa.fzrq, aa.sshymc, ");
		enterpriseSql.append("aa.qylxdm, aa.qylxmc, aa.sshydm, aa.zl, aa.jgdz, aa.latitude, aa.longitude ");
		enterpriseSql.append("from YW_L_JGSLBGDJ aa where aa.has_lng_lat = 1)a ");
		HashMap<String, Object> param = new HashMap<String,Object>();
		// No element conditions apply here, so andSql is empty and param starts empty; only the
		// shared filters in queryListBySql can fill it.
		List<Map<String, Object>> retMap = queryListBySql(mapCriteria, enterpriseSql.toString(), "", param);
		return retMap;
	}
	/**
	 * 查询行政许可信息
	 */
	@Override
	public List<Map<String,Object>> queryLicenseList(MapCriteria mapCriteria) {
		HashMap<String, Object> param = new HashMap<String,Object>();
		// All six element queries build the same statement, and which table is read depends only
		// on the criteria's element type; the getAndSql text passed here is applied a second time
		// to the outer query, where alias y is the numbered element subquery.
		List<Map<String, Object>> retMap = queryListBySql(mapCriteria, getBeginSql(mapCriteria), getAndSql(mapCriteria, param), param);
		return retMap;
	}
	/**
	 * 查询行政处罚信息
	 */
	@Override
	public List<Map<String,Object>> queryPunishmentList(MapCriteria mapCriteria) {
		HashMap<String, Object> param = new HashMap<String,Object>();
		List<Map<String, Object>> retMap = queryListBySql(mapCriteria, getBeginSql(mapCriteria), getAndSql(mapCriteria, param), param);
		return retMap;
	}
	/**
	 * 查询表彰荣誉
	 */
	@Override
	public List<Map<String,Object>> queryHonourList(MapCriteria mapCriteria) {
		HashMap<String, Object> param = new HashMap<String,Object>();
		List<Map<String, Object>> retMap = queryListBySql(mapCriteria, getBeginSql(mapCriteria), getAndSql(mapCriteria, param), param);
		return retMap;
	}
	/**
	 * 查询欠税信息
	 */
	@Override
	public List<Map<String,Object>> queryTaxesList(MapCriteria mapCriteria) {
		HashMap<String, Object> param = new HashMap<String,Object>();
		List<Map<String, Object>> retMap = queryListBySql(mapCriteria, getBeginSql(mapCriteria), getAndSql(mapCriteria, param), param);
		return retMap;
	}
	/**
	 * 查询欠缴费信息
	 */
	@Override
	public List<Map<String,Object>> queryArrearsList(MapCriteria mapCriteria) {
		HashMap<String, Object> param = new HashMap<String,Object>();
		List<Map<String, Object>> retMap = queryListBySql(mapCriteria, getBeginSql(mapCriteria), getAndSql(mapCriteria, param), param);
		return retMap;
	}
	/**
	 * 查询参保欠缴信息
	 */
	@Override
	public List<Map<String,Object>> queryInsuranceUnpaidList(MapCriteria mapCriteria) {
		HashMap<String, Object> param = new HashMap<String,Object>();
		List<Map<String, Object>> retMap = queryListBySql(mapCriteria, getBeginSql(mapCriteria), getAndSql(mapCriteria, param), param);
		return retMap;
	}
	/**
	 * 拼装要素前字符
	 * @param mapCriteria
	 * @return
	 */
	private String getBeginSql(MapCriteria mapCriteria) {
		StringBuffer sql = new StringBuffer();
		sql.append("select a.id, a.jgqc, a.fddbrxm, a.jyfw, a.zczj, a.fzrq, a.sshymc, ");
		// customdimension comes from the element subquery, where it is a department id or a
		// dictionary key depending on the element type.
		sql.append("a.qylxdm, a.qylxmc, a.sshydm, a.zl, a.jgdz, a.latitude, a.longitude, i.qb_code, customdimension from ");
		// row_number per jgdj_id with m=1 keeps one element row per enterprise, so each enterprise
		// appears once. The conditions of getAndSql are applied before the numbering (their values
		// are bound from the param that the caller's getAndSql fills), so the row kept is one that
		// matches them; among those, ordering by a constant leaves the choice to the database.
		sql.append("(select * from (select y.*,row_number() over(partition by jgdj_id order by 1) m from ");
		// Each branch selects the columns that getAndSql names for the same type, for example
		// XKSXQ, XKJZQ and PZRQ for licences, because those conditions run against this subquery's
		// alias y.
		if (TableEnmu.行政许可.getKey().equals(mapCriteria.getElementType())) {
			sql.append("(select y.id,y.jgdj_id,dd.sys_department_id as customdimension, y.XKSXQ, y.XKJZQ, y.PZRQ from ");
			sql.append(TableEnmu.行政许可.getValue()).append(" y ");
			// customdimension is the id of the department whose name equals the record's bmmc; the
			// left join keeps records with no matching department, with customdimension null.
			sql.append("left join sys_department dd on dd.department_name = y.bmmc) ");
		} else if (TableEnmu.行政处罚信息.getKey().equals(mapCriteria.getElementType())) {
			sql.append("(select y.id,y.jgdj_id,dd.sys_department_id as customdimension,y.SYYXQ, y.CFJDRQ from ");
			sql.append(TableEnmu.行政处罚信息.getValue()).append(" y ");
			sql.append("left join sys_department dd on dd.department_name = y.bmmc) ");
		} else if (TableEnmu.表彰荣誉.getKey().equals(mapCriteria.getElementType())) {
			sql.append("(select y.id,y.jgdj_id,dd.sys_department_id as customdimension, y.RDRQ from ");
			sql.append(TableEnmu.表彰荣誉.getValue()).append(" y ");
			sql.append("left join sys_department dd on dd.department_name = y.bmmc) ");
		} else if (TableEnmu.欠税信息.getKey().equals(mapCriteria.getElementType())) {
			sql.append("(select y.id,y.jgdj_id,y.qsszmc,dd.dict_key as customdimension, y.QSJZRQ from ");
			sql.append(TableEnmu.欠税信息.getValue()).append(" y ");
			// The dictionary is narrowed to group qianshuiType before the join, so the tax item
			// name is mapped only to that group's keys.
			sql.append("left join (select d.dict_key dict_key, d.dict_value dict_value from sys_dictionary d ");
			sql.append("left join sys_dictionary_group g on d.group_id = g.id where g.group_key = 'qianshuiType') dd ");
			sql.append("on dd.dict_value = y.QSSZMC) ");
		}else if (TableEnmu.欠缴费信息.getKey().equals(mapCriteria.getElementType())) {
			sql.append("(select y.id,y.jgdj_id,y.QJLXMC,dd.dict_key as customdimension, y.RDRQ from ");
			sql.append(TableEnmu.欠缴费信息.getValue()).append(" y ");
			sql.append("left join (select d.dict_key dict_key, d.dict_value dict_value from sys_dictionary d ");
			sql.append("left join sys_dictionary_group g on d.group_id = g.id where g.group_key = 'qianjiaoType') dd ");
			sql.append("on dd.dict_value = y.QJLXMC) ");
		}else if (TableEnmu.参保欠缴信息.getKey().equals(mapCriteria.getElementType())) {
			sql.append("(select y.id,y.jgdj_id,y.lb,dd.dict_key as customdimension, y.RDRQ from ");
			sql.append(TableEnmu.参保欠缴信息.getValue()).append(" y ");
			sql.append("left join (select d.dict_key dict_key, d.dict_value dict_value from sys_dictionary d ");
			sql.append("left join sys_dictionary_group g on d.group_id = g.id where g.group_key = 'canbaoType') dd ");
			sql.append("on dd.dict_value = y.lb) ");
		}
		// The left join to YW_L_JGSLBGDJ after numbering means an element row whose enterprise is
		// absent still yields a row, with null enterprise columns.
		sql.append(" y where 1=1 ").append(getAndSql(mapCriteria, new HashMap<String, Object>())).append(") where m=1) y ");
		sql.append(" left join YW_L_JGSLBGDJ a on a.id = y.jgdj_id ");
		return sql.toString();
	}
	
	/**
	 * 拼装要素后字符
	 * @param mapCriteria
	 * @param param
	 * @return
	 */
	private String getAndSql(MapCriteria mapCriteria, HashMap<String, Object> param) {
		StringBuffer andSql = new StringBuffer();
		String dateField = "";
		if (TableEnmu.行政许可.getKey().equals(mapCriteria.getElementType())) {
			// A licence counts only while today lies between its start XKSXQ and end XKJZQ; the
			// to_char/to_date round trip drops the time of day from sysdate.
			andSql.append("and y.XKSXQ <= to_date(to_char(sysdate,'yyyy-mm-dd'),'yyyy-mm-dd') ");
			andSql.append("and y.XKJZQ >= to_date(to_char(sysdate,'yyyy-mm-dd'),'yyyy-mm-dd') ");
			//拼装时间条件语句需要用到
			dateField = "PZRQ";
		}else if (TableEnmu.行政处罚信息.getKey().equals(mapCriteria.getElementType())) {
			// Penalties and taxes get no fixed condition, only the optional date range on their
			// own date column.
			dateField = "CFJDRQ";
		}else if (TableEnmu.欠税信息.getKey().equals(mapCriteria.getElementType())) {
			dateField = "QSJZRQ";
		}else if (TableEnmu.表彰荣誉.getKey().equals(mapCriteria.getElementType())) {
			// Honours dated after today are excluded; the same rule is added for arrears and
			// insurance arrears below.
			andSql.append("and y.RDRQ <= to_date(to_char(sysdate,'yyyy-mm-dd'),'yyyy-mm-dd') ");
			dateField = "RDRQ";
		}else if (TableEnmu.欠缴费信息.getKey().equals(mapCriteria.getElementType())) {
			andSql.append("and y.RDRQ <= to_date(to_char(sysdate,'yyyy-mm-dd'),'yyyy-mm-dd') ");
			dateField = "RDRQ";
		}else if (TableEnmu.参保欠缴信息.getKey().equals(mapCriteria.getElementType())) {
			andSql.append("and y.RDRQ <= to_date(to_char(sysdate,'yyyy-mm-dd'),'yyyy-mm-dd') ");
			dateField = "RDRQ";
		}
		// The range includes both ends and either end may be given alone, as text in the form
		// yyyy-MM-dd hh24:mi:ss; giving only a start adds just the >= condition.
		if (StringUtils.isNotEmpty(mapCriteria.getStartDate())) {
			andSql.append(" and y.").append(dateField).append(" >= to_date(:START_DATE,'yyyy-MM-dd hh24:mi:ss') ");
			param.put("START_DATE", mapCriteria.getStartDate());
		}
		if (StringUtils.isNotEmpty(mapCriteria.getEndDate())) {
			andSql.append(" and y.").append(dateField).append(" <= to_date(:END_DATE,'yyyy-MM-dd hh24:mi:ss') ");
			param.put("END_DATE", mapCriteria.getEndDate());
		}
		//按自定义维度筛选
		if (StringUtils.isNotEmpty(mapCriteria.getCustomDimension())) {
			String customDimension = mapCriteria.getCustomDimension();
			// "a,b" splits into the two values a and b, passed as one list under CUSTOMDIMENSION
			// for the IN placeholder.
			String[] customDimensions = customDimension.split(",");
			andSql.append(" and customdimension in (:CUSTOMDIMENSION)");
			param.put("CUSTOMDIMENSION", Arrays.asList(customDimensions));
		}
		return andSql.toString();
	}
	
	/**
	 * 根据sql查询列表
	 * @param mapCriteria
	 * @param subSql
	 * @param andSql
	 * @param param
	 * @return
	 */
	private List<Map<String, Object>> queryListBySql(MapCriteria mapCriteria, 
			String subSql, String andSql, HashMap<String, Object> param){
		StringBuffer sql = new StringBuffer();
		sql.append(subSql);
		// Oracle treats a substr start of 0 as 1, so the relation is matched on the first two
		// characters of the industry code, for example "1234" joins on "12".
		sql.append("left join INDUSTRY_CODE_RELATION i on i.industry_code = substr(a.sshydm, 0, 2) ");
		sql.append("left join INDUSTRY_CODE_TYPE ct on ct.INDUSTRY_CODE = a.qylxdm ");
		sql.append("where 1=1 ");
		if (StringUtils.isNotEmpty(andSql)) {
			sql.append(andSql);
		}
		//查询范围
		if (StringUtils.isNotEmpty(mapCriteria.getMapBoundary())) {
			// Expects "lng,lat;lng,lat". corners[0] and corners[2] bound longitude, and corners[1] and
			// corners[3] bound latitude. For example, "120.1,31.1;120.9,31.5" keeps longitude
			// 120.1–120.9 and latitude 31.1–31.5.
			String[] corners = getBoundaryCorners(mapCriteria.getMapBoundary());
			// A non-numeric corner becomes null, and a comparison with null is never true, so such
			// a boundary returns no rows.
			sql.append(" and a.longitude >= " + toNumberLiteral(corners[0]) + " and a.longitude <= " + toNumberLiteral(corners[2]));
			sql.append(" and a.latitude >= " + toNumberLiteral(corners[1]) + " and a.latitude <= " + toNumberLiteral(corners[3]));
		}
		//根据关键字查询
		getKeywordSql(mapCriteria,sql, param);
		//根据行业查询
		getIndustryTypeSql(mapCriteria,sql, param);
		//根据服务领域查询
		getDomainTypeSql(mapCriteria,sql, param);
		//根据注册规模查询
		getMultiSql("ZHUCE", mapCriteria.getRegisteredScale(), sql);
		//根据主题年查询
		getMultiSql("NF", mapCriteria.getTopicYear(), sql);
		//企业类型查询
		getEnterpriseTypeSql(mapCriteria,sql, param);
		// rownum <= limit returns at most limit rows, for example 100 with the default 100.
		sql.append(" and rownum <= ").append(this.getDisplayLimit());
		// Every helper above has put its values into param, which findBySql binds to the named
		// placeholders in the assembled text.
		List<Map<String, Object>> resMap = findBySql(sql.toString(),param);
		return resMap;
	}
	
	/**
	 * 坐标值为数字时原样返回，否则返回null，避免拼入任意sql
	 * @param value
	 * @return
	 */
	private String toNumberLiteral(String value) {
		// After trimming, accepts an optional minus sign, digits and an optional decimal part:
		// "120.5" passes, while "1e3", ".5" or a null value give the text null.
		if (value != null && value.trim().matches("-?\\d+(\\.\\d+)?")) {
			return value.trim();
		}
		return "null";
	}
	
	/**
	 * 获取配置的展示个数上限
	 * @return
	 */
	private int getDisplayLimit() {
		// The property holds the maximum number of map rows; when missing or empty the limit is
		// 100, and a non-numeric value makes Integer.parseInt throw NumberFormatException.
		String creditMapScale = PropertyConfigurer.getValue("credit.map.enterprise.scale");
		int limit;
		if (StringUtils.isNotEmpty(creditMapScale)) {
			limit = Integer.parseInt(creditMapScale);
		} else {
			limit = 100;
		}
		return limit;
	}
	
	/**
	 * 根据查询范围字符串获取西北角以及东南角的坐标数组
	 * @param mapBoundary
	 * @return
	 */
	private String[] getBoundaryCorners(String mapBoundary) {
		String[] corners = new String[4];
		// The boundary is split on ';' into two points and each point on ',' into longitude and
		// latitude; corners holds them in the order lng1, lat1, lng2, lat2.
		String[] polylines = mapBoundary.split(";");
		if (null == polylines || polylines.length < 1) {
			return corners;
		}
		String[] northWest = polylines[0].split(",");
		String[] southEast = polylines[1].split(",");
		if (null == northWest || northWest.length < 1) {
			return corners;
		}
		if (null == southEast || southEast.length < 1) {
			return corners;
		}
		corners[0] = northWest[0];
		corners[1] = northWest[1];
		corners[2] = southEast[0];
		corners[3] = southEast[1];
		return corners;
	}
	
	/**
	 * 根据关键字查询
	 * @param mapCriteria
	 * @param sql
	 * @param param
	 */
	private void getKeywordSql(MapCriteria mapCriteria, StringBuffer sql, HashMap<String, Object> param) {
		if (StringUtils.isNotEmpty(mapCriteria.getKeyWord())) {
			String keyword = EscapeChar.escape(mapCriteria.getKeyWord());
			// Both placeholders carry the escaped keyword wrapped in %, so a name or business
			// scope containing it anywhere matches; backslash is declared as the LIKE escape
			// character.
			sql.append(" and (a.jgqc like :JGQC escape '\\' or a.jyfw like :JYFW escape '\\')");
			param.put("JGQC", "%"+keyword+"%");
			param.put("JYFW", "%"+keyword+"%");
		}
	}
	
	/**
	 * 根据行业查询
	 * @param mapCriteria
	 * @param sql
	 * @param param
	 */
	private void getIndustryTypeSql(MapCriteria mapCriteria, StringBuffer sql, HashMap<String, Object> param) {
		if (StringUtils.isNotEmpty(mapCriteria.getIndustryType())) {
			String industryType = mapCriteria.getIndustryType();
			String[] industryTypes = industryType.split(",");
			// Industry codes are compared with gb_code of the INDUSTRY_CODE_RELATION row joined on
			// the two-character prefix.
			sql.append(" and i.gb_code in (:GB_CODE)");
			param.put("GB_CODE", Arrays.asList(industryTypes));
		}
	}
	/**
	 * 根据服务领域查询
	 * @param mapCriteria
	 * @param sql
	 * @param param
	 */
	private void getDomainTypeSql(MapCriteria mapCriteria, StringBuffer sql, HashMap<String, Object> param) {
		if (StringUtils.isNotEmpty(mapCriteria.getDomainType())) {
			String domainType = mapCriteria.getDomainType();
			String[] domainTypes = domainType.split(",");
			// Domain codes filter the same joined relation row, but on QB_CODE.
			sql.append(" and i.QB_CODE in (:QB_CODE)");
			param.put("QB_CODE", Arrays.asList(domainTypes));
		}
	}
	/**
	 * 根据企业类型查询
	 * @param mapCriteria
	 * @param sql
	 * @param param
	 */
	private void getEnterpriseTypeSql(MapCriteria mapCriteria, StringBuffer sql, HashMap<String, Object> param) {
		if (StringUtils.isNotEmpty(mapCriteria.getType())) {
			String enterpriseType = mapCriteria.getType();
			String[] enterpriseTypes = enterpriseType.split(",");
			// Enterprise types are checked against INDUSTRY_TYPE_CODE of the INDUSTRY_CODE_TYPE
			// row joined on qylxdm.
			sql.append(" and ct.INDUSTRY_TYPE_CODE in (:INDUSTRY_TYPE_CODE)");
			param.put("INDUSTRY_TYPE_CODE", Arrays.asList(enterpriseTypes));
		}
	}
	
	
	/**
	 * 根据多个复选框的值返回条件语句
	 * @param queryStr
	 * @param queryValue
	 * @param sql
	 */
	private void getMultiSql(String queryStr,String queryValue,StringBuffer sql) {
		//1. 以','分割，查询单个规模，传入字符串形式，判断是否存在','（存在则分割，不存在直接处理）；
		//2. 根据queryStr判断拼装地图查询参数
		if (StringUtils.isNotEmpty(queryValue)) {
			// Values map to fixed SQL fragments written into the text, so no param entry is added;
			// several values are ORed, each in its own parentheses, for example "ZHUCEA,ZHUCEB"
			// gives and ((a.zczj < 10) or (a.zczj between 10 and 100)).
			sql.append(" and ");//拼接逻辑运算符
			String[] scales = queryValue.split(","); //多个条件
			int scaleSize = scales.length; //获取条件总个数
			if (scaleSize == 1) {	//如果只有一个条件 则直接拼接
				if ("ZHUCE".equals(queryStr)) {
					getRegistrationScaleSql(sql,scales[0]);
				}else {
					getTopicYearSql(sql,scales[0]);
				}
			}else {
				sql.append(" ( ");	//多个条件则先拼接（
				for (int i = 0; i < scaleSize; i++) {
					sql.append(" ( ");	//每个条件先拼接（
					if ("ZHUCE".equals(queryStr)) {
						getRegistrationScaleSql(sql,scales[i]);
					}else {
						getTopicYearSql(sql,scales[i]);
					}
					if (i < scaleSize-1) {	//如果是最后一个条件，则拼接）否则拼接）or
						sql.append(" ) or ");
					}else {
						sql.append(" )");
					}
				}
				sql.append(" ) ");	//多个条件最后拼接）
			}
		}
	}
	/**
	 * 根据注册资本值查询，返回拼接规模语句
	 * @param sql
	 * @param scale
	 */
	private void getRegistrationScaleSql(StringBuffer sql, String scale) {
		// between includes both bounds; any value other than ZHUCEA to ZHUCEE, including an
		// unknown one, falls to the last branch, zczj >= 5000.
		if ("ZHUCEA".equals(scale)) {
			sql.append(" a.zczj <").append(" ");
			sql.append(10);
		}else if ("ZHUCEB".equals(scale)) {
			sql.append(" a.zczj between ");
			sql.append(10).append(" and ");
			sql.append(100);
		}else if ("ZHUCEC".equals(scale)) {
			sql.append(" a.zczj between ");
			sql.append(100).append(" and ");
			sql.append(500);
		}else if ("ZHUCED".equals(scale)) {
			sql.append(" a.zczj between ");
			sql.append(500).append(" and ");
			sql.append(1000);
		}else if ("ZHUCEE".equals(scale)) {
			sql.append(" a.zczj between ");
			sql.append(1000).append(" and ");
			sql.append(5000);
		}else {
			sql.append(" a.zczj >= ");
			sql.append(5000);
		}
	}
	/**
	 * 根据成立时间查询，返回拼接时间语句
	 * @param sql
	 * @param scale
	 */
	private void getTopicYearSql(StringBuffer sql, String scale) {
		// months_between divided by 12 and truncated gives whole years since fzrq, for example 30
		// months is 2.5 and truncates to 2, which falls in NFB; any value other than NFA, NFB or
		// NFC selects 10 years or more.
		if ("NFA".equals(scale)) {
			sql.append(" trunc(months_between(sysdate,a.fzrq)/12) <").append(" ");
			sql.append(1);
		}else if ("NFB".equals(scale)) {
			sql.append(" trunc(months_between(sysdate,a.fzrq)/12) between ");
			sql.append(1).append(" and ");
			sql.append(5);
		}else if ("NFC".equals(scale)) {
			sql.append(" trunc(months_between(sysdate,a.fzrq)/12) between ");
			sql.append(5).append(" and ");
			sql.append(10);
		}else {
			sql.append(" trunc(months_between(sysdate,a.fzrq)/12) >= ");
			sql.append(10);
		}
	}
	

}
