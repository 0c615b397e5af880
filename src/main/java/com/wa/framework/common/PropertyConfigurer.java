/*
 * Keeps the properties Spring loads for placeholder resolution in a static field so any code can
 * read them through getValue, with system properties taking precedence both there and in
 * placeholders.
 */
package com.wa.framework.common;

import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * 读取应用配置文件，既替换 Spring 配置中的占位符，也供代码通过 getValue 静态读取。
 * 同名的系统属性（-Dkey=value）优先于配置文件。
 */
@SuppressWarnings("deprecation")
public class PropertyConfigurer extends PropertyPlaceholderConfigurer {

	/**
	 * Empty until the context calls processProperties, so earlier getValue calls see only system
	 * properties.
	 */
	private static Properties properties = new Properties();

	public PropertyConfigurer() {
		setSystemPropertiesMode(SYSTEM_PROPERTIES_MODE_OVERRIDE);
	}

	@Override
	protected void processProperties(ConfigurableListableBeanFactory beanFactory, Properties props)
			throws BeansException {
		properties = props;
		super.processProperties(beanFactory, props);
	}

	public static String getValue(String key) {
		// The file value is only the default of System.getProperty, so -Dkey=x wins and a key
		// found in neither yields null.
		return System.getProperty(key, properties.getProperty(key));
	}

	public static String getValue(String key, String defaultValue) {
		String value = getValue(key);
		return value == null ? defaultValue : value;
	}
}
