/*
 * Runs the native SQL behind score-model management through the inherited BaseDaoImpl helpers.
 * Models live in XY_PF_PFMX, their indicator links in XY_PF_PFMXZBGX, and the per-indicator
 * scoring rows in XY_PF_PFZB_ZLF and XY_PF_PFZB_QJF, all tied to a model by its MXBH number. Save,
 * read and delete methods come in parallel sets per table, so a caller clearing or rebuilding a
 * model has to call each table's method itself, since nothing cascades here. Parameters travel as
 * named-parameter maps whose keys must match the placeholders in each statement.
 */
package com.telvorix.center.scoreManage.dao;

import com.telvorix.center.scoreManage.exception.ScoreException;
import com.telvorix.common.model.XyPfPfmx;
import com.wa.framework.Page;
import com.wa.framework.Pageable;
import com.wa.framework.dao.BaseDaoImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.stereotype.Repository;

@Repository
public class ScoreManageDao extends BaseDaoImpl{

	/**
	 * 查询服务
	 * @param zb_id
	 * @return
	 */
	public Map<String,Object> findService(String zb_id){
		// Returns only the first matching row's bean and method names; no match or a null result
		// gives an empty map, so callers must handle missing BEANNAME and METHOD keys.
		String sql=" SELECT A.PF_SERVICE_BEAN AS BEANNAME,A.PF_SERVICE_METHOD AS METHOD FROM XY_PF_PFZBSJJKGXB A WHERE A.PF_ZB_ID= :zb_id ";
		HashMap<String,String> parameterMap= new HashMap<String,String>();
		parameterMap.put("zb_id", zb_id);
		List<Map<String, Object>> list = findBySql(sql, parameterMap);
		if(list!=null && list.size()>0){
			return list.get(0);
		}else{
			return new HashMap<String,Object>();
		}
	}

	/**
	 * 查询全部模型
	 * 
	 * @return
	 */
	public List<XyPfPfmx> getAllModel() {
		// Lists only models with STATUS '0', the value savePfmx writes for new models, newest
		// first.
		String sql = "SELECT * FROM XY_PF_PFMX WHERE STATUS = '0' ORDER BY CREATE_TIME DESC";
		return super.findBySql(sql, XyPfPfmx.class);
	}

	/**
	 * 查询模型列表(分页)
	 * 
	 * @param criteria
	 * @param page
	 * @return
	 */
	public Pageable<XyPfPfmx> queryModelList(DetachedCriteria criteria, Page page) {
		return findByDetachedCriteriaWithPage(criteria, page);
	}

	/**
	 * 启用/禁用模型
	 * 
	 * @param request
	 * @return
	 */
	public Integer updateModelStatus(HttpServletRequest request) {
		String sql = "UPDATE XY_PF_PFMX SET STATUS = :I_STATUS WHERE MXBH = :I_MXBH";
		String mxbh = request.getParameter("mxbh");
		String status = request.getParameter("status");
		// Any value other than exactly "0", including a missing parameter, is stored as "1":
		// status "2" or null both become "1".
		if (!StringUtils.equals("0", status)) {
			status = "1";
		}
		HashMap<String, Object> parameters = new HashMap<>();
		parameters.put("I_MXBH", mxbh);
		parameters.put("I_STATUS", status);
		return executeUpdateSql(sql, parameters);
	}
	
	/**
	 * 删除模型
	 * @param request
	 * @return
	 */
	public Integer deleteModelStatus(HttpServletRequest request) {
		// Removes only the model row; its link and scoring rows stay unless the matching
		// deletePfmx*ByMxbh methods are also called.
		String sql = "DELETE FROM XY_PF_PFMX WHERE MXBH = :I_MXBH";
		String mxbh = request.getParameter("mxbh");
		HashMap<String, Object> parameters = new HashMap<>();
		parameters.put("I_MXBH", mxbh);
		return executeUpdateSql(sql, parameters);
	}

	/**
	 * 查询 企业资质
	 * 
	 * @param page
	 * @return
	 */
	public Pageable<Map<String, Object>> queryQYZZ(Page page) {
		String querySql = "SELECT ZZMC, RDJGQC FROM YW_L_ZZDJBG where ZZMC is not null";
		// The count query wraps the select as a subquery so the total matches the page query's
		// filter.
		String countSql = "select count(1) from (" + querySql + ")";
		return findBySqlWithPage(querySql, countSql, page);
	}
	
