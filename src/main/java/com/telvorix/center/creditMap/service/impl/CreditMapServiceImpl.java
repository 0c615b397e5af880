/*
 * Turns request parameters into a MapCriteria, fetches rows through CreditMapDao and reshapes them
 * into a result map. Both query paths end in packageResultMap. It fetches one boundary polygon per
 * comma-separated adcode through AmapLBSUtil and keeps only rows whose LATITUDE and LONGITUDE fall
 * inside one of them. It then sorts the kept rows into a single scatter list or into three lists
 * by QB_CODE, and every kept row also adds a heat point.
 */
package com.telvorix.center.creditMap.service.impl;

import com.telvorix.center.creditMap.dao.CreditMapDao;
import com.telvorix.center.creditMap.service.CreditMapService;
import com.telvorix.center.creditMap.vo.MapCriteria;
import com.telvorix.common.amap.util.AmapLBSUtil;
import com.telvorix.common.enmu.TableEnmu;
import com.wa.framework.common.PropertyConfigurer;
import com.wa.framework.log.ExpLog;
import com.wa.framework.util.DateUtils;

import java.awt.geom.Point2D;
import java.text.SimpleDateFormat;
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
@ExpLog(type="信用地图管理")
public class CreditMapServiceImpl implements CreditMapService {

	@Autowired
	private CreditMapDao creditMapDao;

	@Override
	public MapCriteria packageMapCriteria(HttpServletRequest request) {
		String type = request.getParameter("type");
		String registeredScale = request.getParameter("registeredScale");
		String topicYear = request.getParameter("topicYear");
		String domainType = request.getParameter("domainType");
		String industryType = request.getParameter("industryType");
		String keyWord = request.getParameter("keyWord");
		String elementType = request.getParameter("elementType");
		String customDimension = request.getParameter("customDimension");
		String startDate = request.getParameter("startDate");
		String endDate = request.getParameter("endDate");
		// The six constructor arguments are passed even when null; the fields below are only set
		// for non-empty parameters, otherwise the criteria keeps the value it already had.
		MapCriteria mapCriteria = new MapCriteria(type, registeredScale, topicYear, domainType, industryType, keyWord);
		String adcode = request.getParameter("adcode");
		if(StringUtils.isNotEmpty(adcode)){
			mapCriteria.setAdcode(adcode);
		}
		String level = request.getParameter("level");
		if(StringUtils.isNotEmpty(level)){
			mapCriteria.setLevel(level);
		}
		String mapBoundary = request.getParameter("mapBoundary");
		if(StringUtils.isNotEmpty(mapBoundary)){
			mapCriteria.setMapBoundary(mapBoundary);
		}
		if(StringUtils.isNotEmpty(elementType)){
			mapCriteria.setElementType(elementType);
		}
		if(StringUtils.isNotEmpty(customDimension)){
			mapCriteria.setCustomDimension(customDimension);
		}
		if(StringUtils.isNotEmpty(startDate)){
			mapCriteria.setStartDate(startDate);
		}
		if(StringUtils.isNotEmpty(endDate)){
			mapCriteria.setEndDate(endDate);
		}
		return mapCriteria;
	}

	@Override
	public Map<String, Object> queryEnterpriseList(MapCriteria mapCriteria) {
		List<Map<String, Object>> enterpriseList = creditMapDao.queryEnterpriseList(mapCriteria);
		
		Map<String, Object> resMap = packageResultMap(enterpriseList,mapCriteria);
		return resMap;
	}


