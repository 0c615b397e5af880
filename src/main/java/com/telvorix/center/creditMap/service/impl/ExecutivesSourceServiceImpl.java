/*
 * Serves the executive-source analysis by turning request parameters into an ExecutivesCriteria,
 * reading totals and per-category rows through ExecutivesSourceDao, and resolving a configured
 * center city to coordinates and a province through AmapLBSUtil geocoding. getCenterLocation and
 * queryExecutivesList each build the same address from executives.center.city plus
 * executives.center.city.level and geocode it themselves, so each call makes its own remote
 * request. The list query uses the center province to mark local rows and scales every other row
 * by a divisor taken from the second row.
 */
package com.telvorix.center.creditMap.service.impl;

import com.telvorix.center.creditMap.dao.ExecutivesSourceDao;
import com.telvorix.center.creditMap.service.ExecutivesSourceService;
import com.telvorix.center.creditMap.vo.ExecutivesCriteria;
import com.telvorix.common.amap.util.AmapLBSUtil;
import com.wa.framework.common.PropertyConfigurer;
import com.wa.framework.log.ExpLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@ExpLog(type = "高管来源分析管理")
public class ExecutivesSourceServiceImpl implements ExecutivesSourceService {

	/**
	 * Injected by Spring; the source of both the total count and the per-category rows.
	 */
	@Autowired
	private ExecutivesSourceDao executivesSourceDao;


	@Override
	public ExecutivesCriteria packageExecutivesCriteria(HttpServletRequest request) {
		// Any parameter absent from the request arrives as null, and none is trimmed or checked
		// before going into the criteria.
		String executiveType = request.getParameter("executiveType");
		String post = request.getParameter("post");
		String sex = request.getParameter("sex");
		String age = request.getParameter("age");
		String registeredScale = request.getParameter("registeredScale");
		String topicYear = request.getParameter("topicYear");
		String industryType = request.getParameter("industryType");
		
		// The arguments are all Strings, so this order must match the constructor's exactly; a
		// swap would still compile.
		ExecutivesCriteria criteria = new ExecutivesCriteria(executiveType, post, sex, age, registeredScale, topicYear, industryType);
		
		return criteria;
	}


	@Override
	public long getTotalExecutivesNum() {
		
		return executivesSourceDao.getTotalExecutivesNum();
	}


	@Override
	public Map<String, Object> getCenterLocation() {
		
		String centerCity = PropertyConfigurer.getValue("executives.center.city");
		String cityLevel = PropertyConfigurer.getValue("executives.center.city.level");
		
		// The two property values are joined with no separator, for example a city value and a
		// level value such as a city suffix.
		String center = centerCity + cityLevel;
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("address", center);
		
		// getGeocode also writes the API key into dataMap before sending the request.
		String geoCode = AmapLBSUtil.getGeocode(dataMap);
		
		// 根据响应的JSON数据，获取定位的经纬度
		String location = AmapLBSUtil.getLocation(geoCode);
		
		String province = AmapLBSUtil.getProvince(geoCode);
		
		
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("location", location);
		resMap.put("centerCity", centerCity);
		resMap.put("center", center);
		// The province name is cut to a short form: for example "江苏省" becomes "江苏", while names
		// containing 黑龙江 or 内蒙古 keep three characters; names shorter than two characters are kept
		// whole, and a missing province becomes "".
		if(StringUtils.isNotEmpty(province)) {
			// 黑龙江  内蒙古
			if(province.contains("黑龙江") || province.contains("内蒙古")) {
				province = province.substring(0, 3);
			} else {
				// 其他省份
				if(province.length() >= 2) {
					province = province.substring(0, 2);
				}
			}
			
			resMap.put("province", province);
		} else {
			resMap.put("province", "");
		}
		
		return resMap;
	}


	@Override
	public Map<String, Object> queryExecutivesList(ExecutivesCriteria criteria) {
		
		List<Map<String, Object>> executives = executivesSourceDao.queryExecutivesList(criteria);
		
		Map<String, Object> resMap = new HashMap<String, Object>();
		
		String centerProvince = "";
		
		// Built the same way as in getCenterLocation, so both methods resolve the same center.
		String center = PropertyConfigurer.getValue("executives.center.city") + PropertyConfigurer.getValue("executives.center.city.level");
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("address", center);
		
		String geoCode = AmapLBSUtil.getGeocode(dataMap);

		String province = AmapLBSUtil.getProvince(geoCode);
		if(StringUtils.isNotEmpty(province)) {
			// Every 省 is removed, so "江苏省" becomes "江苏"; if geocoding yields nothing,
			// centerProvince stays "" and no row can count as local.
			centerProvince = province.replaceAll("省", "");
		}
		
		// Stays 1 for the first row, so that row's HANDLETOTAL is its own TOTAL.
		int level = 1;
		List<Map<String, Object>> retList = new ArrayList<Map<String,Object>>();
		if(executives != null && executives.size() > 0) {
			for(int i=0; i<executives.size(); i++) {
				Map<String, Object> obj = new HashMap<String, Object>();
				Map<String, Object> map = executives.get(i);
				// A missing column gives "" rather than null.
				String category = MapUtils.getString(map, "CATEGORY", "");
				String total = MapUtils.getString(map, "TOTAL", "");
				
				obj.put("CATEGORY", category);
				obj.put("TOTAL", total);
				
				// TOTAL has to be an integer string at this point.
				int totalNum = Integer.valueOf(total);
				// The divisor comes from the second row: with a TOTAL of 500 and executives.level
				// of 100, level is 5, and a later row with TOTAL 230 gets HANDLETOTAL 46.
				if(i == 1) {
					String executiveLevel = PropertyConfigurer.getValue("executives.level");
					level = totalNum / Integer.valueOf(executiveLevel);
				}
				
				
				// 本地
				if(StringUtils.isNotEmpty(category) && category.equals(centerProvince)) {
					// The row for the center's own province always gets 1, whatever its TOTAL.
					obj.put("HANDLETOTAL", 1);
				} else {
					// 其他
					if(StringUtils.isNotEmpty(total)) {
						// Integer division yields 0 when the second row's TOTAL is below
						// executives.level, for example 50 / 100; that case falls back to 1
						// instead of dividing by zero.
						if(0 == level) {
							obj.put("HANDLETOTAL", 1);
						} else {
							obj.put("HANDLETOTAL", totalNum / level);
						}
					}
				}
				
				// Passed through unchanged, or "" if the row lacks it.
				obj.put("RATING_NUM", MapUtils.getString(map, "RATING_NUM", ""));
				retList.add(obj);
			}
		}
		
		// The list is empty when the DAO returns null or no rows.
		resMap.put("executivesList", retList);
		
		return resMap;
	}

}
