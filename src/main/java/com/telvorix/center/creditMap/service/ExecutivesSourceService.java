/*
 * Declares the executives service: packageExecutivesCriteria builds criteria from the request for
 * queryExecutivesList, next to a total count and the getCenterLocation map.
 */
package com.telvorix.center.creditMap.service;

import com.telvorix.center.creditMap.vo.ExecutivesCriteria;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface ExecutivesSourceService {

	/**
	 * 封装查询条件
	 */
	ExecutivesCriteria packageExecutivesCriteria(HttpServletRequest request);
	
	
	/**
	 * 功能：获取企业高管的总数
	 * @return
	 */
	long getTotalExecutivesNum();


	Map<String, Object> getCenterLocation();
	
	/**
	 * 
	 * 功能：获取高管精准画像分布结果
	 * @param criteria
	 * @return
	 */
	Map<String, Object> queryExecutivesList(ExecutivesCriteria criteria);
}
