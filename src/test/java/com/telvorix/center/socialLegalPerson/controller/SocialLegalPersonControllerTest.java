package com.telvorix.center.socialLegalPerson.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wa.framework.web.WebAppTestBase;

import java.util.Map;

import org.junit.Test;

/**
 * 法人管理：列表页、列表查询、详细页、诚信信息
 */
public class SocialLegalPersonControllerTest extends WebAppTestBase {

	private static final String URL = "/center/socialLegalPerson/";

	private void enterprise(String id, String jgqc, String fzrq, String sshydm, String qylxdm) {
		jdbc.update("INSERT INTO YW_L_JGSLBGDJ (ID, JGQC, ZZJGDM, GSZCH, TYSHXYDM, FZRQ, SSHYDM, QYLXDM) "
				+ "VALUES (?, ?, ?, ?, ?, DATE '" + fzrq + "', ?, ?)", id, jgqc, id + "Z", id + "G", id + "T", sshydm, qylxdm);
	}

	private JSONObject json(String url) throws Exception {
		return JSON.parseObject(mockMvc.perform(getAs(ADMIN, URL + url)).andExpect(status().isOk()).andReturn()
				.getResponse().getContentAsString());
	}

	/** 总数:本页ID */
	private String ids(String url) throws Exception {
		JSONObject page = json(url);
		StringBuilder sb = new StringBuilder(page.getString("recordsTotal")).append(":");
		for (Object row : page.getJSONArray("data")) {
			sb.append(((JSONObject) row).getString("ID")).append(" ");
		}
		return sb.toString().trim();
	}

	@Test
	public void listPageHasCategoryLabels() throws Exception {
		Object labels = mockMvc.perform(getAs(ADMIN, URL + "toList")).andExpect(status().isOk())
				.andExpect(forwardedUrl("/WEB-INF/views/center/socialLegalPerson/socialLegalPersonList.jsp")).andReturn()
				.getModelAndView().getModel().get("labelMapList");
		assertTrue(String.valueOf(labels), String.valueOf(labels).contains("FRFL=企业法人"));
	}

	@Test
	public void queryListPagesAndFiltersEachWay() throws Exception {
		enterprise("T6LA", "T6L_甲", "2015-03-10", "1311", "1100");
		enterprise("T6LB", "T6Lx乙", "2019-07-01", "0111", "9100");
		enterprise("T6LC", "T6Lx丙", "2021-01-20", "5211", "4200");
		JSONObject page = json("queryList?qymc=T6L&draw=4&start=1&length=1");
		assertEquals(4, page.getIntValue("draw"));
		assertEquals("3:T6LB", ids("queryList?qymc=T6L&start=1&length=1"));
		assertEquals("1:T6LA", ids("queryList?qymc=T6L_"));
		assertEquals("1:T6LB", ids("queryList?zzjgdm=T6LBZ"));
		assertEquals("1:T6LC", ids("queryList?gszch=T6LCG"));
		assertEquals("1:T6LA", ids("queryList?shxydm=T6LAT"));
		assertEquals("1:T6LB", ids("queryList?qymc=T6L&zcsjs=2016-01-01&zcsjz=2019-07-01"));
		assertEquals("1:T6LB", ids("queryList?qymc=T6L&sshydm=A"));
		assertEquals("1:T6LC", ids("queryList?qymc=T6L&qylx=非法人企业"));
		assertEquals("1:T6LB", ids("queryList?qymc=T6L&qylxSelect=9100"));
	}

	@Test
	public void detailPageHasEnterpriseWithDayDate() throws Exception {
		enterprise("T6D", "T6D企业", "2016-05-06", "1311", "1100");
		Map<String, Object> qyxx = (Map<String, Object>) mockMvc.perform(getAs(ADMIN, URL + "toView?id=T6D&isOpen=1"))
				.andExpect(status().isOk())
				.andExpect(forwardedUrl("/WEB-INF/views/center/socialLegalPerson/socialLegalPersonDetail.jsp"))
				.andExpect(model().attribute("isOpen", "1")).andReturn().getModelAndView().getModel().get("qyxx");
		assertEquals("T6D企业", qyxx.get("JGQC"));
		assertEquals("2016-05-06", qyxx.get("FZRQ"));
	}

	@Test
	public void creditInfoFlagsObjectionAndRepairAndLeavesOutRemovedRows() throws Exception {
		String[] rows = { "T6C1:2020-05-01:0", "T6C2:2021-06-01:0", "T6C3:2022-07-01:0", "T6C4:2023-01-01:3" };
		for (String row : rows) {
			String[] r = row.split(":");
			jdbc.update("INSERT INTO YW_L_XZCF (ID, ZZJGDM, JGQC, CFJDRQ, STATUS) VALUES (?, 'T6CZ', 'T6C企业', DATE '"
					+ r[1] + "', ?)", r[0], Integer.valueOf(r[2]));
		}
		jdbc.update("INSERT INTO YW_L_XYYY (ID, TABLE_NAME, DATA_ID, ZZJGDM) VALUES ('T6Y', 'YW_L_XZCF', 'T6C1', 'T6CZ')");
		jdbc.update("INSERT INTO YW_L_XYXF (ID, TABLE_NAME, DATA_ID, JGQC) VALUES ('T6X', 'YW_L_XZCF', 'T6C2', 'T6C企业')");

		String query = "getCreditInfo?tableKey=YW_L_XZCF&jgqc=T6C企业&zzjgdm=T6CZ&oderColName=CFJDRQ&orderType=desc";
		assertEquals("3:T6C3 T6C2 T6C1", ids(query));
		JSONArray data = json(query).getJSONArray("data");
		assertEquals("2022-07-01", data.getJSONObject(0).getString("CFJDRQ"));
		assertEquals("false false", flags(data.getJSONObject(0)));
		assertEquals("false true", flags(data.getJSONObject(1)));
		assertEquals("true false", flags(data.getJSONObject(2)));

		assertEquals("0:", ids("getCreditInfo?tableKey=&zzjgdm=T6CZ"));
		assertEquals("0:", ids("getCreditInfo?tableKey=YW_L_NONE&zzjgdm=T6CZ"));
	}

	private static String flags(JSONObject row) {
		return row.getBoolean("isObjection") + " " + row.getBoolean("isRepair");
	}
}
