/*
 * Tests the executive-source endpoints through MockMvc as ADMIN: the page view, per-province
 * counts built from the ID numbers of executives or legal representatives, the grand total and the
 * geocoded center. Each test inserts its own companies and executives with JdbcTemplate. The count
 * tests use an industry code no other test uses, so the industryType filter sees only their rows.
 * Results are read back through get and rows.
 */
package com.telvorix.center.creditMap.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wa.framework.web.AmapStandInProcess;
import com.wa.framework.web.WebAppTestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 高管来源分析：页面、来源统计、高管总数、中心位置（中心城市 苏州市 经高德地图替身定位到 江苏省）
 */
public class ExecutivesSourceControllerTest extends WebAppTestBase {

	/**
	 * Runs once before any test in the class, so AmapStandInProcess is up before getCenterLocation
	 * is requested.
	 */
	@BeforeClass
	public static void startAmap() throws Exception {
		AmapStandInProcess.start();
	}

	/**
	 * Prefixes the controller path, fails on any non-200 status and returns the raw body, which is
	 * used both as a plain number and as JSON.
	 */
	private String get(String url) throws Exception {
		return mockMvc.perform(getAs(ADMIN, "/center/executivesSource/" + url)).andExpect(status().isOk()).andReturn()
				.getResponse().getContentAsString();
	}

