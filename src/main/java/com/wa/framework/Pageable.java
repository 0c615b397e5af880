/*
 * One page of rows together with the total row count over all pages.
 */
package com.wa.framework;

import java.util.List;

/**
 * 分页结果：当前页数据与符合条件的总行数
 */
public interface Pageable<T> {

	List<T> getList();

	long getTotal();
}
