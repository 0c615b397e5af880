/*
 * Reads figures about one entity from two tables. Each query matches the entity by any of four
 * identifier fields from the caller's map and skips rows with the 已删除 status key. Two methods read
 * YW_L_JGSLBGDJ: one returns the year of FZRQ as text, the other returns ZCZJ unscaled. The third
 * sums BYSJJE of YW_L_QYCBJF for the month from CommonUtil.getPreviewMonth() and returns it in
 * units of ten thousand.
 */
package com.telvorix.center.scoreManage.dao.ZBDataDao;

import com.telvorix.common.enmu.CreditDataStatusEnum;
import com.telvorix.common.util.CommonUtil;
import com.wa.framework.dao.BaseDaoImpl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class XYPFQYGKDao extends BaseDaoImpl{
    /**
     * 企业设立日期
     *
     * @param entityModel
     * @return
     */
    public String getZCSJ(Map<String, String> entityModel){
        StringBuilder sb = new StringBuilder();
        // The year is formatted in the database, so callers receive four-digit text rather than a
        // date value.
        sb.append(" SELECT TO_CHAR(FZRQ, 'YYYY') FZRQ FROM YW_L_JGSLBGDJ ");
        sb.append(" WHERE STATUS != :status ");
        sb.append(" AND ( GSZCH = :gszch ");
        sb.append(" OR ZZJGDM = :zzjgdm ");
        sb.append(" OR TYSHXYDM = :tyshxydm ");
        sb.append(" OR JGQC = :jgqc ) ");

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("status", CreditDataStatusEnum.已删除.getKey());
        map.put("gszch", entityModel.get("gszch"));
        map.put("zzjgdm", entityModel.get("zzjgdm"));
        map.put("tyshxydm", entityModel.get("tyshxydm"));
        map.put("jgqc", entityModel.get("jgqc"));

        List<Map<String, Object>> list = findBySql(sb.toString(), map);

        // The query has no ORDER BY, so if several rows match, which one is read first is up to
        // the database; with no match the method returns null.
        if(list != null && !list.isEmpty()){
            map = list.get(0);
            if(map != null){
                // A null FZRQ in the chosen row also comes back as null.
                String FZRQ = (String) map.get("FZRQ");
                return FZRQ;
            }
        }
        return null;
    }

    /**
     * 注册资金
     *
     * @param entityModel
     * @return
     */
    public double getZCZJ(Map<String, String> entityModel){
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT ZCZJ FROM YW_L_JGSLBGDJ ");
        sb.append(" WHERE STATUS != :status ");
        sb.append(" AND ( GSZCH = :gszch ");
        sb.append(" OR ZZJGDM = :zzjgdm ");
        sb.append(" OR TYSHXYDM = :tyshxydm ");
        sb.append(" OR JGQC = :jgqc ) ");

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("status", CreditDataStatusEnum.已删除.getKey());
        map.put("gszch", entityModel.get("gszch"));
        map.put("zzjgdm", entityModel.get("zzjgdm"));
        map.put("tyshxydm", entityModel.get("tyshxydm"));
        map.put("jgqc", entityModel.get("jgqc"));

        List<Map<String, Object>> list = findBySql(sb.toString(), map);

        // As in getZCSJ, only the first of possibly several unordered rows is used; a missing row
        // or null ZCZJ yields 0, and the value is not divided by ten thousand.
        if(list != null && !list.isEmpty()){
            map = list.get(0);
            if(map != null){
                BigDecimal ZCZJ = (BigDecimal) map.get("ZCZJ");
                if(ZCZJ != null){
                    return ZCZJ.doubleValue();
                }
            }
        }
        return 0;
    }


    /**
     * 社保缴纳额
     *
     * @param entityModel
     * @return
     */
    public double getSBJNE(Map<String, String> entityModel){
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT SUM(BYSJJE) BYSJJE FROM YW_L_QYCBJF ");
        sb.append(" WHERE STATUS != :status ");
        sb.append(" AND ( GSZCH = :gszch ");
        sb.append(" OR ZZJGDM = :zzjgdm ");
        sb.append(" OR TYSHXYDM = :tyshxydm ");
        sb.append(" OR JGQC = :jgqc ) ");
        // JFNY is compared as stored, without TO_CHAR, so the column must hold the month in the
        // same form CommonUtil.getPreviewMonth() returns.
        sb.append(" AND JFNY = :jfny ");

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("status", CreditDataStatusEnum.已删除.getKey());
        map.put("gszch", entityModel.get("gszch"));
        map.put("zzjgdm", entityModel.get("zzjgdm"));
        map.put("tyshxydm", entityModel.get("tyshxydm"));
        map.put("jgqc", entityModel.get("jgqc"));
        map.put("jfny", CommonUtil.getPreviewMonth());

        List<Map<String, Object>> list = findBySql(sb.toString(), map);

        if(list != null && !list.isEmpty()){
            map = list.get(0);
            if(map != null){
                BigDecimal BYSJJE = (BigDecimal) map.get("BYSJJE");
                if(BYSJJE != null){
                    double dou = BYSJJE.doubleValue();
                    // Only positive sums are scaled, so 150000 becomes 15.0; no matching rows
                    // gives a null sum and therefore 0.
                    if(dou > 0){//转换成万元
                        dou /= 10000;
                    }
                    return dou;
                }
            }
        }
        return 0;
    }



}
