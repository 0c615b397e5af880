/*
 * Holds one status constant; MultiCommonDaoImpl splices its key into SQL to exclude rows with that
 * status.
 */
package com.telvorix.common.enmu;

/**
 * 信用数据状态（STATUS 列）
 */
public enum CreditDataStatusEnum {

	已删除("3");

	private String key;

	CreditDataStatusEnum(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
