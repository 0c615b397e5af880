/*
 * Builds Oracle SQL over YW_L_DSJSGG and YW_L_JGSLBGDJ and runs it through the inherited
 * BaseDaoImpl countBySql and findBySql. queryExecutivesList nests three layers. getAllSql picks
 * the source rows by executive type and derives sex and age columns. getConditionSql wraps that as
 * alias bb, joins the industry and dictionary tables and appends filters. The outer query then
 * groups by the first two characters of zjhm. The filter helpers all write into one shared
 * StringBuffer and one shared parameter map, so each placeholder name must match its map key.
 */
package com.telvorix.center.creditMap.dao.impl;

import com.telvorix.center.creditMap.dao.ExecutivesSourceDao;
import com.telvorix.center.creditMap.vo.ExecutivesCriteria;
import com.wa.framework.dao.BaseDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class ExecutivesSourceDaoImpl extends BaseDaoImpl implements ExecutivesSourceDao{

	@Override
	public long getTotalExecutivesNum() {
		String querySql = "select count(zjhm) from(select zjhm from YW_L_DSJSGG y "
				+ "union all select /*+INDEX(a PK_YW_L_JGSLBGDJ)*/FDDBRZJHM as zjhm from YW_L_JGSLBGDJ a)";
		long count = super.countBySql(querySql);
		return count;
	}

	@Override
	public List<Map<String, Object>> queryExecutivesList(ExecutivesCriteria criteria) {
		StringBuffer sql = new StringBuffer();
		HashMap<String, Object> param = new HashMap<>();
		//统计结果表
		sql.append("select * from (select distinct ttt.dict_value as category, ");
		sql.append("case when total is null then 0 else total end as total, case when rating_num is null then 0 else rating_num end as rating_num from ( ");
		// Oracle treats a substr start of 0 as 1, so substr(bb.zjhm, 0, 2) is the first two
		// characters, and these prefixes are the groups.
		sql.append("select distinct substr(bb.zjhm, 0, 2) as category,dict_value, count(substr(bb.zjhm, 0, 2)) as total, ");
		// ratio_to_report over the whole result gives each group's count as a share of all counted
		// rows; times 100 and rounded to 2 places, groups of 30 and 70 rows yield 30 and 70.
		sql.append("round(100*ratio_to_report(count(substr(bb.zjhm, 0, 2))) OVER (),2) as rating_num from ");
		
		//拼接子查询：管理人员表
		getConditionSql(criteria, sql, param, getAllSql(criteria));
		
		// Closes the grouping on prefix and dictionary value, then sorts the groups by row count,
		// largest first.
		sql.append(" group by substr(bb.zjhm, 0, 2),dict_value) ttt  ) ggg order by ggg.total desc ");
		List<Map<String, Object>> resMap = super.findBySql(sql.toString(), param);
		return resMap;
	}

	/**
	 * Returns the innermost row source as SQL text and binds nothing. Type "0" reads YW_L_JGSLBGDJ
	 * alone. Any other value, null included, reads YW_L_DSJSGG joined to YW_L_JGSLBGDJ, which adds
	 * the zwlx column that getPostSql needs.
	 */
	private String getAllSql(ExecutivesCriteria criteria){
		StringBuffer sql = new StringBuffer();
		//获取企业高管群体 YW_L_JGSLBGDJ 
		if("0".equals(criteria.getExecutiveType())){
			sql.append("select  y.zjhm, y.zczj, y.fzrq, y.sshydm, ");
		}else{
			//获取董事监事高管 YW_L_DSJSGG
			sql.append("select  /*+INDEX(i SYS_C0016565)*//*+INDEX(a PK_YW_L_JGSLBGDJ)*/y.zjhm, y.zwlx, y.jgdj_id, a.zczj, a.fzrq, a.sshydm, ");
		}
		
		// sex is 1 when the 17th character of zjhm is an even digit and 0 otherwise; the length
		// and x/X filters in the subquery keep MOD from seeing a letter.
		sql.append("case when MOD(substr(y.zjhm, 17, 1),2) = 0 then ").append("1");
		sql.append(" else ").append("0").append(" end as sex, ");
		// age copies the 9th character when it is 5 to 9 and is 99 for any other character, so age
		// filter values only match among 5, 6, 7, 8, 9 and 99.
		sql.append("case when substr(y.zjhm, 9, 1) = '5' then ").append("5");
		sql.append(" when substr(y.zjhm, 9, 1) = '6' then ").append("6");
		sql.append(" when substr(y.zjhm, 9, 1) = '7' then ").append("7");
		sql.append(" when substr(y.zjhm, 9, 1) = '8' then ").append("8");
		sql.append(" when substr(y.zjhm, 9, 1) = '9' then ").append("9");
		sql.append(" else 99 end as age from ( ");
		
		//法定代表人高管公司
		if("0".equals(criteria.getExecutiveType())){
			
			// Renames FDDBRZJHM to zjhm so both branches expose the same column to the outer
			// expressions.
			sql.append("select /*+INDEX(a PK_YW_L_JGSLBGDJ)*/a.zczj, a.fzrq, a.sshydm, a.FDDBRZJHM as zjhm  from YW_L_JGSLBGDJ a   ");
			// Only this branch also drops numbers that start with '0'.
			sql.append("where length(FDDBRZJHM) = 18 and substr(FDDBRZJHM, 1, 1)<>'0' and "
					+ "  substr(FDDBRZJHM, 17, 1) not in('x','X')) y ");
		}else{
			//董事监事高管公司
			//获取董事监事高管 YW_L_DSJSGG)yls 关联 企业高管群体 YW_L_JGSLBGDJ获取公司信息
			sql.append("select  distinct zjhm as zjhm,yls.jgdj_id,yls.zwlx from (select y.id,");
			// Keeps 18-character numbers with no x/X at position 17, so the MOD above only sees
			// digits. DISTINCT keeps one row per number, company and position type.
			sql.append("y.jgdj_id,y.zjhm,y.zwlx from YW_L_DSJSGG y where length(y.zjhm) = 18 and substr(y.zjhm, 17, 1) not in('x','X')) yls) y ");
			// The left join keeps rows whose jgdj_id has no match; their zczj, fzrq and sshydm are
			// then null, so any scale, year or industry filter drops them.
			sql.append("left join YW_L_JGSLBGDJ a on a.id = y.jgdj_id ");
		}
		
		return sql.toString();
	}
	
	
	/**
	 * Wraps the row source as bb and appends the where clause; the caller must append the group by
	 * after this returns.
	 */
	private void getConditionSql(ExecutivesCriteria criteria, StringBuffer sql,
			HashMap<String, Object> param, String allDataSql){
		
		sql.append("(").append(allDataSql).append(")bb ");
		// The left join keeps rows with no industry mapping; they only drop out when an industry
		// filter tests i.gb_code.
		sql.append("left join INDUSTRY_CODE_RELATION i on i.industry_code = substr(bb.sshydm, 0, 2) ");
		// The inner join keeps only rows whose two-character prefix has a 'gaoguan_' dictionary
		// entry, which also supplies each group's dict_value label.
		sql.append("inner join  sys_dictionary d on d.dict_key = 'gaoguan_'||substr(bb.zjhm, 0, 2) ");
		// 1=1 lets every later filter begin with ' and ', whether or not an earlier one was added.
		sql.append("where 1=1 ");
		
		//职位类型
		if("1".equals(criteria.getExecutiveType())){
			// bb.zwlx exists only in the non-"0" branch of getAllSql; types other than "0" and "1"
			// read that branch but skip this filter.
			getPostSql(criteria, sql, param);
		}
		
		//性别筛选
		getSexSql(criteria, sql, param);
		
		//年龄筛选
		getAgeSql(criteria, sql, param);
		
		//所属行业
		getIndustryTypeSql(criteria, sql, param);
	    
		//注册规模
		getMultiSql("ZHUCE", criteria.getRegisteredScale(), sql);
		
		//主题年限
		getMultiSql("NF", criteria.getTopicYear(), sql);
	
	}

	/**
	 * post "0" keeps rows that have a zwlx, "1" keeps rows without one, and any other or empty
	 * value adds nothing.
	 */
	private void getPostSql(ExecutivesCriteria criteria, StringBuffer sql, HashMap<String, Object> param) {
		//职位类型
		if (StringUtils.isNotEmpty(criteria.getPost())) {
			if ("0".equals(criteria.getPost())) {
				sql.append(" and bb.zwlx is not null ");
			} else if ("1".equals(criteria.getPost())) {
				sql.append(" and bb.zwlx is null ");
			}
		}
	}

	private void getSexSql(ExecutivesCriteria criteria, StringBuffer sql, HashMap<String, Object> param) {
		if(StringUtils.isNotEmpty(criteria.getSex())){
			String sex = criteria.getSex();
			// A value such as "1,0" binds the list [1, 0] to :SEX; an empty or null value leaves
			// out both the condition and the parameter.
			String[] sexs = sex.split(",");
			sql.append(" and bb.sex in (:SEX)");
			param.put("SEX", Arrays.asList(sexs));
		}
	}

	private void getAgeSql(ExecutivesCriteria criteria, StringBuffer sql, HashMap<String, Object> param) {
		if (StringUtils.isNotEmpty(criteria.getAge())) {
			String age = criteria.getAge();
			// Same scheme as sex: "5,99" binds [5, 99] to :AGE against the derived age column.
			String[] ages = age.split(",");
			sql.append(" and bb.age in (:AGE)");
			param.put("AGE", Arrays.asList(ages));
		}
	}

	private void getIndustryTypeSql(ExecutivesCriteria criteria, StringBuffer sql, HashMap<String, Object> param) {
		if(StringUtils.isNotEmpty(criteria.getIndustryType())){
			String industryType = criteria.getIndustryType();
			String[] industryTypes = industryType.split(",");
			// Tests the gb_code of the INDUSTRY_CODE_RELATION row matched by the first two
			// characters of bb.sshydm.
			sql.append(" and i.gb_code in (:GB_CODE)");
			param.put("GB_CODE", Arrays.asList(industryTypes));
		}
	}
	
	
	/**
	 * 功能:多选查询
	 * @param queryStr 查询条件标识
	 * @param queryValue 查询条件值
	 * @param sql
	 */
	private void getMultiSql(String queryStr,String queryValue,StringBuffer sql){
		// Appends one range per comma-separated code, with fixed bounds and no bind parameters;
		// queryStr "ZHUCE" picks the scale builder and any other value picks the year builder.
		if(StringUtils.isNotEmpty(queryValue)){
			sql.append(" and ");
			String[] scales = queryValue.split(",");
			int scaleSize = scales.length;
			if(scaleSize == 1){
				if("ZHUCE".equals(queryStr)){
					getRegistrationScaleSql(sql, scales[0]);
				}else {
					getTopicYearSql(sql, scales[0]);
				}
				
			}else {
				// Several codes are ORed inside one pair of parentheses so they stay a single term
				// among the ANDed filters; "ZHUCEA,ZHUCEB" gives and ( ( bb.zczj < 10 ) or (
				// bb.zczj between 10 and 100 ) ).
				sql.append(" ( ");
				for (int i = 0; i < scaleSize; i++) {
					sql.append(" ( ");
					if("ZHUCE".equals(queryStr)){
						getRegistrationScaleSql(sql, scales[i]);
					}else {
						getTopicYearSql(sql, scales[i]);
					}
					if (i < scaleSize - 1) {
						sql.append(" ) or ");
					} else {
						sql.append(" )");
					}
				}
				sql.append(" ) ");
			}
		}
	}
	
	/**
	 * 功能：拼接注册规模SQL
	 * @param sql
	 * @param scale
	 */
	private void getRegistrationScaleSql(StringBuffer sql,String scale){
		// Any code other than ZHUCEA to ZHUCEE, an unknown one included, falls to the last branch
		// and yields bb.zczj >= 5000.
		if("ZHUCEA".equals(scale)){
			sql.append(" bb.zczj < ");
			sql.append(10);
		}else if ("ZHUCEB".equals(scale)) {
			sql.append(" bb.zczj between ");
			sql.append(10);
			sql.append(" and ");
			sql.append(100);
		}else if ("ZHUCEC".equals(scale)) {
			sql.append(" bb.zczj between ");
			sql.append(100);
			sql.append(" and ");
			sql.append(500);
		}else if ("ZHUCED".equals(scale)) {
			sql.append(" bb.zczj between ");
			sql.append(500);
			sql.append(" and ");
			sql.append(1000);
		}else if ("ZHUCEE".equals(scale)) {
			sql.append(" bb.zczj between ");
			sql.append(1000);
			sql.append(" and ");
			sql.append(5000);
		}else {
			sql.append(" bb.zczj >= ");
			sql.append(5000);
		}
	}
	
	/**
	 * 功能：拼接主体年限SQL
	 * @param sql
	 * @param scale
	 */
	private void getTopicYearSql(StringBuffer sql,String scale){
		// Whole years since fzrq: months_between to sysdate, divided by 12 and truncated, so 29
		// months gives 2; codes other than NFA, NFB and NFC fall to >= 10.
		if("NFA".equals(scale)){
			sql.append(" trunc(months_between(sysdate,bb.fzrq)/12) < ");
			sql.append(1);
		}else if ("NFB".equals(scale)) {
			sql.append(" trunc(months_between(sysdate,bb.fzrq)/12) between ");
			sql.append(1);
			sql.append(" and ");
			sql.append(5);
		}else if ("NFC".equals(scale)) {
			sql.append(" trunc(months_between(sysdate,bb.fzrq)/12) between ");
			sql.append(5);
			sql.append(" and ");
			sql.append(10);
		}else {
			sql.append(" trunc(months_between(sysdate,bb.fzrq)/12) >= ");
			sql.append(10);
		}
	}
	
}