	/** 每行 "CATEGORY TOTAL HANDLETOTAL RATING_NUM" */
	private List<String> rows(String query) throws Exception {
		JSONArray list = JSONObject.parseObject(get("queryExecutivesList?" + query)).getJSONArray("executivesList");
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			JSONObject o = list.getJSONObject(i);
			// RATING_NUM goes through stripTrailingZeros and toPlainString, so 100.00 prints as
			// 100 and 66.670 as 66.67, which keeps the expected strings exact.
			rows.add(o.getString("CATEGORY") + " " + o.getString("TOTAL") + " " + o.getString("HANDLETOTAL") + " "
					+ o.getBigDecimal("RATING_NUM").stripTrailingZeros().toPlainString());
		}
		return rows;
	}

	/**
	 * Inserts one executive under company jgdjId with a fixed name; zjhm or zwlx may be null to
	 * cover rows without an ID number or post.
	 */
	private void addExecutive(String id, String jgdjId, String zjhm, String zwlx) {
		jdbc.update("insert into YW_L_DSJSGG (ID, JGDJ_ID, XM, ZJHM, ZWLX) values (?, ?, '高管', ?, ?)", id, jgdjId, zjhm, zwlx);
	}

	@Test
	public void pageIsShown() throws Exception {
		mockMvc.perform(getAs(ADMIN, "/center/executivesSource/toExecutivesSource")).andExpect(status().isOk())
				.andExpect(view().name("/center/creditMap/executivesSource"));
	}

	@Test
	public void sourcesAreCountedByIdNumberPrefix() throws Exception {
		// 行业 T（国际组织，代码 97）只在本测试中使用
		jdbc.update("insert into YW_L_JGSLBGDJ (ID, JGQC, ZCZJ, FZRQ, SSHYDM, FDDBRZJHM) values "
				+ "('EXE-L1', '高管来源甲公司', 50, DATE '2015-03-01', '9700', '330102197505052345'), "
				+ "('EXE-L2', '高管来源乙公司', 800, sysdate, '9700', '320502800101123')");
		// Two counted IDs share one prefix and one has another; the first assert shows them as 江苏
		// 2 and 北京 1, so the ratings are 2/3 = 66.67 and 1/3 = 33.33.
		addExecutive("EXE-L-G1", "EXE-L1", "320503198502023456", "董事");
		addExecutive("EXE-L-G2", "EXE-L1", "320504199003034567", null);
		addExecutive("EXE-L-G3", "EXE-L2", "110101196505056789", "经理");
		// 第 17 位为 X 的号码不计，也不使统计出错
		addExecutive("EXE-L-G4", "EXE-L1", "3205031985020234X6", "董事");

		// 中心省份 江苏 记为 1；第二行总数 1 小于 executives.level，其余也为 1
		assertEquals(List.of("江苏 2 1 66.67", "北京 1 1 33.33"), rows("executiveType=1&industryType=T"));
		// Each filter below leaves a single executive, so the one row it returns has a rating of
		// 100.
		assertEquals(List.of("江苏 1 1 100"), rows("executiveType=1&industryType=T&post=1"));
		assertEquals(List.of("北京 1 1 100"), rows("executiveType=1&industryType=T&registeredScale=ZHUCED&topicYear=NFA"));
		assertEquals(List.of("江苏 1 1 100"), rows("executiveType=1&industryType=T&sex=0"));
		assertEquals(List.of("北京 1 1 100"), rows("executiveType=1&industryType=T&age=6"));
		// 法定代表人：15 位的旧身份证号不计
		assertEquals(List.of("浙江 1 1 100"), rows("executiveType=0&industryType=T"));
	}

	@Test
	public void totalCountsExecutivesAndLegalRepresentatives() throws Exception {
		// The baseline is read first because other tests may leave executives and representatives
		// in the tables; only the change is asserted.
		long before = Long.parseLong(get("getTotalExecutivesNum"));
		jdbc.update("insert into YW_L_JGSLBGDJ (ID, JGQC, FDDBRZJHM) values ('EXE-T1', '高管总数公司', '330102197505052345')");
		addExecutive("EXE-T-G1", "EXE-T1", "320503198502023456", "董事");
		addExecutive("EXE-T-G2", "EXE-T1", null, "监事");
		// One company with a representative ID plus two executives, one without an ID number,
		// raise the total by exactly 2.
		assertEquals(String.valueOf(before + 2), get("getTotalExecutivesNum"));
	}

	@Test
	public void centerLocationIsGeocodedAndProvinceShortened() throws Exception {
		// JSONObject is a Map, so Map.of compares entry by entry without regard to order.
		assertEquals(Map.of("center", "苏州市", "centerCity", "苏州", "location", "120.619585,31.299379", "province", "江苏"),
				JSONObject.parseObject(get("getCenterLocation")));
		// With an unknown city, center is still the name plus 市, while location and province come
		// back as empty strings.
		System.setProperty("executives.center.city", "无此城");
		try {
			assertEquals(Map.of("center", "无此城市", "centerCity", "无此城", "location", "", "province", ""),
					JSONObject.parseObject(get("getCenterLocation")));
		} finally {
			// Cleared in finally, so a failed assert cannot leave later requests using the unknown
			// city.
			System.clearProperty("executives.center.city");
		}
	}

	@Test
	public void otherProvincesAreScaledByTheSecondTotal() throws Exception {
		// 行业 S（公共管理，代码 96）只在本测试中使用；第二行 浙江 200 人，200 / executives.level(100) = 2
		jdbc.update("insert into YW_L_JGSLBGDJ (ID, JGQC, SSHYDM) values ('EXE-S1', '高管缩放公司', '9600')");
		List<Object[]> rows = new ArrayList<>();
		// Pairs of ID prefix and how many executives to create with it: 300 + 200 + 50 + 31 = 581
		// rows in one batch.
		String[][] counts = { { "44", "300" }, { "33", "200" }, { "32", "50" }, { "11", "31" } };
		for (String[] c : counts) {
			for (int i = 0; i < Integer.parseInt(c[1]); i++) {
				// Prefix, a fixed eight-digit block and a zero-padded counter make an 18-character
				// ID that is distinct within each prefix.
				String zjhm = c[0] + String.format("01011980%08d", i);
				rows.add(new Object[] { "EXE-S-" + zjhm, "EXE-S1", zjhm, "董事" });
			}
		}
		jdbc.batchUpdate("insert into YW_L_DSJSGG (ID, JGDJ_ID, XM, ZJHM, ZWLX) values (?, ?, '高管', ?, ?)", rows);

		List<String> handled = new ArrayList<>();
		for (String row : rows("executiveType=1&industryType=S")) {
			// Drops the last field, the rating, since only the raw and handled counts are checked
			// here.
			handled.add(row.substring(0, row.lastIndexOf(' ')));
		}
		// 第一行按原数，江苏为本地记 1，其余除以 2（31 / 2 = 15）
		assertEquals(List.of("广东 300 300", "浙江 200 100", "江苏 50 1", "北京 31 15"), handled);
	}
}
