/*
 * Drives the four multi-dimensional analysis controllers through MockMvc: first the page forwards,
 * then the chart, tree and table endpoints for industry, area, enterprise age and development
 * trend. Each test adds enterprises with addEnterprise under its own type code, so the type filter
 * sees only its rows. Credit records are added with addRecord, and counts are read back with the
 * shared value and sum helpers. chartTheme picks the reply shape: 1 gives per-category counts, 2 a
 * monthly trend, and 3 a tree or series.
 */
package com.telvorix.center.multipleAnalysis.controller;

import static com.telvorix.center.multipleAnalysis.dao.impl.MultiCommonDaoImplTest.addEnterprise;
import static com.telvorix.center.multipleAnalysis.dao.impl.MultiCommonDaoImplTest.sum;
import static com.telvorix.center.multipleAnalysis.dao.impl.MultiCommonDaoImplTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvorix.center.multipleAnalysis.dao.impl.MultiCommonDaoImplTest;
import com.wa.framework.web.WebAppTestBase;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Date;
import java.time.LocalDate;

import org.junit.Test;

/**
 * 多维分析：行业、区域、企业年龄与发展趋势的页面和统计接口
 */
public class MultipleAnalysisControllerTest extends WebAppTestBase {

	/**
	 * Table query suffix: sort descending on column 0, whose data is TOTAL, with a page of two
	 * rows.
	 */
	private static final String ORDER_TOTAL_DESC = "&draw=3&length=2&order[0][column]=0&order[0][dir]=desc&columns[0][data]=TOTAL";

	private JSONObject get(String url) throws Exception {
		return MultiCommonDaoImplTest.getJson(mockMvc, url);
	}

	/**
	 * Inserts one dated credit record for an enterprise; table and dateColumn pick the record
	 * type, such as YW_L_XZCF with CFJDRQ.
	 */
	private void addRecord(String table, String dateColumn, String id, String enterpriseId, LocalDate date) {
		jdbc.update("insert into " + table + " (ID, JGDJ_ID, " + dateColumn + ") values (?, ?, ?)", id, enterpriseId,
				Date.valueOf(date));
	}

	/**
	 * Searches only the direct children of node by name and fails with the missing name and the
	 * whole node, so a wrong tree path points to the level that broke.
	 */
	private static JSONObject child(JSONObject node, String name) {
		for (Object c : node.getJSONArray("children")) {
			if (name.equals(((JSONObject) c).getString("name"))) {
				return (JSONObject) c;
			}
		}
		throw new AssertionError(name + " not in " + node);
	}

	@Test
	public void pagesAreFormsOfTheirDataEndpoints() throws Exception {
		// Each row holds the controller path, the JSP base name and the form action that page must
		// contain.
		String[][] pages = { { "industryCredit/toIndustryCredit", "industry_credit", "queryIndustryCredit" },
				{ "regionalCredit/toRegionalCredit", "regional_credit", "queryRegionalCredit" },
				{ "timeCredit/toTimeCredit", "time_credit", "queryTimeCredit" },
				{ "developmentTrend/toDevelopmentTrend", "development_trend", "queryDevelopmentTrend" } };
		for (String[] p : pages) {
			String view = "/WEB-INF/views/center/multipleAnalysis/" + p[1] + ".jsp";
			mockMvc.perform(getAs(ADMIN, "/center/" + p[0])).andExpect(forwardedUrl(view));
			// The JSP is read from src/main/webapp relative to the working directory, so the test
			// must run from the project root.
			String jsp = new String(Files.readAllBytes(Paths.get("src/main/webapp" + view)), StandardCharsets.UTF_8);
			assertTrue(jsp, jsp.contains("action=\"" + p[2] + "\""));
		}
	}

