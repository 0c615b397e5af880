/*
 * JPA entity for XY_PF_PFZB_ZLF. Each row links a zlmc and an integer score to a model through
 * pfmxid and to an indicator through pfzbid.
 */
package com.telvorix.common.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 评分指标种类分（XY_PF_PFZB_ZLF）：每个种类名称一个分值
 */
@Entity
@Table(name = "XY_PF_PFZB_ZLF")
public class XyPfPfzbZlf {

	/**
	 * No generator is declared, so the ID must be assigned before persisting.
	 */
	@Id
	@Column(name = "ID")
	private String id;
	@Column(name = "PF_MX_ID")
	private String pfmxid;
	@Column(name = "PF_ZB_ID")
	private String pfzbid;
	@Column(name = "ZLMC")
	private String zlmc;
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

	public String getZlmc() {
		return zlmc;
	}

	public void setZlmc(String zlmc) {
		this.zlmc = zlmc;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
