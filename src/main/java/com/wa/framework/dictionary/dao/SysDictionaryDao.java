/*
 * Reads the dictionary entries of one group, ordered by key, either as raw rows or as
 * SysDictionaryVo objects built from those rows.
 */
package com.wa.framework.dictionary.dao;

import com.wa.framework.dao.BaseDaoImpl;
import com.wa.framework.dictionary.vo.SysDictionaryVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.springframework.stereotype.Repository;

/**
 * 数据字典：sys_dictionary 按 group_id 关联 sys_dictionary_group，按字典键排序
 */
@Repository
public class SysDictionaryDao extends BaseDaoImpl {

	/**
	 * 按分组键查询字典，每行 CODE 为字典键、NAME 为字典值
	 */
	public List<Map<String, Object>> getDicByGroupKey(String groupKey) {
		// Rows whose group does not match group_key are dropped by the where clause.
		String sql = "select d.dict_key as code, d.dict_value as name from sys_dictionary d "
				+ "left join sys_dictionary_group g on d.group_id = g.id where g.group_key = :GROUP_KEY order by d.dict_key";
		Map<String, Object> params = new HashMap<String, Object>();
		// The key is upper case to match the :GROUP_KEY placeholder, since createQuery looks
		// values up by the declared name.
		params.put("GROUP_KEY", groupKey);
		return findBySql(sql, params);
	}

	public List<SysDictionaryVo> queryByGroupKey(String groupKey) {
		List<SysDictionaryVo> list = new ArrayList<SysDictionaryVo>();
		for (Map<String, Object> map : getDicByGroupKey(groupKey)) {
			// CODE and NAME are read as upper-case keys, matching the row maps BaseDao describes;
			// a missing key yields null.
			list.add(new SysDictionaryVo(MapUtils.getString(map, "CODE"), MapUtils.getString(map, "NAME")));
		}
		return list;
	}
}