	@Test
	public void industryCreditCountsByIndustry() throws Exception {
		// Two enterprises share industry 1311 in different areas, and a third has 5211; MA_IN1
		// gets two penalty records.
		addEnterprise(jdbc, "MA_IN1", "981", "1311", "320505", 50, LocalDate.of(2024, 3, 5));
		addEnterprise(jdbc, "MA_IN2", "981", "1311", "320506", 50, LocalDate.of(2025, 2, 10));
		addEnterprise(jdbc, "MA_IN3", "981", "5211", "320505", 50, LocalDate.of(2025, 3, 20));
		addRecord("YW_L_XZCF", "CFJDRQ", "MA_INCF1", "MA_IN1", LocalDate.of(2025, 3, 1));
		addRecord("YW_L_XZCF", "CFJDRQ", "MA_INCF2", "MA_IN1", LocalDate.of(2025, 3, 15));
		String url = "/center/industryCredit/queryIndustryCredit?type=981&chartTheme=";
		JSONObject shares = get(url + "1");
		assertEquals(20, shares.getJSONObject("IDX").getJSONArray("CATEGORY").size());
		assertEquals(2, value(shares, "制造业", "TOTAL"));
		assertEquals(0, value(shares, "建筑业", "TOTAL"));
		// Share of 制造业 as a percentage with two decimals: 2 of 3 enterprises gives 66.67. All 20
		// categories appear even when empty, as 建筑业 shows with 0.
		assertEquals(66.67, shares.getJSONObject("IDY").getJSONArray("RATING_NUM").getDoubleValue(
				shares.getJSONObject("IDX").getJSONArray("CATEGORY").indexOf("制造业")), 0);
		// statistcContent=2 counts records, so both penalties give 2, while 1 counts enterprises
		// that have any record, which gives 1 for the same data.
		assertEquals(2, value(get(url + "1&creditTheme=xzcf&statistcContent=2"), "制造业", "TOTAL"));
		assertEquals(1, value(get(url + "1&creditTheme=xzcf&statistcContent=1"), "制造业", "TOTAL"));
		assertEquals(1, value(get(url + "1&region=320506"), "制造业", "TOTAL"));
		JSONObject trend = get(url + "2&industryName=制造业");
		assertEquals(1, value(trend, "2024-03", "TOTAL"));
		assertEquals(2, sum(trend));
		JSONObject tree = get(url + "3").getJSONObject("PIECHART");
		// Both 1311 enterprises sit at the leaf of this four-level path, so its size is 2.
		assertEquals("2", child(child(child(child(tree, "制造业"), "农副食品加工业"), "谷物磨制"), "稻谷加工").getString("size"));
		// 表格：本期 2025-03、上期 2025-02、去年同期 2024-03，按合计降序
		JSONObject table = get("/center/industryCredit/queryIndustryCreditTable?type=981&trendType=2&dateStr=2025-03"
				+ ORDER_TOTAL_DESC);
		assertEquals(20, table.getIntValue("recordsTotal"));
		JSONObject first = table.getJSONArray("data").getJSONObject(0);
		assertEquals("制造业", first.getString("CATEGORY"));
		// 制造业 has nothing in the current month, MA_IN2 in the previous month and MA_IN1 a year
		// earlier, so TOTAL 2, BQ 0, SQ 1 and TQ 1.
		assertEquals("[2,0,1,1]", JSONArray.toJSONString(new Object[] { first.get("TOTAL"), first.get("BQ"),
				first.get("SQ"), first.get("TQ") }));
		// The second row after sorting is the industry of MA_IN3, which was registered in the
		// current month.
		assertEquals(1, table.getJSONArray("data").getJSONObject(1).getIntValue("BQ"));
		JSONArray months = get("/center/industryCredit/queryIndustryCreditTable?type=981&industryName=制造业"
				+ ORDER_TOTAL_DESC).getJSONArray("data");
		// With industryName the table lists months instead. The two 制造业 enterprises fall in
		// different months, so the second row still totals 1.
		assertEquals(1, months.getJSONObject(1).getIntValue("TOTAL"));
	}

	@Test
	public void regionalCreditCountsByArea() throws Exception {
		addEnterprise(jdbc, "MA_RG1", "982", "1311", "320583", 50, LocalDate.of(2023, 5, 5));
		addEnterprise(jdbc, "MA_RG2", "982", "1311", "320583", 50, LocalDate.of(2024, 6, 6));
		addEnterprise(jdbc, "MA_RG3", "982", "5211", "320506", 50, LocalDate.of(2024, 6, 20));
		addRecord("YW_L_XZXK", "PZRQ", "MA_RGXK1", "MA_RG1", LocalDate.of(2024, 6, 1));
		String url = "/center/regionalCredit/queryRegionalCredit?type=982&chartTheme=";
		JSONObject shares = get(url + "1");
		assertEquals(9, shares.getJSONObject("IDX").getJSONArray("CATEGORY").size());
		assertEquals(2, value(shares, "昆山市", "TOTAL"));
		// DICT_KEY carries the area code alongside its name.
		assertEquals(320583, value(shares, "昆山市", "DICT_KEY"));
		assertEquals(1, value(get(url + "1&creditTheme=xzxk&statistcContent=2"), "昆山市", "TOTAL"));
		// The industryType filter leaves only MA_RG3, the one enterprise outside 1311.
		assertEquals(1, sum(get(url + "1&industryType=F")));
		JSONObject trend = get(url + "2&regionalName=昆山市");
		assertEquals(1, value(trend, "2023-05", "TOTAL"));
		assertEquals(2, sum(trend));
		JSONObject table = get("/center/regionalCredit/queryRegionalCreditTable?type=982&trendType=2&dateStr=2024-06"
				+ ORDER_TOTAL_DESC);
		JSONObject first = table.getJSONArray("data").getJSONObject(0);
		assertEquals("320583", first.getString("CATEGORY_CODE"));
		// 昆山市 has MA_RG2 in the current month, and none in the previous month or a year earlier,
		// because MA_RG1 lies a month before that.
		assertEquals("[2,1,0,0]", JSONArray.toJSONString(new Object[] { first.get("TOTAL"), first.get("BQ"),
				first.get("SQ"), first.get("TQ") }));
		JSONArray months = get("/center/regionalCredit/queryRegionalCreditTable?type=982&regionalName=昆山市"
				+ ORDER_TOTAL_DESC).getJSONArray("data");
		assertEquals(1, months.getJSONObject(1).getIntValue("TOTAL"));
	}

