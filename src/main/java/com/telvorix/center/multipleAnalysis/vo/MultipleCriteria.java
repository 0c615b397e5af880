/*
 * Mutable holder for the filter, grouping and ordering choices of one multi-dimensional statistics
 * query. Every property is a String with a plain getter and setter, with no defaults or checks, so
 * an unset value is null. MultiCommonDaoImpl splits region, type and industryType on commas, and
 * binds startDate and endDate as text for to_date. The object can change during a request:
 * getTableSqlBetween overwrites startDate and endDate, so code that reuses the same instance
 * afterwards sees the year-earlier dates.
 */
package com.telvorix.center.multipleAnalysis.vo;

/**
 * 多维分析查询条件
 */
public class MultipleCriteria {

    /** 排序列 */
    private String orderColumn;
    /** 排序方向 */
    private String orderDir;
    /** 信用主题（TableEnmu 的 key），为空时统计注册企业 */
    private String creditTheme;
    /** 趋势类型：1 存量，2 增量 */
    private String trendType;
    /** 统计月份 yyyy-MM */
    private String dateStr;
    /** 起始时间 yyyy-MM-dd HH:mm:ss */
    private String startDate;
    /** 结束时间 yyyy-MM-dd HH:mm:ss */
    private String endDate;
    /** 统计内容：1 企业数，2 记录数 */
    private String statistcContent;
    /** 区域 */
    private String region;
    /** 企业存续年限 */
    private String age;
    /** 单位类型 */
    private String type;
    /** 注册资本 */
    private String registeredScale;
    /** 行业分类 */
    private String industryType;
    /** 维度：1 行业，2 区域，3 企业存续 */
    private String category;
    /** 统计图主题 */
    private String chartTheme;
    /** 父级条件：行业名称、区域名称或企业年限 */
    private String parentCondtion;

    public String getOrderColumn() {
        return orderColumn;
    }

    public void setOrderColumn(String orderColumn) {
        this.orderColumn = orderColumn;
    }

    public String getOrderDir() {
        return orderDir;
    }

    public void setOrderDir(String orderDir) {
        this.orderDir = orderDir;
    }

    /**
     * Compared with six TableEnmu keys in MultiCommonDaoImpl; null or any other value makes the
     * statistics count registrations.
     */
    public String getCreditTheme() {
        return creditTheme;
    }

    public void setCreditTheme(String creditTheme) {
        this.creditTheme = creditTheme;
    }

    public String getTrendType() {
        return trendType;
    }

    public void setTrendType(String trendType) {
        this.trendType = trendType;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    /**
     * When empty, getTimeIntevalSql binds no STARTDATE, yet getTrendSqlBegin still refers to that
     * parameter.
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * getTableSqlBetween also calls this, replacing the value with the start of the year-earlier
     * period.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Only the exact string 1 makes getAllDataSql return one row per enterprise; null or any other
     * value counts every record.
     */
    public String getStatistcContent() {
        return statistcContent;
    }

    public void setStatistcContent(String statistcContent) {
        this.statistcContent = statistcContent;
    }

    /**
     * Split on commas and matched against bb.xzqh.
     */
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Split on commas and matched against ct.INDUSTRY_TYPE_CODE.
     */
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

    /**
     * Split on commas and matched against i.gb_code.
     */
    public String getIndustryType() {
        return industryType;
    }

    public void setIndustryType(String industryType) {
        this.industryType = industryType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getChartTheme() {
        return chartTheme;
    }

    public void setChartTheme(String chartTheme) {
        this.chartTheme = chartTheme;
    }

    public String getParentCondtion() {
        return parentCondtion;
    }

    public void setParentCondtion(String parentCondtion) {
        this.parentCondtion = parentCondtion;
    }
}
