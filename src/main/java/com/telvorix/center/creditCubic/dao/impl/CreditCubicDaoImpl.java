/*
 * Implements the lookups with named-parameter SQL run through the inherited findBySql, returning
 * rows as column maps. Most queries read YW_L_JGSLBGDJ; queryShareholderByName reads YW_L_GD;
 * queryBranchInfo also reads YW_L_FZJGBAXX. queryInfoByTable puts a caller-given table name into
 * the SQL. When their argument is empty, the id, shareholder and name filters are left out, so
 * those queries return every row.
 */
package com.telvorix.center.creditCubic.dao.impl;

import com.telvorix.center.creditCubic.dao.CreditCubicDao;
import com.telvorix.common.enmu.CreditDataStatusEnum;
import com.telvorix.common.model.EnterpriseInfo;
import com.wa.framework.dao.BaseDaoImpl;
import com.wa.framework.utils.EscapeChar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 信用图谱DaoImpl
 */
@Repository
public class CreditCubicDaoImpl extends BaseDaoImpl implements CreditCubicDao {

    /**
     * 模糊搜索企业
     */
    @Override
    public List<Map<String, Object>> queryEnterpriseByName(String keyword) {
        StringBuffer sql = new StringBuffer();
        HashMap<String, Object> param = new HashMap<>();
        sql.append("SELECT ID, JGQC, fddbrxm, tyshxydm, ");
        // NAME joins JGQC, fddbrxm and tyshxydm with " | ", for example "X Co | Li | 91..." as one
        // display string.
        sql.append(" JGQC || ' | ' || fddbrxm || ' | ' || tyshxydm NAME ");
        // The keyword matches JGQC as a substring. The escape clause lets the EscapeChar-escaped
        // value match % and _ literally; fddbrxm and tyshxydm need an exact match.
        sql.append("FROM YW_L_JGSLBGDJ A WHERE (A.JGQC LIKE '%' || :JGQC || '%' escape '\\' ");
        // rownum <= 5 caps the search at five rows.
        sql.append("OR A.fddbrxm = :FDDBRXM OR A.tyshxydm = :TYSHXYDM) and rownum <= 5 ");
        param.put("JGQC", EscapeChar.escape(keyword));
        // fddbrxm and tyshxydm get the raw keyword, because they are compared with = rather than
        // LIKE.
        param.put("FDDBRXM", keyword);
        param.put("TYSHXYDM", keyword);
        List<Map<String, Object>> resMap = findBySql(sql.toString(), param);
        return resMap;
    }

    @Override
    public List<Map<String, Object>> queryEnterpriseById(String id) {
        StringBuffer sql = new StringBuffer();
        HashMap<String, Object> param = new HashMap<>();
        sql.append("select * from YW_L_JGSLBGDJ a where 1=1 ");
        // An empty id adds no filter, so the query returns the whole table.
        if(StringUtils.isNotEmpty(id)){
            sql.append(" and a.id = :ID");
            param.put("ID", id);
        }
        List<Map<String, Object>> resMap = findBySql(sql.toString(), param);
        return resMap;
    }

    @Override
    public List<Map<String, Object>> queryInfoByTable(EnterpriseInfo info, String tableName) {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder sb = new StringBuilder();
        // The table name is concatenated, not bound, so callers must pass a fixed table name.
        sb.append(" SELECT * FROM ").append(tableName);
        //根据组织机构代码、机构全称、工商注册号、统一社会信用代码中的任意一种查询
        sb.append(" WHERE ( ZZJGDM = :ZZJGDM ");
        sb.append(" OR JGQC = :JGQC ");
        sb.append(" OR GSZCH = :GSZCH ");
        sb.append(" OR TYSHXYDM = :TYSHXYDM ) ");
        // Rows whose status equals the 已删除 key are excluded, whatever the identifier match.
        sb.append(" and status <> "+ CreditDataStatusEnum.已删除.getKey());
        String zzjgdm = info.getZzjgdm();
        String gszch = info.getGszch();
        String tyshxydm = info.getTyshxydm();
        String jgqc = info.getJgqc();
        // Blank identifier fields are bound as "" rather than null, so each of the four named
        // parameters always has a value.
        if(StringUtils.isBlank(zzjgdm)){
            zzjgdm = "";
        }
        if(StringUtils.isBlank(gszch)){
            gszch = "";
        }
        if(StringUtils.isBlank(tyshxydm)){
            tyshxydm = "";
        }
        if(StringUtils.isBlank(jgqc)){
            jgqc = "";
        }
        params.put("ZZJGDM", zzjgdm);
        params.put("JGQC", jgqc);
        params.put("GSZCH", gszch);
        params.put("TYSHXYDM", tyshxydm);
        List<Map<String, Object>> resMap = findBySql(sb.toString(), params);
        return resMap;
    }

    @Override
    public List<Map<String, Object>> queryBranchInfo(EnterpriseInfo info) {
        StringBuffer sql = new StringBuffer();
        HashMap<String, Object> param = new HashMap<>();
        // Selects enterprises whose id appears as jgslid in YW_L_FZJGBAXX.
        sql.append("select * from YW_L_JGSLBGDJ j where exists (select 1 from YW_L_FZJGBAXX f where j.id = f.jgslid ");
        if(StringUtils.isNotEmpty(info.getId())){
            // With an id, only branches whose pjgslid is that id are kept. With no id, every
            // enterprise that has any branch record is returned.
            sql.append(" and f.pjgslid = :PJGSLID");
            param.put("PJGSLID", info.getId());
        }
        sql.append(") ");
        List<Map<String, Object>> resMap = findBySql(sql.toString(), param);
        return resMap;
    }

    @Override
    public List<Map<String, Object>> queryEnterpriseByShareholder(String shareholderName) {
        StringBuffer sql = new StringBuffer();
        HashMap<String, Object> param = new HashMap<>();
        sql.append("select * from YW_L_JGSLBGDJ a where 1=1 ");
        // The shareholder name is matched exactly against jgqc; an empty name returns all rows.
        if(StringUtils.isNotEmpty(shareholderName)){
            sql.append(" and a.jgqc = :JGQC");
            param.put("JGQC", shareholderName);
        }
        List<Map<String, Object>> resMap = findBySql(sql.toString(), param);
        return resMap;
    }

    @Override
    public List<Map<String, Object>> queryShareholderByName(String name) {
        StringBuffer sql = new StringBuffer();
        HashMap<String, Object> param = new HashMap<>();
        sql.append("select * from YW_L_GD a where 1=1 ");
        // An exact gdmc match; an empty name returns every row of YW_L_GD.
        if(StringUtils.isNotEmpty(name)){
            sql.append(" and a.gdmc = :GDMC");
            param.put("GDMC", name);
        }
        List<Map<String, Object>> resMap = findBySql(sql.toString(), param);
        return resMap;
    }
}