	@Test
	public void timeCreditCountsByEnterpriseAge() throws Exception {
		LocalDate today = LocalDate.now();
		LocalDate young = today.minusYears(1);
		addEnterprise(jdbc, "MA_TM1", "983", "1311", "320505", 50, young);
		addEnterprise(jdbc, "MA_TM2", "983", "1311", "320505", 50, today.minusYears(12));
		addRecord("YW_L_XZCF", "CFJDRQ", "MA_TMCF1", "MA_TM1", LocalDate.of(2025, 6, 1));
		addRecord("YW_L_XZCF", "CFJDRQ", "MA_TMCF2", "MA_TM1", LocalDate.of(2025, 7, 1));
		String url = "/center/timeCredit/queryTimeCredit?type=983&chartTheme=";
		JSONObject bands = get(url + "1");
		assertEquals("[\"3年以下\",\"3-5年\",\"5-10年\",\"10-20年\",\"20-30年\",\"30年以上\"]",
				bands.getJSONObject("IDX").getJSONArray("CATEGORY").toJSONString());
		// The one-year-old enterprise lands in the first band and the twelve-year-old in 10-20年.
		assertEquals("[1,0,0,1,0,0]", bands.getJSONObject("IDY").getJSONArray("TOTAL").toJSONString());
		assertEquals(2, sum(get(url + "1&creditTheme=xzcf&statistcContent=2")));
		JSONObject trend = get(url + "2&enterpriseAge=NLA");
		// Trend months are keyed yyyy-MM, which is the first seven characters of the ISO date.
		assertEquals(1, value(trend, young.toString().substring(0, 7), "TOTAL"));
		assertEquals(1, sum(trend));
		JSONObject series = get(url + "3&creditTheme=xzcf");
		// Series entries are band, year and count: one enterprise with records in that year, and
		// its two records.
		assertEquals("[[\"3年以下\",\"2025\",1]]", series.getString("QIYESERIES"));
		assertEquals("[[\"3年以下\",\"2025\",2]]", series.getString("JILUSERIES"));
	}

	@Test
	public void developmentTrendGivesYearlySeriesPerCategory() throws Exception {
		LocalDate today = LocalDate.now();
		int year = today.getYear();
		addEnterprise(jdbc, "MA_DT1", "984", "1311", "320505", 50, today.minusYears(6));
		addEnterprise(jdbc, "MA_DT2", "984", "5211", "320506", 50, today.minusYears(1));
		addRecord("YW_L_XZCF", "CFJDRQ", "MA_DTCF1", "MA_DT1", today.minusYears(1));
		addRecord("YW_L_XZCF", "CFJDRQ", "MA_DTCF2", "MA_DT1", today.minusYears(1));
		// Category type paired with the group name MA_DT1 falls into for that type: its industry,
		// its area and its age band.
		String[][] categories = { { "1", "制造业" }, { "2", "虎丘区" }, { "3", "5-10年" } };
		for (String[] c : categories) {
			JSONObject trend = get("/center/developmentTrend/queryDevelopmentTrend?trendType=1&creditTheme=xzcf&type=984"
					+ "&category=" + c[0]);
			JSONObject entry = null;
			for (Object e : trend.getJSONArray("developList")) {
				// Keeps the last entry whose name matches; the other groups in the list are not
				// checked.
				entry = c[1].equals(((JSONObject) e).getString("name")) ? (JSONObject) e : entry;
			}
			// 累计：去年起 1 家企业、2 条记录，今年沿用；注册企业累计自六年前起为 1
			String last = "[\"" + year + "\",";
			assertTrue(c[1], entry.getString("qiye").contains("[\"" + (year - 1) + "\",\"1\"]"));
			assertTrue(c[1], entry.getString("qiye").endsWith(last + "\"1\"]]"));
			assertTrue(c[1], entry.getString("jilu").endsWith(last + "\"2\"]]"));
			assertTrue(c[1], entry.getString("total").endsWith(last + "\"1\"]]"));
			assertEquals("10", trend.getString("yscaleMax"));
		}
	}
}
