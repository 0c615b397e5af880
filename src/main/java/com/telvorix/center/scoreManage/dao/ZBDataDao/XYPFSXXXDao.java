/*
 * Counts the rows of YW_L_XZCF for one entity whose CFDJ equals the first two characters of the
 * caller's typeName, skipping rows with the 已删除 status key. The entity is matched by any of four
 * identifier fields, and a blank typeName returns 0 without querying.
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
public class XYPFSXXXDao extends BaseDaoImpl{

	public double getSXXX(Map<String, String> entityModel){
		String typeName =  entityModel.get("typeName");
		if(StringUtils.isNotBlank(typeName)){
			// Only the leading two characters are kept, so a typeName of ABcd is matched as AB. A
			// non-blank typeName of one character makes substring throw
			// StringIndexOutOfBoundsException.
			typeName = typeName.substring(0,2);
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT COUNT(1) COUNT FROM YW_L_XZCF ");
			sb.append(" WHERE ( GSZCH = :gszch ");
			sb.append(" OR ZZJGDM = :zzjgdm ");
			sb.append(" OR TYSHXYDM = :tyshxydm ");
			sb.append(" OR JGQC = :jgqc ) ");
			sb.append(" AND CFDJ = :typeName ");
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
					// The count comes back as a double, and as 0 when the result row carries no
					// COUNT.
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
