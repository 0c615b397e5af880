/*
 * Mutable fact that fixes a row id and zlmc at construction; its numeric value stays 0.0 until
 * setValue is called.
 */
package com.telvorix.center.drools.model;

/**
 * 种类分指标的一个种类事实：种类行id、种类名称与该企业在此种类上的数值
 */
public class Category {

	private String id;
	private String zlmc;
	private double value;

	public Category( String id, String zlmc ) {
		this.id = id;
		this.zlmc = zlmc;
	}

	public String getId() {
		return id;
	}

	public String getZlmc() {
		return zlmc;
	}

	public double getValue() {
		return value;
	}

	public void setValue( double value ) {
		this.value = value;
	}
}
