/*
 * Row window for paged queries; a negative start becomes 0, and a length of 0 or less makes
 * BaseDaoImpl skip paging.
 */
package com.wa.framework;

/**
 * 分页窗口：起始行（从0开始）与每页行数，行数小于等于0时不分页
 */
public class Page {

	private int start;
	private int length;

	public Page(int start, int length) {
		this.start = start < 0 ? 0 : start;
		this.length = length;
	}

	public int getStart() {
		return start;
	}

	public int getLength() {
		return length;
	}
}
