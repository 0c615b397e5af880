/*
 * Runs native SQL through the injected BaseDao. It loads a user by id, draws the next value of a
 * named sequence, and groups objection or repair records by table. The objection and repair
 * lookups share one query builder that differs only in the table it reads. Both return a map from
 * table name to data ids.
 */
package com.telvorix.common.service;

import com.wa.framework.dao.BaseDao;
import com.wa.framework.service.BaseService;
import com.wa.framework.user.model.SysUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 信用公共服务：用户、序列，以及企业信用数据的异议与修复记录
 */
@Service
public class CreditCommonService extends BaseService {

	@Autowired
	private BaseDao baseDao;

	public SysUser findUserById(String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ID", id);
		Map<String, Object> map = baseDao.uniqueBySql("SELECT ID, USERNAME FROM SYS_USER WHERE ID = :ID", params);
		// No matching row gives null. Otherwise only the id and username are filled, and the other
		// SysUser fields keep their defaults.
		if (map == null) {
			return null;
		}
		SysUser user = new SysUser();
		user.setId(MapUtils.getString(map, "ID"));
		user.setUsername(MapUtils.getString(map, "USERNAME"));
		return user;
	}

	/**
	 * 取序列的下一个值
	 */
	public String getSequenceNextValue(String sequenceName) {
		// The sequence name is concatenated into the statement, so it must be a valid sequence
		// identifier. The value comes back as a string, or null if there is no row.
		Map<String, Object> map = baseDao.uniqueBySql("SELECT " + sequenceName + ".NEXTVAL AS VAL FROM DUAL", null);
		return MapUtils.getString(map, "VAL");
	}

	/**
	 * 企业处于异议中的数据：表名 -> 数据ID列表
	 */
	public Map<String, List<String>> getObjectionData(String jgqc, String zzjgdm, String gszch, String tyshxydm) {
		return getTableDataIds("YW_L_XYYY", jgqc, zzjgdm, gszch, tyshxydm);
	}

	/**
	 * 企业已信用修复的数据：表名 -> 数据ID列表
	 */
	public Map<String, List<String>> getRepairData(String jgqc, String zzjgdm, String gszch, String tyshxydm) {
		return getTableDataIds("YW_L_XYXF", jgqc, zzjgdm, gszch, tyshxydm);
	}

	private Map<String, List<String>> getTableDataIds(String tableName, String jgqc, String zzjgdm, String gszch,
			String tyshxydm) {
		// A row matches on any one of the four identifiers. In SQL a null parameter compares as
		// unknown and matches nothing, so callers may pass only the identifiers they have.
		String sql = "SELECT TABLE_NAME, DATA_ID FROM " + tableName
				+ " WHERE JGQC = :JGQC OR ZZJGDM = :ZZJGDM OR GSZCH = :GSZCH OR TYSHXYDM = :TYSHXYDM";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("JGQC", jgqc);
		params.put("ZZJGDM", zzjgdm);
		params.put("GSZCH", gszch);
		params.put("TYSHXYDM", tyshxydm);
		// LinkedHashMap keeps tables in the order their first row is returned. Ids are appended as
		// returned, so duplicates stay, and no rows gives an empty map.
		Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
		for (Map<String, Object> map : baseDao.findBySql(sql, params)) {
			String table = MapUtils.getString(map, "TABLE_NAME");
			if (!result.containsKey(table)) {
				result.put(table, new ArrayList<String>());
			}
			result.get(table).add(MapUtils.getString(map, "DATA_ID"));
		}
		return result;
	}
}
