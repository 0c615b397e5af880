/*
 * Unchecked exception that carries only a message, so methods that throw it need no throws clause.
 */
package com.telvorix.center.scoreManage.exception;

/**
 * 评分模型校验异常，消息返回给前台
 */
public class ScoreException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ScoreException(String message) {
		super(message);
	}
}
