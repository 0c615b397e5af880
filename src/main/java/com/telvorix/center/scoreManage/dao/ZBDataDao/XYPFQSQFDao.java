/*
 * Sums three kinds of outstanding amounts for one entity over a single month: LJQSJE of YW_L_QS,
 * QFJE of YW_L_QJF and LJQJJE of YW_L_QYCBQJ. Each method builds the same shape of query. It
 * matches the entity by any of four identifier fields from the caller's map, skips rows with the
 * 已删除 status key, and keeps only the month given by CommonUtil.getPreviewMonth(). Positive totals
 * are returned in units of ten thousand, and a missing total yields 0.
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
public class XYPFQSQFDao extends BaseDaoImpl{

    /**
     * 欠税金额
     *
     * @param entityModel
     * @return
     */
    public double getQSXX(Map<String, String> entityModel){
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT SUM(LJQSJE) LJQSJE FROM YW_L_QS ");
        sb.append(" WHERE ( GSZCH = :gszch ");
        sb.append(" OR ZZJGDM = :zzjgdm ");
        sb.append(" OR TYSHXYDM = :tyshxydm ");
        sb.append(" OR JGQC = :jgqc ) ");
        // The date column is formatted as year plus two-digit month text, so the value from
        // CommonUtil.getPreviewMonth() only matches when it is in that same six-digit form.
        sb.append(" AND TO_CHAR(QSKSRQ, 'yyyymm') = :month ");
        sb.append(" AND STATUS != :status ");

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("status", CreditDataStatusEnum.已删除.getKey());
        map.put("gszch", entityModel.get("gszch"));
        map.put("zzjgdm", entityModel.get("zzjgdm"));
        map.put("tyshxydm", entityModel.get("tyshxydm"));
        map.put("jgqc", entityModel.get("jgqc"));
        map.put("month", CommonUtil.getPreviewMonth());

        List<Map<String, Object>> list = findBySql(sb.toString(), map);

        // SUM over no matching rows still returns one row, but with a null LJQSJE, which the null
        // check below turns into 0.
        if(list != null && !list.isEmpty()){
            map = list.get(0);
            if(map != null){
                BigDecimal LJQSJE = (BigDecimal) map.get("LJQSJE");
                if(LJQSJE != null){
                    double dou = LJQSJE.doubleValue();
                    // Only positive totals are divided: 25000 becomes 2.5, while a zero or
                    // negative total is returned unchanged and so stays in the original unit.
                    if(dou > 0){//转换成万元
                        dou /= 10000;
                    }
                    return dou;
                }
            }
        }
        return 0;
    }

    /**
     * 欠费金额
     *
     * @param entityModel
     * @return
     */
    public double getQFXX(Map<String, String> entityModel){
        // Same steps as getQSXX, but over YW_L_QJF, with the month taken from RDRQ and QFJE
        // summed.
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT SUM(QFJE) QFJE FROM YW_L_QJF ");
        sb.append(" WHERE ( GSZCH = :gszch ");
        sb.append(" OR ZZJGDM = :zzjgdm ");
        sb.append(" OR TYSHXYDM = :tyshxydm ");
        sb.append(" OR JGQC = :jgqc ) ");
        sb.append(" AND TO_CHAR(RDRQ, 'yyyymm') = :month ");
        sb.append(" AND STATUS != :status ");

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("status", CreditDataStatusEnum.已删除.getKey());
        map.put("gszch", entityModel.get("gszch"));
        map.put("zzjgdm", entityModel.get("zzjgdm"));
        map.put("tyshxydm", entityModel.get("tyshxydm"));
        map.put("jgqc", entityModel.get("jgqc"));
        map.put("month", CommonUtil.getPreviewMonth());

        List<Map<String, Object>> list = findBySql(sb.toString(), map);

        if(list != null && !list.isEmpty()){
            // The parameter map is no longer needed after the query, so the variable is reused for
            // the first result row.
            map = list.get(0);
            if(map != null){
                BigDecimal QFJE = (BigDecimal) map.get("QFJE");
                if(QFJE != null){
                    double dou = QFJE.doubleValue();
                    if(dou > 0){//转换成万元
                        dou /= 10000;
                    }
                    return dou;
                }
            }
        }
        return 0;
    }



    /**
     * 社保欠缴额
     *
     * @param entityModel
     * @return
     */
    public double getSBQJE(Map<String, String> entityModel){
        // Same steps as getQSXX, applied to YW_L_QYCBQJ with RDRQ as the month column and LJQJJE
        // summed; the result is scaled the same way, so 80000 returns 8.0.
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT SUM(LJQJJE) LJQJJE FROM YW_L_QYCBQJ ");
        sb.append(" WHERE ( GSZCH = :gszch ");
        sb.append(" OR ZZJGDM = :zzjgdm ");
        sb.append(" OR TYSHXYDM = :tyshxydm ");
        sb.append(" OR JGQC = :jgqc ) ");
        sb.append(" AND TO_CHAR(RDRQ, 'yyyymm') = :month ");
        sb.append(" AND STATUS != :status ");

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("status", CreditDataStatusEnum.已删除.getKey());
        map.put("gszch", entityModel.get("gszch"));
        map.put("zzjgdm", entityModel.get("zzjgdm"));
        map.put("tyshxydm", entityModel.get("tyshxydm"));
        map.put("jgqc", entityModel.get("jgqc"));
        map.put("month", CommonUtil.getPreviewMonth());

        List<Map<String, Object>> list = findBySql(sb.toString(), map);

        if(list != null && !list.isEmpty()){
            map = list.get(0);
            if(map != null){
                BigDecimal LJQJJE = (BigDecimal) map.get("LJQJJE");
                if(LJQJJE != null){
                    double dou = LJQJJE.doubleValue();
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
