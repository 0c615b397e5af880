/*
 * Mutable bean that carries one enterprise's identifiers together with the table and ordering
 * choices for a credit-data query. Every field is a String, null until set, with no checks.
 */
package com.telvorix.common.model;

/**
 * 企业标识及信用信息查询条件（表名、排序列、排序方向）
 */
public class EnterpriseInfo {

	private String id;
	private String jgqc;
	private String gszch;
	private String zzjgdm;
	private String tyshxydm;
	private String tableKey;
	private String oderColName;
	private String orderType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJgqc() {
		return jgqc;
	}

	public void setJgqc(String jgqc) {
		this.jgqc = jgqc;
	}

	public String getGszch() {
		return gszch;
	}

	public void setGszch(String gszch) {
		this.gszch = gszch;
	}

	public String getZzjgdm() {
		return zzjgdm;
	}

	public void setZzjgdm(String zzjgdm) {
		this.zzjgdm = zzjgdm;
	}

	public String getTyshxydm() {
		return tyshxydm;
	}

	public void setTyshxydm(String tyshxydm) {
		this.tyshxydm = tyshxydm;
	}

	/**
	 * Holds the type key as given; nothing in this class checks it against TableEnmu.
	 */
	public String getTableKey() {
		return tableKey;
	}

	public void setTableKey(String tableKey) {
		this.tableKey = tableKey;
	}

	/**
	 * This getter and setter pair defines the bean property as oderColName, the name that any
	 * property-based binding must use.
	 */
	public String getOderColName() {
		return oderColName;
	}

	public void setOderColName(String oderColName) {
		this.oderColName = oderColName;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
}