	/**
	 * 新增评分模型,返回值为影响数据库行数
	 * @param parameterMap
	 * @return
	 */
	public Integer savePfmx(HashMap<String, Object> parameterMap){
		// New models always start with STATUS '0' and no update fields. The map must hold I_MXBH,
		// I_MXMC, I_MXMS, I_CREATE_TIME and I_CREATE_USER, and I_CREATE_TIME must be text in
		// year-month-day 24-hour time form for TO_DATE.
		String sql = "INSERT INTO XY_PF_PFMX (MXBH, MXMC, MXMS, STATUS, CREATE_TIME, CREATE_USER, UPDATE_TIME, UPDATE_USER, BZ)"
						+ "VALUES (:I_MXBH, :I_MXMC, :I_MXMS, '0', TO_DATE(:I_CREATE_TIME, 'yyyy-mm-dd hh24:mi:ss'), :I_CREATE_USER, null, null, null)";
		return executeUpdateSql(sql, parameterMap);
	}
	
	/**
	 * 保存评分模型-指标关系表
	 * @param parameterMap
	 * @return
	 */
	public Integer savePfmxZbgx(HashMap<String, Object> parameterMap) {
		// Uses unprefixed keys PF_MX_ID, PF_ZB_ID and SCORE, unlike the I_-prefixed keys of the
		// other inserts.
		String sql = "INSERT INTO XY_PF_PFMXZBGX (PF_MX_ID, PF_ZB_ID, SCORE) VALUES (:PF_MX_ID, :PF_ZB_ID, :SCORE)";
		return executeUpdateSql(sql, parameterMap);
	}
	
	/**
	 * 保存头样式评分指标关系表
	 * @param parameterMap
	 * @param mxbh
	 * @param createTime
	 * @param createUser
	 * @return
	 */
	public Integer savePfmxZbZlf(HashMap<String, Object> parameterMap, String mxbh,
			String createTime, String createUser){
		
		// Writes the generated id and the model fields into the caller's map, overwriting earlier
		// values, so one map reused across rows gets a fresh ID on each call. The map must already
		// hold I_PF_ZB_ID, I_ZLMC and I_SCORE.
		String id = UUID.randomUUID().toString();
		parameterMap.put("I_ID", id);
		parameterMap.put("I_PF_MX_ID", mxbh);
		parameterMap.put("I_CREATE_TIME", createTime);
		parameterMap.put("I_CREATE_USER", createUser);
		
		String sql = "INSERT INTO XY_PF_PFZB_ZLF (ID, PF_MX_ID, PF_ZB_ID, ZLMC, SCORE, CREATE_TIME, CREATE_USER, BZ)"
						+ " VALUES (:I_ID, :I_PF_MX_ID, :I_PF_ZB_ID, :I_ZLMC, :I_SCORE, TO_DATE(:I_CREATE_TIME, 'yyyy-mm-dd hh24:mi:ss'), :I_CREATE_USER, null)";
		return executeUpdateSql(sql, parameterMap);
	}
	
	
	/**
	 * 保存区间分样式评分指标关系表
	 * @param parameterMap
	 * @param mxbh
	 * @param createTime
	 * @param createUser
	 * @return
	 */
	public Integer savePfmxZbQjf(HashMap<String, Object> parameterMap, String mxbh,
			String createTime, String createUser){
		
		// Same pattern as savePfmxZbZlf, with the map supplying I_PF_ZB_ID, I_MIN, I_MAX and
		// I_SCORE.
		String id = UUID.randomUUID().toString();
		parameterMap.put("I_ID", id);
		parameterMap.put("I_PF_MX_ID", mxbh);
		parameterMap.put("I_CREATE_TIME", createTime);
		parameterMap.put("I_CREATE_USER", createUser);
		
		String sql = "INSERT INTO XY_PF_PFZB_QJF (ID, PF_MX_ID, PF_ZB_ID, MIN, MAX, SCORE, CREATE_TIME, CREATE_USER, BZ)"
						+ " VALUES (:I_ID, :I_PF_MX_ID, :I_PF_ZB_ID, :I_MIN, :I_MAX, :I_SCORE, TO_DATE(:I_CREATE_TIME, 'yyyy-mm-dd hh24:mi:ss'), :I_CREATE_USER, null)";
		return executeUpdateSql(sql, parameterMap);
	}
	
	/**
	 * 根据模型编号获取评分模型
	 * @param mxbh
	 * @return
	 */
	public Map<String, Object> getPfmxByMxbh(String mxbh){
		String sql = "SELECT MXMC, MXMS FROM XY_PF_PFMX WHERE MXBH = :I_MXBH ";
		HashMap<String,Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("I_MXBH", mxbh);
		// Takes the first row without checking, so mxbh must name an existing model.
		return findBySql(sql, parameterMap).get(0);
	};
	
	/**
	 * 根据模型编号，获取评分指标关系列表
	 * @param mxbh
	 * @return
	 */
	public List<Map<String, Object>> getPfmxZbgxByMXbh(String mxbh){
		String sql = "SELECT PF_ZB_ID, SCORE FROM XY_PF_PFMXZBGX WHERE PF_MX_ID = :I_MXBH ORDER BY PF_ZB_ID";
		HashMap<String,Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("I_MXBH", mxbh);
		return findBySql(sql, parameterMap);
	}
	
