/*
 * Checks the shared band and date-range logic behind the analysis endpoints by calling those
 * endpoints, and exports the static helpers the controller test reuses. addEnterprise registers a
 * company under a per-test type code. getJson fetches a URL as ADMIN and parses the body. value
 * and sum read the IDX and IDY arrays of a chart reply. Band filters take comma-separated codes,
 * and month and year lists span from the earliest registration to the end point.
 */
package com.telvorix.center.multipleAnalysis.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wa.framework.web.WebAppTestBase;

import java.sql.Date;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * 多维分析公共DAO：注册资本与存续年限分段、月份与年份序列的两端（经各统计接口）
 */
public class MultiCommonDaoImplTest extends WebAppTestBase {

	/**
	 * Industry chart URL ending just before its chartTheme value; callers append the theme and any
	 * further parameters.
	 */
	public static final String INDUSTRY = "/center/industryCredit/queryIndustryCredit?chartTheme=";

	/**
	 * 新增企业；单位类型代码 type 每个测试独用，以 type 筛选只统计本测试的企业
	 */
	public static void addEnterprise(JdbcTemplate jdbc, String id, String type, String sshydm, String xzqh,
			double zczj, LocalDate fzrq) {
		// The T-prefixed code is mapped to its type only once, so later calls with the same type
		// add no second mapping.
		if (jdbc.queryForObject("select count(1) from INDUSTRY_CODE_TYPE where INDUSTRY_CODE = ?", Integer.class,
				"T" + type) == 0) {
			jdbc.update("insert into INDUSTRY_CODE_TYPE (INDUSTRY_CODE, INDUSTRY_TYPE_CODE) values (?, ?)", "T" + type, type);
		}
		// The id also serves as the company name; QYLXDM gets the same T-prefixed code that was
		// mapped above.
		jdbc.update("insert into YW_L_JGSLBGDJ (ID, JGQC, SSHYDM, QYLXDM, XZQH, ZCZJ, FZRQ) values (?, ?, ?, ?, ?, ?, ?)",
				id, id, sshydm, "T" + type, xzqh, zczj, Date.valueOf(fzrq));
	}

	public static JSONObject getJson(MockMvc mockMvc, String url) throws Exception {
		return JSON.parseObject(mockMvc.perform(getAs(ADMIN, url)).andExpect(status().isOk()).andReturn()
				.getResponse().getContentAsString());
	}

	/**
	 * 图表数据中某一分类（X轴）对应的某列的值
	 */
	public static int value(JSONObject chart, String category, String column) {
		// IDX.CATEGORY and each IDY column are parallel arrays, so the category's position is the
		// index into the column.
		int i = chart.getJSONObject("IDX").getJSONArray("CATEGORY").indexOf(category);
		return chart.getJSONObject("IDY").getJSONArray(column).getIntValue(i);
	}

	public static int sum(JSONObject chart) {
		// Adds every TOTAL in IDY, reading each one as a Number.
		return chart.getJSONObject("IDY").getJSONArray("TOTAL").stream().mapToInt(t -> ((Number) t).intValue()).sum();
	}

	@Test
	public void registeredScaleBandsIncludeBothBounds() throws Exception {
		double[] zczj = { 9.99, 10, 100, 5000, 6000 };
		for (int i = 0; i < zczj.length; i++) {
			addEnterprise(jdbc, "MA_ZC" + i, "972", "1311", "320505", zczj[i], LocalDate.of(2020, 1, 1));
		}
		String[][] expected = { { "ZHUCEA", "1" }, { "ZHUCEB", "2" }, { "ZHUCED", "0" }, { "ZHUCEE", "1" },
				{ "ZHUCEF", "2" }, { "ZHUCEA,ZHUCEF", "3" } };
		for (String[] e : expected) {
			assertEquals(e[0], Integer.parseInt(e[1]),
					sum(getJson(mockMvc, INDUSTRY + "1&type=972&registeredScale=" + e[0])));
		}
	}

	@Test
	public void ageBandsSplitAtWholeYears() throws Exception {
		LocalDate today = LocalDate.now();
		// Dates one day short of, and exactly on, the 3rd and 30th anniversaries, plus one at ten
		// years.
		LocalDate[] fzrq = { today.minusYears(3).plusDays(1), today.minusYears(3), today.minusYears(10),
				today.minusYears(30).plusDays(1), today.minusYears(30) };
		for (int i = 0; i < fzrq.length; i++) {
			addEnterprise(jdbc, "MA_NL" + i, "971", "1311", "320505", 50, fzrq[i]);
		}
		// 分布（getAgeSql）：NLA..NLF
		JSONObject bands = getJson(mockMvc, "/center/timeCredit/queryTimeCredit?chartTheme=1&type=971");
		// Three years less a day stays in NLA and exactly three moves to NLB. Ten years lands in
		// NLD, thirty less a day in NLE and exactly thirty in NLF.
		assertEquals("[1,1,0,1,1,1]", bands.getJSONObject("IDY").getJSONArray("TOTAL").toJSONString());
		// 筛选（getMultiSql "NL"）
		assertEquals(2, sum(getJson(mockMvc, INDUSTRY + "1&type=971&age=NLB,NLE")));
		assertEquals(1, sum(getJson(mockMvc, INDUSTRY + "1&type=971&age=NLF")));
	}

	@Test
	public void monthAndYearListsRunFromEarliestDateToEnd() throws Exception {
		addEnterprise(jdbc, "MA_END", "973", "1311", "320505", 50, LocalDate.of(1990, 12, 31));
		// Earliest month over all companies whose status is not 3, so older rows from other tests
		// move the start of the list.
		String earliest = jdbc.queryForObject(
				"select to_char(min(fzrq), 'yyyy-MM') from YW_L_JGSLBGDJ where status <> 3", String.class);
		YearMonth now = YearMonth.now();
		JSONArray months = getJson(mockMvc, INDUSTRY + "2&type=973").getJSONObject("IDX").getJSONArray("CATEGORY");
		assertEquals(earliest, months.get(0));
		assertEquals(now.toString(), months.get(months.size() - 1));
		// Inclusive count: a span from January to March is 2 months apart and lists 3 entries.
		assertEquals(YearMonth.parse(earliest).until(now, ChronoUnit.MONTHS) + 1, months.size());
		// 结束月取 dateStr 所在月，含该月最后一天
		JSONObject toDec = getJson(mockMvc, INDUSTRY + "2&type=973&trendType=2&dateStr=1990-12");
		JSONArray decMonths = toDec.getJSONObject("IDX").getJSONArray("CATEGORY");
		assertEquals("1990-12", decMonths.get(decMonths.size() - 1));
		// Type 973 holds only this company, so the 1 here is that company alone.
		assertEquals(1, value(toDec, "1990-12", "TOTAL"));
		// 年份序列：最早年份至今年
		JSONObject trend = getJson(mockMvc, "/center/developmentTrend/queryDevelopmentTrend?category=1&trendType=2&type=973");
		JSONArray years = trend.getJSONArray("developList").getJSONObject(0).getJSONArray("qiye");
		assertEquals(earliest.substring(0, 4), years.getJSONArray(0).getString(0));
		assertEquals(String.valueOf(now.getYear()), years.getJSONArray(years.size() - 1).getString(0));
	}
}
