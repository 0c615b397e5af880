/*
 * Returns the current Shiro subject's principal as a string, or null when the subject has no
 * principal.
 */
package com.wa.framework.common;

import org.apache.shiro.SecurityUtils;

/**
 * 当前登录用户相关工具
 */
public class CommonUtil {

	/**
	 * 当前登录用户的id（登录名即 SYS_USER.ID）
	 */
	public static String getCurrentUserId() {
		Object principal = SecurityUtils.getSubject().getPrincipal();
		return principal == null ? null : principal.toString();
	}
}
