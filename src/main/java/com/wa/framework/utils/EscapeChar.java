/*
 * Escapes LIKE wildcards and builds a contains-match criterion that uses backslash as the escape
 * character.
 */
package com.wa.framework.utils;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;

/**
 * LIKE 查询的转义，配合 escape '\' 使用
 */
public class EscapeChar {

	/**
	 * 转义 \、%、_
	 */
	public static String escape(String value) {
		if (value == null) {
			return null;
		}
		// The backslash is replaced first, else the backslashes added before % and _ would be
		// doubled; a_b% becomes a\_b\%.
		return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	/**
	 * 按列名模糊匹配：column LIKE %value% escape '\'
	 */
	public static Criterion fuzzyCriterion(String columnName, String value) {
		// Hibernate replaces {alias} with the root alias; columnName goes into the SQL as given.
		return Restrictions.sqlRestriction("{alias}." + columnName + " like ? escape '\\'",
				"%" + escape(value) + "%", StringType.INSTANCE);
	}
}