	/**
	 * 根据模型编号，获取评分指标等样式打分表
	 * @param mxbh
	 * @return
	 */
	public List<Map<String, Object>> getPfmxZbZlfByMxbh(String mxbh){
		String sql = "SELECT PF_ZB_ID, ZLMC, SCORE FROM XY_PF_PFZB_ZLF WHERE PF_MX_ID = :I_PF_MX_ID";
		HashMap<String,Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("I_PF_MX_ID", mxbh);
		return findBySql(sql, parameterMap);
	}
	
	/**
	 * 根据模型编号，获取评分指标区间分打分表
	 * @param mxbh
	 * @return
	 */
	public List<Map<String, Object>> getPfmxZbQjf(String mxbh){
		// Rows come back ordered by MIN across all indicators of the model, not grouped by
		// PF_ZB_ID.
		String sql = "SELECT PF_ZB_ID, MIN, MAX, SCORE FROM XY_PF_PFZB_QJF WHERE PF_MX_ID = :I_PF_MX_ID  ORDER BY MIN ";
		HashMap<String,Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("I_PF_MX_ID", mxbh);
		return findBySql(sql, parameterMap);
	}
	
	/**
	 * 根据模型编号，更新评分模型
	 * @param parameterMap
	 * @return
	 */
	public Integer updatePfmx(HashMap<String, Object> parameterMap) {
		// The map needs I_MXMC, I_MXMS, I_UPDATE_USER, I_MXBH, and I_UPDATE_TIME in the same
		// date-text form the inserts use.
		String sql = "UPDATE XY_PF_PFMX SET MXMC = :I_MXMC, MXMS = :I_MXMS, UPDATE_TIME = TO_DATE(:I_UPDATE_TIME, 'yyyy-mm-dd hh24:mi:ss'),"
					+ " UPDATE_USER = :I_UPDATE_USER WHERE MXBH = :I_MXBH ";
		return this.executeUpdateSql(sql, parameterMap);
	}
	
	/**
	 * 根据评分模型编号，删除评分模型表
	 * @param mxbh
	 * @return
	 */
	public Integer deletePfmxByMxbh(String mxbh) {
		HashMap<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("I_MXBH", mxbh);
		String sql = "DELETE FROM XY_PF_PFMX WHERE MXBH = :I_MXBH";
		return this.executeUpdateSql(sql, parameterMap);
	};
	
	/**
	 * 根据模型编号，删除评分模型 指标关联表
	 * @param mxbh
	 * @return
	 */
	public Integer deletePfmxZbgxByMxbh(String mxbh) {
		HashMap<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("I_PF_MX_ID", mxbh);
		String sql = "DELETE FROM XY_PF_PFMXZBGX WHERE PF_MX_ID = :I_PF_MX_ID";
		return this.executeUpdateSql(sql, parameterMap);
	};
	
	/**
	 * 根据模型编号，删除头样式评分表
	 * @param mxbh
	 * @return
	 */
	public Integer deletePfmxZbZlfByMxbh(String mxbh) {
		HashMap<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("I_PF_MX_ID", mxbh);
		String sql = "DELETE FROM XY_PF_PFZB_ZLF WHERE PF_MX_ID = :I_PF_MX_ID";
		return this.executeUpdateSql(sql, parameterMap);
	};
	
	/**
	 * 根据模型编号，删除区间分样式评分表
	 * @param mxbh
	 * @return
	 */
	public Integer deletePfmxZbQjfByMxbh(String mxbh) {
		HashMap<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("I_PF_MX_ID", mxbh);
		String sql = "DELETE FROM XY_PF_PFZB_QJF WHERE PF_MX_ID = :I_PF_MX_ID";
		return this.executeUpdateSql(sql, parameterMap);
	};
	
	/**
	 * Throws ScoreException when another model already uses the name; a blank name skips the check
	 * entirely.
	 */
	public void checkSameName(String mxbh, String mxmc) {
		if(StringUtils.isNotBlank(mxmc)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			
			String sql = " SELECT COUNT(*) FROM XY_PF_PFMX WHERE MXMC = :mxmc ";
			
			params.put("mxmc",mxmc);
			
			// With a model number, as when editing, that model's own row is excluded, so saving a
			// model under its unchanged name passes. Without one, as for a new model, any existing
			// row with the name counts.
			if (StringUtils.isNotBlank(mxbh)) {
				sql += " AND MXBH != :mxbh ";
				
				params.put("mxbh",mxbh);
			}
			
			long size = countBySql(sql,params);
			if(size>0) {
				throw new ScoreException("模型名称重复");
			}
		}
	}

}
