/*
 * Runs each query on the session bound to the current context. createQuery builds a native query
 * and binds parameters by the names the SQL declares; the list and paged methods turn each row
 * into a map keyed by column label, and the count methods read one number. findBySqlWithPage
 * counts first and then fetches the page; findByDetachedCriteriaWithPage takes the orderings off
 * for the row count and restores them before fetching.
 */
package com.wa.framework.dao;

import com.wa.framework.Page;
import com.wa.framework.Pageable;
import com.wa.framework.SimplePageable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.internal.CriteriaImpl;
import org.hibernate.query.NativeQuery;
import org.hibernate.transform.Transformers;
import org.hibernate.type.StringType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * BaseDao 的实现，各 DAO 的基类；本身也注册为 baseDao，供服务直接执行 SQL
 */
@Repository("baseDao")
public class BaseDaoImpl implements BaseDao {

	protected Logger logger = Logger.getLogger(getClass());

	@Autowired
	private SessionFactory sessionFactory;

	@Override
	public Session getSession() {
		// getCurrentSession returns the session bound to the current context rather than opening
		// one, so all calls in one transaction share it.
		return sessionFactory.getCurrentSession();
	}

	@Override
	public List<Map<String, Object>> findBySql(String sql) {
		// The cast selects the Map overload, since a bare null would also match the Class
		// overload.
		return findBySql(sql, (Map<String, ?>) null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> findBySql(String sql, Map<String, ?> params) {
		NativeQuery<?> query = createQuery(sql, params);
		query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		return (List<Map<String, Object>>) query.list();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> findBySql(String sql, Class<T> entityClass) {
		return getSession().createNativeQuery(sql).addEntity(entityClass).list();
	}

	@Override
	public Map<String, Object> uniqueBySql(String sql, Map<String, ?> params) {
		List<Map<String, Object>> list = findBySql(sql, params);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public long countBySql(String sql) {
		return countBySql(sql, null);
	}

	@Override
	public long countBySql(String sql, Map<String, ?> params) {
		Object count = createQuery(sql, params).uniqueResult();
		// The count arrives as whatever Number type the driver returns; a null result counts as 0.
		return count == null ? 0 : ((Number) count).longValue();
	}

	@Override
	public int executeUpdateSql(String sql, Map<String, ?> params) {
		return createQuery(sql, params).executeUpdate();
	}

	@Override
	public Pageable<Map<String, Object>> findBySqlWithPage(String querySql, String countSql, Page page) {
		return findBySqlWithPage(querySql, countSql, page, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Pageable<Map<String, Object>> findBySqlWithPage(String querySql, String countSql, Page page,
			Map<String, ?> params) {
		// The same params feed both statements; only the row query gets the page window.
		long total = countBySql(countSql, params);
		NativeQuery<?> query = createQuery(querySql, params);
		query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		setPage(query, page);
		List<Map<String, Object>> list = (List<Map<String, Object>>) query.list();
		for (Map<String, Object> row : list) {
			// 分页语句附加的行号列
			row.remove("ROWNUM_");
		}
		return new SimplePageable<Map<String, Object>>(list, total);
	}

	/**
	 * 先去掉排序统计总数，再恢复排序取当前页
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> Pageable<T> findByDetachedCriteriaWithPage(DetachedCriteria detachedCriteria, Page page) {
		Criteria criteria = detachedCriteria.getExecutableCriteria(getSession());
		List<CriteriaImpl.OrderEntry> orders = new ArrayList<CriteriaImpl.OrderEntry>();
		// Removing each ordering through the iterator takes it off the criteria while the copy in
		// orders keeps it for later.
		Iterator<CriteriaImpl.OrderEntry> it = ((CriteriaImpl) criteria).iterateOrderings();
		while (it.hasNext()) {
			orders.add(it.next());
			it.remove();
		}
		long total = ((Number) criteria.setProjection(Projections.rowCount()).uniqueResult()).longValue();
		// Setting a projection switches the result transformer to projection mode and clearing it
		// does not undo that, so ROOT_ENTITY is set again to get entities back.
		criteria.setProjection(null);
		criteria.setResultTransformer(Criteria.ROOT_ENTITY);
		for (CriteriaImpl.OrderEntry entry : orders) {
			criteria.addOrder(entry.getOrder());
		}
		// Same rule as setPage: a length of 0 or less fetches every row, while Page(20, 10)
		// returns rows 21 to 30.
		if (page != null && page.getLength() > 0) {
			criteria.setFirstResult(page.getStart());
			criteria.setMaxResults(page.getLength());
		}
		return new SimplePageable<T>(criteria.list(), total);
	}

	/**
	 * 只绑定语句中出现的命名参数；集合与数组按 IN 列表绑定，空值按字符串类型绑定
	 */
	private NativeQuery<?> createQuery(String sql, Map<String, ?> params) {
		NativeQuery<?> query = getSession().createNativeQuery(sql);
		// Only names declared in the SQL are bound, so extra keys in params are ignored, and a
		// declared name missing from params, or a null params, binds null.
		for (String name : query.getParameterMetadata().getNamedParameterNames()) {
			Object value = params == null ? null : params.get(name);
			if (value instanceof Collection) {
				// Collections and arrays expand into a list, e.g. IN (:IDS) with [a, b] becomes IN
				// (?, ?).
				query.setParameterList(name, (Collection<?>) value);
			} else if (value instanceof Object[]) {
				query.setParameterList(name, (Object[]) value);
			} else if (value == null) {
				// A typed null lets the driver bind null without a value to infer its type from.
				query.setParameter(name, null, StringType.INSTANCE);
			} else {
				query.setParameter(name, value);
			}
		}
		return query;
	}

	private void setPage(NativeQuery<?> query, Page page) {
		if (page != null && page.getLength() > 0) {
			query.setFirstResult(page.getStart());
			query.setMaxResults(page.getLength());
		}
	}
}
