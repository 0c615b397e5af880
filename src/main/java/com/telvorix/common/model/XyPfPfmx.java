/*
 * JPA entity mapped to table XY_PF_PFMX, keyed by the MXBH column through mxbh, with a plain
 * getter and setter for each mapped column. No generator is declared for the key, so it must be
 * assigned before persisting. Status, the audit times and the audit users are stored exactly as
 * set, with no defaults.
 */
package com.telvorix.common.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 评分模型（XY_PF_PFMX）
 */
@Entity
@Table(name = "XY_PF_PFMX")
public class XyPfPfmx {

	@Id
	@Column(name = "MXBH")
	private String mxbh;
	@Column(name = "MXMC")
	private String mxmc;
	@Column(name = "MXMS")
	private String mxms;
	/**
	 * Plain text here; the entity enforces no set of allowed values.
	 */
	@Column(name = "STATUS")
	private String status;
	@Column(name = "CREATE_TIME")
	private Date createTime;
	@Column(name = "CREATE_USER")
	private String createUser;
	@Column(name = "UPDATE_TIME")
	private Date updateTime;
	@Column(name = "UPDATE_USER")
	private String updateUser;
	@Column(name = "BZ")
	private String bz;

	public String getMxbh() {
		return mxbh;
	}

	public void setMxbh(String mxbh) {
		this.mxbh = mxbh;
	}

	public String getMxmc() {
		return mxmc;
	}

	public void setMxmc(String mxmc) {
		this.mxmc = mxmc;
	}

	public String getMxms() {
		return mxms;
	}

	public void setMxms(String mxms) {
		this.mxms = mxms;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public String getBz() {
		return bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}
}
