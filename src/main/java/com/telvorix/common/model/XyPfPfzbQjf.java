/*
 * JPA entity for XY_PF_PFZB_QJF. Each row gives one band of an indicator, linked to a model
 * through pfmxid and to an indicator through pfzbid. No generator is declared for the ID key, so
 * it must be assigned before persisting.
 */
package com.telvorix.common.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 评分指标区间分（XY_PF_PFZB_QJF）：min <= 值 < max 得 score，min 或 max 为空表示不设该端
 */
@Entity
@Table(name = "XY_PF_PFZB_QJF")
public class XyPfPfzbQjf {

	@Id
	@Column(name = "ID")
	private String id;
	@Column(name = "PF_MX_ID")
	private String pfmxid;
	@Column(name = "PF_ZB_ID")
	private String pfzbid;
	/**
	 * min and max are Double so that a null column maps to null, which the class comment reads as
	 * an open end.
	 */
	@Column(name = "MIN")
	private Double min;
	@Column(name = "MAX")
	private Double max;
	/**
	 * Primitive int, so a new instance scores 0 until setScore is called.
	 */
	@Column(name = "SCORE")
	private int score;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPfmxid() {
		return pfmxid;
	}

	public void setPfmxid(String pfmxid) {
		this.pfmxid = pfmxid;
	}

	public String getPfzbid() {
		return pfzbid;
	}

	public void setPfzbid(String pfzbid) {
		this.pfzbid = pfzbid;
	}

	public Double getMin() {
		return min;
	}

	public void setMin(Double min) {
		this.min = min;
	}

	public Double getMax() {
		return max;
	}

	public void setMax(Double max) {
		this.max = max;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
