/*
 * Contract for native-SQL list, single-row, count, update and paged queries plus a paged Criteria
 * query, implemented by BaseDaoImpl; each params map is matched against the named parameters in
 * the SQL.
 */
package com.wa.framework.dao;

import com.wa.framework.Page;
import com.wa.framework.Pageable;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;

/**
 * 通用 DAO：Hibernate 原生 SQL，命名参数（:NAME），集合参数可用于 IN (:X)。
 * 查询结果的每行是以大写列名为键的 Map。
 */
public interface BaseDao {

	Session getSession();

	List<Map<String, Object>> findBySql(String sql);

	List<Map<String, Object>> findBySql(String sql, Map<String, ?> params);

	<T> List<T> findBySql(String sql, Class<T> entityClass);

	/**
	 * Returns the first row of the result, or null when there is none.
	 */
	Map<String, Object> uniqueBySql(String sql, Map<String, ?> params);

	long countBySql(String sql);

	long countBySql(String sql, Map<String, ?> params);

	int executeUpdateSql(String sql, Map<String, ?> params);

	Pageable<Map<String, Object>> findBySqlWithPage(String querySql, String countSql, Page page);

	/**
	 * countSql gives the total and querySql the rows; a page length of 0 or less returns every
	 * row.
	 */
	Pageable<Map<String, Object>> findBySqlWithPage(String querySql, String countSql, Page page, Map<String, ?> params);

	<T> Pageable<T> findByDetachedCriteriaWithPage(DetachedCriteria criteria, Page page);
}
