package com.wa.framework.quartz.dao;

import com.wa.framework.dao.BaseDaoImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class GenerateLngAndLatDao extends BaseDaoImpl{

	/**
	 * Get up to 1000 enterprise records that have an address and whose address changed or that
	 * have no longitude/latitude yet
	 * @return
	 */
	public List<Map<String, Object>> getAllEnterpriseInfo() {
        StringBuffer sql = new StringBuffer();
    	sql.append("select * from ( ");
    	// Rows are numbered by id so the outer rn filter caps one run at 1000 rows; numbering
    	// starts at 1.
    	sql.append("select a.* ,row_number() over (order by id) rn from YW_L_JGSLBGDJ a where 1=1 ");
    	sql.append("and jgdz is not null and (is_address_change = '1' or has_lng_lat = '0')) where rn between 0 and 1000 ");
		return this.findBySql(sql.toString());
    }
	
	/**
     * 根据查询条件，更新企业经纬度
     * @param longitude 经度
     * @param latitude 纬度
     * @param queryStr
     * @param fieldStr 
     */
    public void updateLngAndLat(String longitude, String latitude, String queryStr, String fieldStr){
    	StringBuffer sql = new StringBuffer();
    	// Setting has_lng_lat to '1' and is_address_change to '0' keeps the row out of the next
    	// selection.
    	sql.append("update YW_L_JGSLBGDJ set longitude = :longitude, latitude = :latitude, has_lng_lat = '1', is_address_change = '0' where ");
    	// fieldStr is written into the SQL text as a column name; only the value is bound.
    	sql.append(fieldStr).append(" = :queryStr ");
    	Map<String, String> parameterMap = new HashMap<String, String>();
    	parameterMap.put("longitude", longitude);
    	parameterMap.put("latitude", latitude);
    	parameterMap.put("queryStr", queryStr);
    	this.executeUpdateSql(sql.toString(), parameterMap);
    }
}
