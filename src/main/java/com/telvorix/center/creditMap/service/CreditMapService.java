/*
 * Declares the credit map service: packageMapCriteria builds a MapCriteria from the request, which
 * both query methods take and answer with result maps.
 */
package com.telvorix.center.creditMap.service;

import com.telvorix.center.creditMap.vo.MapCriteria;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface CreditMapService {
	/**
	 * 获取信用地图列表
	 */
	Map<String, Object> queryEnterpriseList(MapCriteria mapCriteria);
	
	
	
	Map<String, Object> queryElementList(MapCriteria mapCriteria);
	
	/**
	 * 封装查询条件
	 */
	MapCriteria packageMapCriteria(HttpServletRequest request);
}
