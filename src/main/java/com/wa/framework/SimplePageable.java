/*
 * Fixed Pageable that holds the row list and total as given.
 */
package com.wa.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Pageable 的简单实现，无参构造为空页
 */
public class SimplePageable<T> implements Pageable<T> {

	private List<T> list;
	private long total;

	public SimplePageable() {
		// The no-argument form is an empty page with a new list and total 0.
		this(new ArrayList<T>(), 0);
	}

	public SimplePageable(List<T> list, long total) {
		this.list = list;
		this.total = total;
	}

	@Override
	public List<T> getList() {
		return list;
	}

	@Override
	public long getTotal() {
		return total;
	}
}
