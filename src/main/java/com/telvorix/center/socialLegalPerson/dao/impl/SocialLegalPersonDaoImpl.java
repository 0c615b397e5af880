/*
 * Builds the SQL for the legal-person lookups and runs it through the inherited findBySql and
 * findBySqlWithPage, always with values bound as named parameters. The paged queries build a count
 * statement alongside the row query, and both carry the same conditions, so the total matches the
 * rows that are returned. The credit and change-history lookups take their table name, and for
 * credit the sort column, from the request. These names are spliced into the SQL text only after
 * they match SQL_IDENTIFIER; a blank or non-matching table name returns an empty page without
 * running any query.
 */
package com.telvorix.center.socialLegalPerson.dao.impl;

import com.telvorix.center.socialLegalPerson.dao.SocialLegalPersonDao;
import com.telvorix.common.enmu.CreditDataStatusEnum;
import com.telvorix.common.model.EnterpriseInfo;
import com.wa.framework.Page;
import com.wa.framework.Pageable;
import com.wa.framework.SimplePageable;
import com.wa.framework.dao.BaseDaoImpl;
import com.wa.framework.utils.EscapeChar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class SocialLegalPersonDaoImpl extends BaseDaoImpl implements SocialLegalPersonDao {

	// 拼入 SQL 的表名、列名只允许字母、数字和下划线
	private static final Pattern SQL_IDENTIFIER = Pattern.compile("^[A-Za-z0-9_]+$");

	@Override
	public Pageable<Map<String, Object>> getQueryList(Page page, String qymc, String zzjgdm, String gszch,
			String shxydm, String zcsjs, String zcsjz, String sshydm, String qylx, String qylxSelect) {
		// Starting with WHERE 1 = 1 lets each optional filter below simply append "AND ...",
		// whichever ones are present.
		String tableSql = " FROM YW_L_JGSLBGDJ WHERE 1 = 1 ";

		Map<String, Object> parameters = new HashMap<String, Object>();

		StringBuffer querySql = new StringBuffer();
		querySql.append(" SELECT                                                    ");
		querySql.append("     ID,                                                   ");
		querySql.append("     JGQC AS QYMC,                                         ");
		querySql.append("     GSZCH,                                                ");
		querySql.append("     ZZJGDM,                                               ");
		querySql.append("     TYSHXYDM AS SHXYDM,                                   ");
		querySql.append("     TO_CHAR( FZRQ, 'YYYY-MM-DD') ZCRQ,                    ");
		querySql.append("     FDDBRXM AS FDDBR,                                     ");
		querySql.append("     SSHYMC,                                               ");
		querySql.append("     SSHYDM,                                               ");
		querySql.append("     QYLXMC,                                               ");
		querySql.append("     ZCZJ                                                  ");
		querySql.append(tableSql);

		StringBuffer countSql = new StringBuffer();
		countSql.append("  SELECT COUNT(1) ");
		countSql.append(tableSql);

		// Conditions gathered here are appended to both the row query and the count query at the
		// end.
		StringBuffer commonSql = new StringBuffer();/* 筛选条件 */

		// 企业名称
		if (StringUtils.isNotBlank(qymc)) {
			// The input goes through EscapeChar.escape, and the escape clause makes backslash the
			// LIKE escape character, so the text is matched as a substring anywhere in the name.
			commonSql.append("AND JGQC LIKE '%' || :I_QYMC || '%' escape '\\' ");
			parameters.put("I_QYMC", EscapeChar.escape(qymc));
		}

		// 组织机构代码
		if (StringUtils.isNotBlank(zzjgdm)) {
			commonSql.append("AND ZZJGDM LIKE '%' || :I_ZZJGDM || '%' escape '\\' ");
			parameters.put("I_ZZJGDM", EscapeChar.escape(zzjgdm));
		}

		// 工商注册号
		if (StringUtils.isNotBlank(gszch)) {
			commonSql.append("AND GSZCH LIKE '%' || :I_GSZCH || '%' escape '\\' ");
			parameters.put("I_GSZCH", EscapeChar.escape(gszch));
		}

		// 统一社会信用代码
		if (StringUtils.isNotBlank(shxydm)) {
			// This condition goes straight into both statements instead of commonSql; it still
			// follows WHERE 1 = 1, so it is ANDed the same way.
			querySql.append("AND TYSHXYDM LIKE '%' || :I_SHXYDM || '%' escape '\\' ");
			countSql.append("AND TYSHXYDM LIKE '%' || :I_SHXYDM || '%' escape '\\' ");
			parameters.put("I_SHXYDM", EscapeChar.escape(shxydm));
		}

		// 注册时间（始）
		if (StringUtils.isNotBlank(zcsjs)) {
			// Dates are compared as YYYY-MM-DD strings, which sort in date order; "2020-03-05" >=
			// "2020-03-01" holds. The input must use that exact format to compare correctly.
			commonSql.append("AND TO_CHAR(FZRQ,'YYYY-MM-DD') >= :I_ZCSJS ");
			parameters.put("I_ZCSJS", zcsjs);
		}

		// 注册时间（终）
		if (StringUtils.isNotBlank(zcsjz)) {
			commonSql.append("AND TO_CHAR(FZRQ,'YYYY-MM-DD') <= :I_ZCSJZ ");
			parameters.put("I_ZCSJZ", zcsjz);
		}

		// 所属行业代码
		if (StringUtils.isNotBlank(sshydm)) {
			// 由于知识库 行业门类2位码需要转为国标2位码
			commonSql.append(
					" AND SUBSTR(sshydm, 0, 2) IN (SELECT INDUSTRY_CODE FROM INDUSTRY_CODE_RELATION WHERE GB_CODE = :sshydm) ");
			// Oracle's SUBSTR treats start 0 as 1, so the row's first two industry digits are
			// matched against every INDUSTRY_CODE that maps to the given GB_CODE.
			parameters.put("sshydm", sshydm);
		}

		// 分类
		if (StringUtils.isNotBlank(qylx)) {
			// A category is expanded to all type codes filed under it in DT_FR_FRLXFL. This can be
			// combined with the exact type filter below.
			commonSql.append("AND (QYLXDM IN (SELECT FRLX_CODE FROM DT_FR_FRLXFL WHERE FRFL = :I_FRFL))");
			parameters.put("I_FRFL", qylx);
		}

		// 类型
		if (StringUtils.isNotBlank(qylxSelect)) {
			commonSql.append("AND QYLXDM = :I_QYLXDM");
			parameters.put("I_QYLXDM", qylxSelect);
		}

		// The same condition text, bound to one parameter map, keeps the count consistent with the
		// rows.
		querySql.append(commonSql);
		countSql.append(commonSql);

		return findBySqlWithPage(querySql.toString(), countSql.toString(), page, parameters);
	}

	@Override
	public Map<String, Object> findLegalPersonInfo(String id) {
		String sql = "SELECT * FROM YW_L_JGSLBGDJ WHERE ID = :I_ID ";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("I_ID", id);
		return findBySql(sql, parameters).get(0);
	}

	/**
	 * 获取企业诚信信息
	 */
	@Override
	public Pageable<Map<String, Object>> getCreditInfo(EnterpriseInfo ei, Page page) {
		String qymc = ei.getJgqc();
		String zzjgdm = ei.getZzjgdm();
		String gszch = ei.getGszch();
		String tyshxydm = ei.getTyshxydm();
		String orderColName = ei.getOderColName();
		String orderType = ei.getOrderType();
		
		String tableName = ei.getTableKey();
		// The table name is concatenated into the SQL, so only letters, digits and underscore are
		// allowed; for example, "YW_L_ABC" passes, while anything with a space or quote returns an
		// empty page.
		if (StringUtils.isBlank(tableName) || !SQL_IDENTIFIER.matcher(tableName).matches()) {
			return new SimplePageable();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sb = new StringBuilder();
		sb.append(" SELECT * FROM ").append(tableName);
		sb.append(" WHERE ( ZZJGDM = :zzjgdm ");
		sb.append(" OR GSZCH = :gszch ");
		sb.append(" OR JGQC = :qymc ");
		sb.append(" OR TYSHXYDM = :tyshxydm ) ");
		
		// 排除已删除的记录
		sb.append(" AND STATUS != ").append(CreditDataStatusEnum.已删除.getKey()).append("  ");
		// The sort is added only when the column passes the identifier check and the direction is
		// ASC or DESC in any case; otherwise rows come back in the database's order.
		if (StringUtils.isNotBlank(orderColName) && StringUtils.isNotBlank(orderType)
				&& SQL_IDENTIFIER.matcher(orderColName).matches()
				&& (StringUtils.equalsIgnoreCase(orderType, "ASC") || StringUtils.equalsIgnoreCase(orderType, "DESC"))) {
		    sb.append(" ORDER BY ").append(orderColName).append(" ").append(orderType);
        }
		
		String querySql = sb.toString();
		// The count wraps the full query as a subquery, so it applies the same filters; the ORDER
		// BY inside does not change the total.
		String countSql = " SELECT COUNT(1) FROM (" + querySql + ") A ";
		// Blank inputs become empty strings, so all four named placeholders always have a bound
		// value even when the request left them out.
		if (StringUtils.isBlank(qymc))
			qymc = "";
		if (StringUtils.isBlank(zzjgdm))
			zzjgdm = "";
		if (StringUtils.isBlank(gszch))
			gszch = "";
		if (StringUtils.isBlank(tyshxydm))
			tyshxydm = "";
		
		params.put("qymc", qymc);
		params.put("zzjgdm", zzjgdm);
		params.put("gszch", gszch);
		params.put("tyshxydm", tyshxydm);
		
		return this.findBySqlWithPage(querySql, countSql, page, params);
	}

	@Override
	public List<Map<String, Object>> getLabelList() {
		// Grouping returns each category and display order pair once, and the rows come back
		// sorted by that display order for the filter labels.
		String sql = "SELECT FRFL, SHOW_ORDER FROM DT_FR_FRLXFL GROUP BY FRFL, SHOW_ORDER ORDER BY SHOW_ORDER ";
		return findBySql(sql);
	}

	@Override
	public List<Map<String, Object>> getQylxSelect() {
		// Returns every type row without ordering; the controller turns each row into a dropdown
		// option.
		String sql = "SELECT T.FRLX_CODE, T.FRLX_NAME FROM DT_FR_FRLXFL T ";
		return findBySql(sql);
	}

    @Override
    public Pageable<Map<String, Object>> getJgbgInfo(EnterpriseInfo ei, Page page) {
        String zzjgdm = ei.getZzjgdm();
        String gszch = ei.getGszch();
        String tyshxydm = ei.getTyshxydm();
        
        String tableName = ei.getTableKey();
        // The same identifier check as getCreditInfo applies, because this table name is also
        // concatenated into the SQL.
        if (StringUtils.isBlank(tableName) || !SQL_IDENTIFIER.matcher(tableName).matches()) {
            return new SimplePageable();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT * FROM ").append(tableName);
        // Unlike the credit query, this one matches on only three identifiers, leaving out the
        // full name, and has no status filter.
        sb.append(" WHERE ( ZZJGDM = :zzjgdm ");
        sb.append(" OR GSZCH = :gszch ");
        sb.append(" OR TYSHXYDM = :tyshxydm ) ");
        
        // The order is fixed, newest change first, with item and ID breaking ties, so the request
        // cannot choose a sort.
        sb.append(" ORDER BY BG_TIME DESC, BG_ITEM, ID");
        
        String querySql = sb.toString();
        String countSql = "SELECT COUNT(1) FROM (" + querySql + ") A";
        if (StringUtils.isBlank(zzjgdm))
            zzjgdm = "";
        if (StringUtils.isBlank(gszch))
            gszch = "";
        if (StringUtils.isBlank(tyshxydm))
            tyshxydm = "";
        
        params.put("zzjgdm", zzjgdm);
        params.put("gszch", gszch);
        params.put("tyshxydm", tyshxydm);
        
        return this.findBySqlWithPage(querySql, countSql, page, params);
    }

}
