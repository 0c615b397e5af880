/*
 * Pairs each front-end type key with a table name; callers compare input against getKey and read
 * the table from getValue.
 */
package com.telvorix.common.enmu;

/**
 * 信用数据表：key 为前台传入的类型（如 elementType、creditTheme），value 为表名
 */
public enum TableEnmu {

	行政许可("xzxk", "YW_L_XZXK"),
	行政处罚信息("xzcf", "YW_L_XZCF"),
	表彰荣誉("bzry", "YW_L_QYBZRY"),
	欠税信息("qsxx", "YW_L_QS"),
	欠缴费信息("qjfxx", "YW_L_QJF"),
	参保欠缴信息("cbqj", "YW_L_QYCBQJ"),
	/**
	 * MultiCommonDaoImpl maps only the constants above to date columns; this one and those after
	 * it make it count registrations.
	 */
	董事监事高管信息("dsjsgg", "YW_L_DSJSGG"),
	企业法院判决信息("fypj", "YW_L_FYPJ"),
	股东信息("gd", "YW_L_GD"),
	机构设立变更登记信息("jgslbgdj", "YW_L_JGSLBGDJ");

	private String key;
	private String value;

	TableEnmu(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
