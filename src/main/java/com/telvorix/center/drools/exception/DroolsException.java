/*
 * Unchecked exception that carries only a message, so methods that throw it need no throws clause.
 */
package com.telvorix.center.drools.exception;

/**
 * 规则文件相关异常
 */
public class DroolsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DroolsException(String message) {
		super(message);
	}
}
