/*
 * Exercises the credit-map endpoints through MockMvc as ADMIN, after starting AmapStandInProcess
 * once for the class. addEnterprise inserts enterprises with optional coordinates, query fetches
 * and parses a JSON reply, and ids lists the id of each returned point. The tests cover page
 * settings, filtering of points by district outline and by industry, element types with their
 * filters, and registered capital and age bands.
 */
package com.telvorix.center.creditMap.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wa.framework.web.AmapStandInProcess;
import com.wa.framework.web.WebAppTestBase;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 信用地图：页面、企业分布与信用要素（行政区轮廓来自高德地图替身）
 */
public class CreditMapControllerTest extends WebAppTestBase {

	// 地名库中各区县的中心点（都在各自轮廓内）
	private static final String[] GUSU = { "120.617369", "31.33565" };
	/**
	 * Each pair is longitude then latitude as strings, the form lnglat is expected to come back
	 * in.
	 */
	private static final String[] KUNSHAN = { "120.980736", "31.385597" };
	private static final String[] CHANGSHU = { "120.752481", "31.654375" };

	@BeforeClass
	public static void startAmap() throws Exception {
		// Started once before any test so every query in the class can fetch district outlines.
		AmapStandInProcess.start();
	}

	private void addEnterprise(String id, String jgqc, String sshydm, double zczj, LocalDate fzrq, String[] lngLat) {
		// QYLXDM is the same for all rows; without coordinates the row stores null longitude and
		// latitude and HAS_LNG_LAT 0.
		jdbc.update("insert into YW_L_JGSLBGDJ (ID, JGQC, ZCZJ, FZRQ, SSHYDM, QYLXDM, LONGITUDE, LATITUDE, HAS_LNG_LAT) "
				+ "values (?, ?, ?, ?, ?, '1100', ?, ?, ?)", id, jgqc, zczj, Date.valueOf(fzrq), sshydm,
				lngLat == null ? null : lngLat[0], lngLat == null ? null : lngLat[1], lngLat == null ? "0" : "1");
	}

