/*
 * Unchecked exception carrying only a message, so methods throwing it need not declare it.
 */
package com.wa.framework.exception;

/**
 * 授权无效或过期
 */
public class LicenseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}
}
