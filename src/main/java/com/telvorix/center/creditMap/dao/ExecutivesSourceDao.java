package com.telvorix.center.creditMap.dao;

import com.telvorix.center.creditMap.vo.ExecutivesCriteria;
import com.wa.framework.dao.BaseDao;

import java.util.List;
import java.util.Map;

/**
 * 高管来源数据接口
 */
public interface ExecutivesSourceDao extends BaseDao {
	/**
	 * 获取高管总数量
	 * @return
	 */
	public long getTotalExecutivesNum();
	/**
	 * 高管来源列表查询
	 * @param criteria
	 * @return
	 */
	public List<Map<String,Object>> queryExecutivesList(ExecutivesCriteria criteria);
}
