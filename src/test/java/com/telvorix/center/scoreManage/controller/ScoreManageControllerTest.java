/*
 * Exercises the score-model controller under URL with the helpers of ScoreModelTestBase. Pages
 * must forward to a JSP that exists. List queries filter and sort the saved models, handleModel
 * hides a model from scoreModelQuery or shows it again, and deleteModel clears the model and its
 * detail rows. Add and edit save rows and DRL rules but refuse a name another model already has.
 * Requests go through call with form parameters, and results are checked in the JSON body or with
 * JdbcTemplate.
 */
package com.telvorix.center.scoreManage.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 评分模型的页面与接口：列表、查询条件、启用禁用、删除、资质名称、新增（编号、创建人、规则文件、重名）与修改
 */
public class ScoreManageControllerTest extends ScoreModelTestBase {

	/**
	 * Builds form parameters from alternating key and value arguments, so it needs an even number
	 * of them.
	 */
	private static MultiValueMap<String, String> params(String... kv) {
		MultiValueMap<String, String> p = new LinkedMultiValueMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.add(kv[i], kv[i + 1]);
		}
		return p;
	}

	private Map<String, Object> page(String path, String view) throws Exception {
		String jsp = "/WEB-INF/views/center/scoreManage/scoreManage_" + view + ".jsp";
		// The JSP must exist on disk as well as being the forward target, since MockMvc does not
		// render it.
		assertTrue(jsp, new File("src/main/webapp" + jsp).isFile());
		return mockMvc.perform(getAs(ADMIN, URL + path)).andExpect(forwardedUrl(jsp)).andReturn().getModelAndView()
				.getModel();
	}

	@Test
	public void pagesShowTheirViewsAndViewAndEditRefillTheSavedModel() throws Exception {
		page("scoreQuery", "scoreQuery");
		page("modelList", "modelList");
		page("toAddModel", "addModel");
		String mxbh = addModel(model("页面模型", "fspz_qygk", "40", "qyxx_zczjqjF", "0", "qyxx_zczjqjE", "100",
				"qyxx_zczjqjfs", "4,10", "qyxx_zczjqjM", "100", "sxxx_yzsxfs", "10", "qyzz_zzmc", "页面资质",
				"qyzz_fs", "3"));
		for (String view : new String[] { "View", "Edit" }) {
			// Both the view and the edit page must load the saved model: its name, the class score
			// 40 and sxxx_yzsxfs 10.
			Map<String, Object> m = page("to" + view + "Model?mxbh=" + mxbh, view.toLowerCase() + "Model");
			assertEquals("页面模型 40 10", m.get("mxmc") + " " + m.get("qygk_zf") + " " + m.get("sxxx_yzsxfs"));
			assertTrue(m.get("qyzzMapList").toString().contains("\"ZLMC\":\"页面资质\""));
			// Scores 4,10 over bounds 0 to 100 with a top bound of 100 store the open top interval
			// as MIN 100, SCORE 10 and MAX null.
			assertTrue(m.get("qjfMapList").toString().contains(
					"\"PF_ZB_ID\":\"1_4\",\"MIN\":100,\"SCORE\":10,\"MAX\":null,\"PFZBNAME\":\"qyxx_zczj\""));
		}
	}

	@Test
	public void queryModelListFiltersByNumberNameCreatorAndDayNewestFirst() throws Exception {
		String old = addModel(model("列表模型甲"));
		String now = addModel(model("列表模型乙"));
		// Subtracting 1 from the stored date moves it back one day, so the two models fall on
		// different days.
		jdbc.update("UPDATE XY_PF_PFMX SET CREATE_TIME = CREATE_TIME - 1 WHERE MXBH = ?", old);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		// Name and creator match on part of their text, and the newer model must come before the
		// backdated one.
		assertTrue(call("queryModelList", params("mxmc", "列表模型", "cjr", "管理")).matches(
				"\\{\"draw\":0,\"recordsTotal\":2,.*\"mxbh\":\"" + now + "\".*\"mxbh\":\"" + old + "\".*"));
		// Dropping the PFMX prefix still finds the model, so the number filter also matches part
		// of a number.
		assertTrue(call("queryModelList", params("mxbh", now.substring(4))).contains("列表模型乙"));
		// Start and end set to the same day return only that day's model.
		String day = call("queryModelList", params("mxmc", "列表模型", "cjsjs", today, "cjsjz", today));
		assertTrue(day, day.contains("\"recordsTotal\":1,") && day.contains(now));
		day = call("queryModelList", params("mxmc", "列表模型", "cjsjs", yesterday, "cjsjz", yesterday));
		assertTrue(day, day.contains("\"recordsTotal\":1,") && day.contains(old));
		assertTrue(call("queryModelList", params("cjr", "访客")).contains("\"recordsTotal\":0,"));
	}

	@Test
	public void handleModelDisablesAndEnablesOneModel() throws Exception {
		String mxbh = addModel(model("启停模型"));
		assertEquals("{\"result\":true}", call("handleModel", params("mxbh", mxbh, "status", "1")));
		// Status 1 hides the model from scoreModelQuery and status 0 brings it back; an unknown
		// number gives false.
		assertFalse(call("scoreModelQuery", params()).contains(mxbh));
		assertEquals("{\"result\":true}", call("handleModel", params("mxbh", mxbh, "status", "0")));
		assertTrue(call("scoreModelQuery", params()).contains(mxbh));
		assertEquals("{\"result\":false}", call("handleModel", params("mxbh", "PFMX-NONE", "status", "1")));
	}

	@Test
	public void deleteModelRemovesTheModelAndItsRows() throws Exception {
		String mxbh = addModel(model("删除模型"));
		assertEquals("{\"result\":true}", call("deleteModel", params("mxbh", mxbh)));
		// One statement adds four scalar counts from DUAL, so 0 means the model row and every row
		// linked to it in the three detail tables are gone.
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT (SELECT COUNT(*) FROM XY_PF_PFMX WHERE MXBH = ?)"
				+ " + (SELECT COUNT(*) FROM XY_PF_PFMXZBGX WHERE PF_MX_ID = ?) + (SELECT COUNT(*) FROM XY_PF_PFZB_ZLF"
				+ " WHERE PF_MX_ID = ?) + (SELECT COUNT(*) FROM XY_PF_PFZB_QJF WHERE PF_MX_ID = ?) FROM DUAL",
				Integer.class, mxbh, mxbh, mxbh, mxbh));
	}

	@Test
	public void queryQYZZZSListsQualificationNames() throws Exception {
		row("YW_L_ZZDJBG", "KT-ZZ", "ZZMC, RDJGQC", "资质列表甲", "住建局");
		// length -1 asks for all rows, and the draw value 3 comes back first in the body.
		String body = call("queryQYZZZS", params("draw", "3", "length", "-1"));
		assertTrue(body, body.startsWith("{\"draw\":3,") && body.contains("{\"ZZMC\":\"资质列表甲\",\"RDJGQC\":\"住建局\"}"));
	}

	@Test
	public void addModelSavesNumberedModelUnderUserNameWithRulesAndRefusesTakenName() throws Exception {
		String mxbh = addModel(model("新增模型", "qyzz_zzmc", "新增资质", "qyzz_fs", "3"));
		// The number is PFMX, today's date as yyyyMMdd and five digits.
		assertTrue(mxbh, mxbh.matches("PFMX" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "\\d{5}"));
		assertEquals("管理员", jdbc.queryForObject("SELECT CREATE_USER FROM XY_PF_PFMX WHERE MXBH = ?", String.class, mxbh));
		// Interval rows and class-score rows for this model are all stamped with the admin's user
		// name, 19 in all.
		assertEquals(Integer.valueOf(19), jdbc.queryForObject("SELECT COUNT(*) FROM (SELECT PF_MX_ID FROM XY_PF_PFZB_ZLF"
				+ " WHERE CREATE_USER = '管理员' UNION ALL SELECT PF_MX_ID FROM XY_PF_PFZB_QJF WHERE CREATE_USER = '管理员')"
				+ " WHERE PF_MX_ID = ?", Integer.class, mxbh));
		assertTrue(rule(mxbh).contains("rule \"企业资质( 新增资质 )\""));
		assertEquals("{\"result\":false,\"message\":\"模型名称重复\"}", call("addModel", model("新增模型")));
	}

	@Test
	public void saveEditModelReplacesRowsAndRulesButKeepsThemWhenNameIsTaken() throws Exception {
		addModel(model("修改模型占用"));
		String mxbh = addModel(model("修改模型"));
		MultiValueMap<String, String> edit = model("修改模型", "qyxx_zczjqjM", "300", "qyxx_zczjqjfs", "7");
		edit.add("mxbh", mxbh);
		assertEquals("{\"result\":true,\"message\":\"\"}", call("saveEditModel", edit));
		// The new top bound appears in the rule name as a double, 300.0.
		assertTrue(rule(mxbh).contains("rule \"注册资金( 300.0以上 )\""));
		assertEquals(Integer.valueOf(10), jdbc.queryForObject("SELECT COUNT(*) FROM XY_PF_PFZB_QJF WHERE PF_MX_ID = ?",
				Integer.class, mxbh));
		// Renaming to the other model's name is refused, and the link rows saved by the earlier
		// edit are still there.
		edit.set("cjpfmx_mxmc", "修改模型占用");
		assertEquals("{\"result\":false,\"message\":\"模型名称重复\"}", call("saveEditModel", edit));
		assertEquals(Integer.valueOf(15), jdbc.queryForObject("SELECT COUNT(*) FROM XY_PF_PFMXZBGX WHERE PF_MX_ID = ?",
				Integer.class, mxbh));
	}

	/**
	 * Returns the saved DRL text of a model; queryForObject expects exactly one rule row.
	 */
	private String rule(String mxbh) {
		return jdbc.queryForObject("SELECT RULE FROM XY_PF_PFMXGZGXB WHERE MXBH = ?", String.class, mxbh);
	}
}
