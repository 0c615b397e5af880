/*
 * Counts the rows of YW_L_QYBZRY that belong to one entity and do not carry the 已删除 status key,
 * matching the entity by any of four identifier fields from the caller's map. It returns the count
 * as a double, or 0 when no row comes back.
 */
package com.telvorix.center.scoreManage.dao.ZBDataDao;

import com.telvorix.common.enmu.CreditDataStatusEnum;
import com.wa.framework.dao.BaseDaoImpl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class XYPFBZRYDao extends BaseDaoImpl{

	public double getBZRY(Map<String, String> entityModel){

        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT COUNT(1) COUNT FROM YW_L_QYBZRY ");
        sb.append(" WHERE STATUS != :status ");
        // A key absent from entityModel binds as null, and = NULL is never true in SQL, so only
        // the supplied keys can match.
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

        if(list != null && !list.isEmpty()){
            map = list.get(0);
            if(map != null){
                // COUNT(1) always yields one non-null row; the cast assumes the driver returns it
                // as BigDecimal.
                BigDecimal COUNT = (BigDecimal) map.get("COUNT");
                if(COUNT != null){
                    return COUNT.doubleValue();
                }
            }
        }
        return 0;

	}
}
