/*
 * Holds the draw, start and length read from a DataTables request; getPage builds a Page from
 * start and length, where a negative start becomes 0 though getStart still returns it unchanged.
 */
package com.wa.framework.common.DTBean;

import com.wa.framework.Page;

/**
 * DataTables 请求参数：draw、start、length
 */
public class DTRequestParamsBean {

	private int draw;
	private int start;
	private int length;

	public DTRequestParamsBean(int draw, int start, int length) {
		this.draw = draw;
		this.start = start;
		this.length = length;
	}

	public Page getPage() {
		return new Page(start, length);
	}

	public int getDraw() {
		return draw;
	}

	public int getStart() {
		return start;
	}

	public int getLength() {
		return length;
	}
}
