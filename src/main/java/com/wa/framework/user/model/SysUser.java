/*
 * Mutable bean holding a user's id and username and nothing else.
 */
package com.wa.framework.user.model;

/**
 * 系统用户（SYS_USER）
 */
public class SysUser {

	private String id;
	private String username;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