	/**
	 * Fails unless the reply is 200, then parses it as one JSON object.
	 */
	private JSONObject query(String url) throws Exception {
		return JSONObject.parseObject(mockMvc.perform(getAs(ADMIN, "/center/creditMap/" + url))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
	}

	private static List<String> ids(JSONArray points) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < points.size(); i++) {
			ids.add(points.getJSONObject(i).getString("id"));
		}
		return ids;
	}

	@Test
	public void pageShowsMapSettings() throws Exception {
		mockMvc.perform(getAs(ADMIN, "/center/creditMap/toCreditElements")).andExpect(status().isOk())
				.andExpect(view().name("/center/creditMap/creditElements"))
				.andExpect(model().attribute("centerCity", "苏州市")).andExpect(model().attribute("cityCode", "320500"))
				.andExpect(model().attribute("countyCity", "常熟市,张家港市,昆山市,太仓市"));
	}

	@Test
	public void enterprisesInsideTheDistrictsAreListedByIndustryDomain() throws Exception {
		// E1 and E2 lie inside 320508 and 320583, E3 lies outside both and E4 has no coordinates,
		// so only E1 and E2 are expected back.
		LocalDate fzrq = LocalDate.of(2015, 3, 1);
		addEnterprise("MAP-E1", "地图分布甲纺织有限公司", "1711", 50, fzrq, GUSU);
		addEnterprise("MAP-E2", "地图分布乙商贸有限公司", "5211", 50, fzrq, KUNSHAN);
		addEnterprise("MAP-E3", "地图分布丙纺织有限公司", "1711", 50, fzrq, CHANGSHU);
		addEnterprise("MAP-E4", "地图分布丁纺织有限公司", "1711", 50, fzrq, null);

		JSONObject reply = query("queryEnterpriseList?adcode=320508,320583&keyWord=地图分布");
		// firstIndustry is empty, industry 1711 lands in secondIndustry and 5211 in thirdIndustry.
		assertEquals("[]", reply.getString("firstIndustry"));
		JSONObject first = reply.getJSONArray("secondIndustry").getJSONObject(0);
		assertEquals("MAP-E1", first.getString("id"));
		// lnglat comes back as the two stored strings in an array.
		assertEquals("[\"120.617369\",\"31.33565\"]", first.getString("lnglat"));
		assertEquals("2015年03月01日", first.getString("fzrq"));
		assertEquals(1, reply.getJSONArray("secondIndustry").size());
		assertEquals(List.of("MAP-E2"), ids(reply.getJSONArray("thirdIndustry")));
		// Two heat-map entries are expected, the first with count 1.
		assertEquals(2, reply.getJSONArray("thermodynamic").size());
		assertEquals("1", reply.getJSONArray("thermodynamic").getJSONObject(0).getString("count"));
		// 筛选条件收窄
		assertEquals("[]", query("queryEnterpriseList?adcode=320508,320583&keyWord=地图分布&domainType=QB3")
				.getString("secondIndustry"));
	}

	@Test
	public void onlyPointsInsideTheGivenDistrictsAreKept() throws Exception {
		addEnterprise("MAP-C1", "地图区域甲有限公司", "1711", 50, LocalDate.of(2015, 3, 1), GUSU);
		addEnterprise("MAP-C2", "地图区域乙有限公司", "1711", 50, LocalDate.of(2015, 3, 1), KUNSHAN);

		// 320508 keeps only the GUSU point and 320583 only the KUNSHAN point.
		assertEquals(List.of("MAP-C1"), ids(query("queryEnterpriseList?adcode=320508&keyWord=地图区域").getJSONArray("secondIndustry")));
		assertEquals(List.of("MAP-C2"), ids(query("queryEnterpriseList?adcode=320583&keyWord=地图区域").getJSONArray("secondIndustry")));
		// 未给出或高德不认识的 adcode：没有轮廓，一个点也不留
		assertEquals("[]", query("queryEnterpriseList?keyWord=地图区域").getString("thermodynamic"));
		assertEquals("[]", query("queryEnterpriseList?adcode=999999&keyWord=地图区域").getString("thermodynamic"));
	}

	@Test
	public void eachElementTypeListsTheEnterprisesWithSuchRecords() throws Exception {
		addEnterprise("MAP-Y1", "地图要素甲有限公司", "1711", 50, LocalDate.of(2015, 3, 1), GUSU);
		addEnterprise("MAP-Y2", "地图要素乙有限公司", "1711", 50, LocalDate.of(2015, 3, 1), KUNSHAN);
		addEnterprise("MAP-Y3", "地图要素丙有限公司", "1711", 50, LocalDate.of(2015, 3, 1), GUSU);
		// Y1 and Y2 each get one permit valid until 2099; Y3 gets an expired one and then a valid
		// one.
		jdbc.update("insert into YW_L_XZXK (ID, JGDJ_ID, BMMC, XKSXQ, XKJZQ, PZRQ) values "
				+ "('MAP-XK1', 'MAP-Y1', '苏州市市场监督管理局', DATE '2020-01-01', DATE '2099-01-01', DATE '2020-01-01'), "
				+ "('MAP-XK2', 'MAP-Y2', '苏州市生态环境局', DATE '2023-01-01', DATE '2099-01-01', DATE '2023-01-01')");
		// 丙：先登记一条已过期的许可，再登记一条有效的许可
		jdbc.update("insert into YW_L_XZXK (ID, JGDJ_ID, BMMC, XKSXQ, XKJZQ, PZRQ) values "
				+ "('MAP-XK3', 'MAP-Y3', '苏州市市场监督管理局', DATE '2010-01-01', DATE '2015-01-01', DATE '2010-01-01'), "
				+ "('MAP-XK4', 'MAP-Y3', '苏州市生态环境局', DATE '2023-01-01', DATE '2099-01-01', DATE '2023-01-01')");
		jdbc.update("insert into YW_L_XZCF (ID, JGDJ_ID, BMMC, CFJDRQ) values ('MAP-CF', 'MAP-Y1', '苏州市市场监督管理局', DATE '2021-05-01')");
		jdbc.update("insert into YW_L_QYBZRY (ID, JGDJ_ID, BMMC, RDRQ) values ('MAP-RY', 'MAP-Y1', '苏州市住房和城乡建设局', DATE '2024-01-01')");
		jdbc.update("insert into YW_L_QS (ID, JGDJ_ID, QSSZMC, QSJZRQ) values ('MAP-QS', 'MAP-Y2', '增值税', DATE '2024-03-01')");
		jdbc.update("insert into YW_L_QJF (ID, JGDJ_ID, QJLXMC, RDRQ) values ('MAP-QJ', 'MAP-Y2', '水费', DATE '2024-01-01')");
		jdbc.update("insert into YW_L_QYCBQJ (ID, JGDJ_ID, LB, RDRQ) values ('MAP-CB', 'MAP-Y2', '医疗保险', DATE '2024-01-01')");

		// Each pair is a query suffix and the sorted ids expected; customDimension D04 is expected
		// to match Y2 and Y3, endDate 2022-01-01 keeps only Y1 though Y3 also has a permit
		// approved in 2010, and an unknown element type yields nothing.
		String[][] expected = { { "xzxk", "[MAP-Y1, MAP-Y2, MAP-Y3]" }, { "xzcf", "[MAP-Y1]" }, { "bzry", "[MAP-Y1]" },
				{ "qsxx", "[MAP-Y2]" }, { "qjfxx", "[MAP-Y2]" }, { "cbqj", "[MAP-Y2]" },
				{ "xzxk&customDimension=D04", "[MAP-Y2, MAP-Y3]" }, { "xzxk&startDate=2022-01-01 00:00:00", "[MAP-Y2, MAP-Y3]" },
				{ "xzxk&endDate=2022-01-01 00:00:00", "[MAP-Y1]" }, { "qsxx&customDimension=QS01", "[MAP-Y2]" },
				{ "qsxx&customDimension=QS07", "[]" }, { "nope", "[]" } };
		for (String[] e : expected) {
			JSONObject reply = query("queryElementList?adcode=320508,320583&keyWord=地图要素&elementType=" + e[0]);
			List<String> ids = ids(reply.getJSONArray("scatter"));
			// Sorted because the reply order is not asserted.
			ids.sort(null);
			assertEquals(e[0], e[1], ids.toString());
			// The heat map must have one entry per scattered enterprise.
			assertEquals(e[0], ids.size(), reply.getJSONArray("thermodynamic").size());
		}
	}

	@Test
	public void registeredScaleAndAgeBands() throws Exception {
		// Dates are relative to today, so ages stay the same whenever the test runs.
		LocalDate today = LocalDate.now();
		addEnterprise("MAP-B1", "地图规模甲有限公司", "1711", 9.5, today.minusMonths(6), GUSU);
		addEnterprise("MAP-B2", "地图规模乙有限公司", "1711", 10, today.minusMonths(12), GUSU);
		// B1 has capital 9.5 and age 6 months, B2 exactly 10 and 12 months, B3 6000 and 12 years.
		addEnterprise("MAP-B3", "地图规模丙有限公司", "1711", 6000, today.minusYears(12), GUSU);

		// Comma-separated codes are combined as a union, e.g. ZHUCEA,ZHUCEF gives B1 and B3; 9.5
		// and 10 fall in different capital bands, as do 6 and 12 months of age.
		String[][] expected = { { "registeredScale=ZHUCEA", "[MAP-B1]" }, { "registeredScale=ZHUCEB", "[MAP-B2]" },
				{ "registeredScale=ZHUCEE", "[]" }, { "registeredScale=ZHUCEA,ZHUCEF", "[MAP-B1, MAP-B3]" },
				{ "topicYear=NFA", "[MAP-B1]" }, { "topicYear=NFB", "[MAP-B2]" }, { "topicYear=NFC", "[]" },
				{ "topicYear=NFA,NFD", "[MAP-B1, MAP-B3]" } };
		for (String[] e : expected) {
			List<String> ids = ids(query("queryEnterpriseList?adcode=320508&keyWord=地图规模&" + e[0]).getJSONArray("secondIndustry"));
			ids.sort(null);
			assertEquals(e[0], e[1], ids.toString());
		}
	}
}
