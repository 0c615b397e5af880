/*
 * Read-only pair of a dictionary key and its value, as built by SysDictionaryDao.queryByGroupKey.
 */
package com.wa.framework.dictionary.vo;

/**
 * 数据字典项：键与值
 */
public class SysDictionaryVo {

	private String dictKey;
	private String dictValue;

	public SysDictionaryVo(String dictKey, String dictValue) {
		this.dictKey = dictKey;
		this.dictValue = dictValue;
	}

	public String getDictKey() {
		return dictKey;
	}

	public String getDictValue() {
		return dictValue;
	}
}
