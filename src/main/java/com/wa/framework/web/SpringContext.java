/*
 * Keeps the application context Spring hands over in a static field, so code outside Spring can
 * look up beans by name.
 */
package com.wa.framework.web;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有 Spring 上下文，供定时任务等非 Spring 管理的代码按名称取 bean
 */
@Component
public class SpringContext implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	public static Object getBean(String name) {
		// Before setApplicationContext has run, applicationContext is null and this throws
		// NullPointerException.
		return applicationContext.getBean(name);
	}
}
