package com.telvorix.center.creditMap.dao;

import com.telvorix.center.creditMap.vo.MapCriteria;
import com.wa.framework.dao.BaseDao;

import java.util.List;
import java.util.Map;

/**
 * 信用要素数据接口
 */
public interface CreditMapDao extends BaseDao {
	/**
	 * 查询企业列表
	 * @param mapCriteria
	 * @return
	 */
	public List<Map<String,Object>> queryEnterpriseList(MapCriteria mapCriteria);
	/**
	 * 查询行政许可信息
	 * @param mapCriteria
	 * @return
	 */
	public List<Map<String,Object>> queryLicenseList(MapCriteria mapCriteria);
	/**
	 * 查询行政处罚信息
	 * @param mapCriteria
	 * @return
	 */
	public List<Map<String,Object>> queryPunishmentList(MapCriteria mapCriteria);
	/**
	 * 查询表彰荣誉
	 * @param mapCriteria
	 * @return
	 */
	public List<Map<String,Object>> queryHonourList(MapCriteria mapCriteria);
	/**
	 * 查询欠税信息
	 * @param mapCriteria
	 * @return
	 */
	public List<Map<String,Object>> queryTaxesList(MapCriteria mapCriteria);
	/**
	 * 查询欠缴费信息
	 * @param mapCriteria
	 * @return
	 */
	public List<Map<String,Object>> queryArrearsList(MapCriteria mapCriteria);
	/**
	 * 查询参保欠缴信息列表
	 * @param mapCriteria
	 * @return
	 */
	public List<Map<String,Object>> queryInsuranceUnpaidList(MapCriteria mapCriteria);

}
