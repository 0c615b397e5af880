/*
 * Holds map-query filters as strings. The constructor sets six of them, while level, mapBoundary,
 * adcode, elementType, the date range, customDimension and the isCreditElement flag are filled in
 * afterwards through setters. No field is parsed or checked here, so each caller decides the
 * format of its values.
 */
package com.telvorix.center.creditMap.vo;

public class MapCriteria {
	
	//企业分布类型
	private String type;
	// 企业工商登记规模
	private String registeredScale;
	// 专题库年份
	private String topicYear;
	// 企业所属数据域
	private String domainType;
	// 企业所属行业
	private String industryType;
	// 企业搜索关键词
	private String keyWord;
	
	// 地图搜索级别
	private String level;
	// 地图搜索区域边界
	private String mapBoundary;
	
	private String adcode;
	
	/**
	 * Defaults to true, so a criteria built only through the constructor counts as a credit
	 * element until setCreditElement(false) is called; the is/set accessor pair exposes it as the
	 * bean property creditElement.
	 */
	private boolean isCreditElement = true;
	private String elementType;
	
	// 时间范围
	private String startDate;
	
	private String endDate;
	
	//维度
	private String customDimension;
	
	
	/**
	 * All six parameters are Strings, so callers must keep this exact order; a swap compiles
	 * unnoticed. Any field not listed here stays null until its setter runs.
	 */
	public MapCriteria(String type, String registeredScale, 
			String topicYear, String domainType, String industryType, 
			String keyWord) {
		
		this.type = type;
		this.registeredScale = registeredScale;
		this.topicYear = topicYear;
		this.domainType = domainType;
		this.industryType = industryType;
		this.keyWord = keyWord;
	}

	public String getElementType() {
		return this.elementType;
	}
	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public boolean isCreditElement() {
		return this.isCreditElement;
	}
	public void setCreditElement(boolean isCreditElement) {
		this.isCreditElement = isCreditElement;
	}
	public String getAdcode() {
		return adcode;
	}

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}

	public String getMapBoundary() {
		return mapBoundary;
	}

	public void setMapBoundary(String mapBoundary) {
		this.mapBoundary = mapBoundary;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRegisteredScale() {
		return registeredScale;
	}

	public void setRegisteredScale(String registeredScale) {
		this.registeredScale = registeredScale;
	}

	public String getTopicYear() {
		return topicYear;
	}

	public void setTopicYear(String topicYear) {
		this.topicYear = topicYear;
	}

	public String getDomainType() {
		return domainType;
	}

	public void setDomainType(String domainType) {
		this.domainType = domainType;
	}

	public String getIndustryType() {
		return industryType;
	}

	public void setIndustryType(String industryType) {
		this.industryType = industryType;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	public String getCustomDimension() {
		return customDimension;
	}

	public void setCustomDimension(String customDimension) {
		this.customDimension = customDimension;
	}
}
