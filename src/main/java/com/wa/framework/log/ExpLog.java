/*
 * Class-level annotation holding a log type string, retained at runtime so it can be read by
 * reflection.
 */
package com.wa.framework.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注服务所属的业务日志类型
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExpLog {

	String type();
}