	@Override
	public Map<String, Object> queryElementList(MapCriteria mapCriteria) {
		List<Map<String, Object>> enterpriseList = new ArrayList<Map<String, Object>>();
		// Each element type key selects one DAO query; a type matching none, or null, leaves the
		// list empty, so the result holds only empty lists.
		if (TableEnmu.行政许可.getKey().equals(mapCriteria.getElementType())) {
				enterpriseList = creditMapDao.queryLicenseList(mapCriteria);
		}else if(TableEnmu.行政处罚信息.getKey().equals(mapCriteria.getElementType())){
			enterpriseList = creditMapDao.queryPunishmentList(mapCriteria);
		}else if(TableEnmu.表彰荣誉.getKey().equals(mapCriteria.getElementType())){
			enterpriseList = creditMapDao.queryHonourList(mapCriteria);
		}else if(TableEnmu.欠税信息.getKey().equals(mapCriteria.getElementType())){
			enterpriseList = creditMapDao.queryTaxesList(mapCriteria);
		}else if(TableEnmu.欠缴费信息.getKey().equals(mapCriteria.getElementType())){
			enterpriseList = creditMapDao.queryArrearsList(mapCriteria);
		}else if(TableEnmu.参保欠缴信息.getKey().equals(mapCriteria.getElementType())){
			enterpriseList = creditMapDao.queryInsuranceUnpaidList(mapCriteria);
		}
		Map<String, Object> resMap = packageResultMap(enterpriseList,mapCriteria);
		return resMap;
	}
	
	/**
	 * For an empty code, such as the middle segment of "a,,b", this returns an empty list without
	 * calling AmapLBSUtil; otherwise the code is sent as the "keywords" value.
	 */
	private List<Point2D.Double> getAdcodePolyArea(String adCode){
		List<Point2D.Double>  polygon = new ArrayList<Point2D.Double>();
		if(StringUtils.isNotEmpty(adCode)){
			Map<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("keywords", adCode);
			polygon.addAll(AmapLBSUtil.getPolyArea(dataMap));
		}
		return polygon;
	}
	
	/**
	 * Yields one polygon per comma-separated code, in order; no adcode gives an empty outer list.
	 */
	private List<List<Point2D.Double>> getAdcodePolygonList(MapCriteria mapCriteria){
		List<List<Point2D.Double>> adcodePolygonList = new ArrayList<>();
		
		String adcode = mapCriteria.getAdcode();
		if(StringUtils.isNotEmpty(adcode)){
			String[] adcodes = adcode.split(",");
			if(adcodes != null && adcodes.length > 0){
				for (String code : adcodes) {
					List<Point2D.Double> adcodePolygon = getAdcodePolyArea(code);
					adcodePolygonList.add(adcodePolygon);
				}
			}
		}
		
		return adcodePolygonList;
	}

	/**
	 * 
	 * 功能：map封装
	 * @param enterpriseList
	 * @param mapCriteria
	 * @return
	 */
	private Map<String, Object> packageResultMap(List<Map<String, Object>> enterpriseList, MapCriteria mapCriteria) {
		Map<String, Object> resMap = new HashMap<String, Object>();
		List<Map<String, Object>> firstScatterList = new ArrayList<>();
		List<Map<String, Object>> secondScatterList = new ArrayList<>();
		List<Map<String, Object>> thirdScatterList = new ArrayList<>();
		List<Map<String, Object>> scatterList = new ArrayList<>();
		List<Map<String, Object>> thermodynamicList = new ArrayList<Map<String, Object>>();

		// With no adcode the polygon list is empty, isContainAdcode stays false and no row is
		// kept, so callers must set adcode to get any points.
		List<List<Point2D.Double>> adcodePolygonList = getAdcodePolygonList(mapCriteria);
		if (enterpriseList != null && enterpriseList.size() > 0) {
			for (Map<String, Object> enterpriseMap : enterpriseList) {
				// MapUtils returns the "" default when the key is missing or its value is null, so
				// a row lacking either coordinate is skipped.
				String latitude = MapUtils.getString(enterpriseMap, "LATITUDE", "");
				String longitude = MapUtils.getString(enterpriseMap, "LONGITUDE", "");
				if (StringUtils.isNotEmpty(latitude) && StringUtils.isNotEmpty(longitude)) {
					
					//判断坐标是否落在任一行政区域内
					boolean isContainAdcode = false;
					// Stops at the first polygon that holds the point; isDistrictContainThis takes
					// longitude before latitude.
					for(List<Point2D.Double> polygon : adcodePolygonList){
						isContainAdcode = AmapLBSUtil.isDistrictContainThis(longitude, latitude, polygon);
						if (isContainAdcode) {
							break;
						}
					}
					
					if (isContainAdcode) {
						// 传递正确的坐标
						Map<String, Object> single = packageSingle(enterpriseMap, latitude, longitude);
						// packageSingle always stores a string under domainType ("" when QB_CODE
						// is missing), so in industry mode every kept row lands in a list, and a
						// blank or unknown code goes to the third.
						if(mapCriteria.isCreditElement()){
							scatterList.add(single);
						}else if (single.get("domainType") != null) {
							String domainType = (String) single.get("domainType");
							if("QB1".equals(domainType)){
								firstScatterList.add(single);
							}else if ("QB2".equals(domainType)) {
								secondScatterList.add(single);
							}else {
								thirdScatterList.add(single);
							}
						}
						// The heat point is added in both modes, so thermodynamic has one entry
						// per kept row.
						thermodynamicList.add(packageThermodynamic(latitude, longitude));		
					}
				}
			}
		}

		// Credit-element results carry only "scatter"; the other mode carries firstIndustry,
		// secondIndustry and thirdIndustry, and thermodynamic is present in both.
		if(mapCriteria.isCreditElement()){
			resMap.put("scatter", scatterList);
		}else {
			resMap.put("firstIndustry", firstScatterList);
			resMap.put("secondIndustry", secondScatterList);
			resMap.put("thirdIndustry", thirdScatterList);
		}
		resMap.put("thermodynamic", thermodynamicList);
		return resMap;
	}


