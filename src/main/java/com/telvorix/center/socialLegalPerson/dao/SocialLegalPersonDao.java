package com.telvorix.center.socialLegalPerson.dao;

import com.telvorix.common.model.EnterpriseInfo;
import com.wa.framework.Page;
import com.wa.framework.Pageable;

import java.util.List;
import java.util.Map;

/**
 * Queries for legal-person registration records, per-table credit records and the legal-person
 * type dictionary. Paged methods take the caller's Page and return a Pageable.
 */
public interface SocialLegalPersonDao {
	/**
	 * 法人基本资料查询
	 * 
	 * @param page
	 * @param qymc
	 * @param zzjgdm
	 * @param gszch
	 * @param shxydm
	 * @param zcsjs
	 * @param zcsjz
	 * @param sshydm
	 * @param qylx
	 * @param qylxSelect
	 * @return
	 */
	public Pageable<Map<String, Object>> getQueryList(Page page, String qymc, String zzjgdm, String gszch, String shxydm,
			String zcsjs, String zcsjz, String sshydm, String qylx, String qylxSelect);

	/**
	 * 查看法人详细信息
	 * 
	 * @param id
	 * @return
	 */
	public Map<String, Object> findLegalPersonInfo(String id);

	/**
	 * 获取企业诚信信息
	 * 
	 * @param ei
	 * @param page
	 * @return
	 */
	public Pageable<Map<String, Object>> getCreditInfo(EnterpriseInfo ei, Page page);

	/**
	 * 查询分类
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getLabelList();

	/**
	 * 获取下拉内容
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getQylxSelect();

	/**
	 * 获取企业机构变更信息
	 * 
	 * @param ei
	 * @param page
	 * @return
	 */
    public Pageable<Map<String, Object>> getJgbgInfo(EnterpriseInfo ei, Page page);
}
