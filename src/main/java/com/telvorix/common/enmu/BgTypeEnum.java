/*
 * Maps each change-item constant to its string code through getKey; the codes run from 1 to 4.
 */
package com.telvorix.common.enmu;

/**
 * 机构变更事项（YW_L_JGBGINFO.BG_ITEM）
 */
public enum BgTypeEnum {

	股东成员变更("1"),
	认缴出资额("2"),
	实缴出资额("3"),
	董监高变更("4");

	private String key;

	BgTypeEnum(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
