/*
 * Counts the rows of YW_L_ZZDJBG for one entity whose ZZMC equals the typeName entry of the
 * caller's map, skipping rows with the 已删除 status key. The entity is matched by any of four
 * identifier fields, and the count is returned as a double.
 */
package com.telvorix.center.scoreManage.dao.ZBDataDao;

import com.telvorix.common.enmu.CreditDataStatusEnum;
import com.wa.framework.dao.BaseDaoImpl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class XYPFQYZZDao extends BaseDaoImpl{

	public double getQYZZ(Map<String, String> entityModel){
		String typeName = entityModel.get("typeName");
		// A null, empty or whitespace-only typeName skips the query entirely and returns 0.
		if(StringUtils.isNotBlank(typeName)){
            StringBuilder sb = new StringBuilder();
            sb.append(" SELECT COUNT(1) COUNT FROM YW_L_ZZDJBG ");
            sb.append(" WHERE ( GSZCH = :gszch ");
            sb.append(" OR ZZJGDM = :zzjgdm ");
            sb.append(" OR TYSHXYDM = :tyshxydm ");
            sb.append(" OR JGQC = :jgqc ) ");
            // ZZMC is matched by plain equality with typeName, not by pattern.
            sb.append(" AND ZZMC = :typeName ");
            sb.append(" AND STATUS != :status ");

            Map<String,Object> map = new HashMap<String, Object>();
            map.put("gszch", entityModel.get("gszch"));
            map.put("zzjgdm", entityModel.get("zzjgdm"));
            map.put("tyshxydm", entityModel.get("tyshxydm"));
            map.put("jgqc", entityModel.get("jgqc"));
            map.put("typeName", typeName);
            map.put("status", CreditDataStatusEnum.已删除.getKey());

            List<Map<String, Object>> list = findBySql(sb.toString(), map);

            if(list != null && !list.isEmpty()){
                map = list.get(0);
                if(map != null){
                    // COUNT(1) always returns one non-null row, so 0 comes either from the
                    // blank-typeName path or from an actual count of zero.
                    BigDecimal COUNT = (BigDecimal) map.get("COUNT");
                    if(COUNT != null){
                        return COUNT.doubleValue();
                    }
                }
            }
        }
		return 0;
	}
}