	private Map<String, Object> packageThermodynamic(String latitude, String longitude) {
		Map<String, Object> thermodynamic = new HashMap<String, Object>();
		thermodynamic.put("lat", latitude);
		thermodynamic.put("lng", longitude);
		// Every heat point gets the same weight, read from the credit.thermodynamic.count property
		// on each call.
		thermodynamic.put("count", PropertyConfigurer.getValue("credit.thermodynamic.count"));
		return thermodynamic;
	}


	private Map<String, Object> packageSingle(Map<String, Object> enterpriseMap, String latitude, String longitude) {
		Map<String, Object> scatter = new HashMap<String, Object>();
		// lnglat holds longitude first, then latitude.
		String[] lnglat = new String[2];
		lnglat[0] = longitude;
		lnglat[1] = latitude;
		scatter.put("lnglat", lnglat);
		scatter.put("id", MapUtils.getString(enterpriseMap, "ID", ""));
		scatter.put("jgqc", MapUtils.getString(enterpriseMap, "JGQC", ""));
		scatter.put("fddbrxm", MapUtils.getString(enterpriseMap, "FDDBRXM", ""));
		scatter.put("zczj", MapUtils.getString(enterpriseMap, "ZCZJ", ""));
		String fzrq = MapUtils.getString(enterpriseMap, "FZRQ", "");
		String formatFzrq = "";
		if(StringUtils.isNotEmpty(fzrq)){
			// Stripping ".0" lets the text parse with "yyyy-MM-dd HH:mm:ss"; only the date part is
			// then written in the yyyy年MM月dd日 pattern, and a missing FZRQ yields "".
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日");
			formatFzrq = fmt.format(DateUtils.parseDate(fzrq.replace(".0", ""), "yyyy-MM-dd HH:mm:ss"));
		}
		scatter.put("fzrq", formatFzrq);
		scatter.put("sshymc", MapUtils.getString(enterpriseMap, "SSHYMC", ""));
		scatter.put("jgdz", MapUtils.getString(enterpriseMap, "JGDZ", ""));
		scatter.put("zl", MapUtils.getString(enterpriseMap, "ZL", ""));
		// QB_CODE is stored under domainType, which packageResultMap reads to choose the industry
		// list.
		scatter.put("domainType", MapUtils.getString(enterpriseMap, "QB_CODE", ""));
		return scatter;
	}


}
