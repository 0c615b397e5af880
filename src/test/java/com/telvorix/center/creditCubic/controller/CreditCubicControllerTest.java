/*
 * Exercises the credit-cubic controller through MockMvc as ADMIN on rows the helpers insert:
 * enterprise and shareholder add single rows, addTree builds a root with every branch and two
 * three-step chains under a prefix, render flattens a returned JSON tree to text, and tree fetches
 * that tree for an id. The tests cover the page model, keyword search, tree shape and depth,
 * omission of status 3 rows, SVG export to PNG and the limits on image download.
 */
package com.telvorix.center.creditCubic.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wa.framework.web.WebAppTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 信用图谱：页面、企业搜索、图谱树、导出 PNG、下载图片（应用目录为 src/main/webapp）
 */
public class CreditCubicControllerTest extends WebAppTestBase {

	/**
	 * Fails unless the response is 200, and returns its body as text.
	 */
	private String body(MockHttpServletRequestBuilder request) throws Exception {
		return mockMvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
	}

	/**
	 * Every enterprise gets issue date 2018-05-01, which the tree is expected to show as
	 * 2018年05月01日.
	 */
	private void enterprise(String id, String jgqc, String zzjgdm, String fddbrxm, String tyshxydm) {
		jdbc.update("insert into YW_L_JGSLBGDJ (ID, JGQC, ZZJGDM, FDDBRXM, TYSHXYDM, FZRQ) values (?, ?, ?, ?, ?, DATE '2018-05-01')",
				id, jgqc, zzjgdm, fddbrxm, tyshxydm);
	}

	/** 企业 zzjgdm 的股东 gdmc */
	private void shareholder(String id, String zzjgdm, String gdmc, int status) {
		// Status 0 keeps the row; status 3 is expected to be left out of the tree, as
		// removedRowsAreLeftOut checks.
		jdbc.update("insert into YW_L_GD (ID, ZZJGDM, GDMC, STATUS) values (?, ?, ?, ?)", id, zzjgdm, gdmc, status);
	}

	/** 根企业 p根企业：高管、分支机构、法院判决、股东链 股东一 → 股东二 → 股东三、投资链 投资一 → 投资二 → 投资三 */
	private void addTree(String p) {
		// The prefix keeps ids and codes distinct, so several tests can build trees side by side.
		enterprise(p + "-A", p + "根企业", p + "ZA", "法人", null);
		enterprise(p + "-B", p + "分公司", p + "ZB", "法人", null);
		jdbc.update("insert into YW_L_FZJGBAXX (ID, JGSLID, PJGSLID) values (?, ?, ?)", p + "-F", p + "-B", p + "-A");
		jdbc.update("insert into YW_L_DSJSGG (ID, ZZJGDM, XM) values (?, ?, '高管甲')", p + "-G", p + "ZA");
		jdbc.update("insert into YW_L_FYPJ (ID, ZZJGDM, AH, LASJ) values (?, ?, '苏05执1号', DATE '2023-02-03')", p + "-P", p + "ZA");
		for (int i = 1; i <= 3; i++) {
			// Index 0 is blank so that n[i] names step i.
			String[] n = { "", "一", "二", "三" };
			enterprise(p + "-S" + i, p + "股东" + n[i], p + "ZS" + i, "法人", null);
			// Shareholder step 1 belongs to the root code ZA and each later step to the previous
			// shareholder's code, giving 股东一 → 股东二 → 股东三.
			shareholder(p + "-GS" + i, i == 1 ? p + "ZA" : p + "ZS" + (i - 1), p + "股东" + n[i], 0);
			enterprise(p + "-I" + i, p + "投资" + n[i], p + "ZI" + i, "法人", null);
			// Investment step 1 names the root as shareholder of ZI1 and each later step names the
			// previous investee, so the root invests in 投资一, which invests in 投资二, and so on.
			shareholder(p + "-GI" + i, p + "ZI" + i, i == 1 ? p + "根企业" : p + "投资" + n[i - 1], 0);
		}
		// This shareholder has no enterprise row, so the tree is expected to mark it isEnterprise
		// false.
		shareholder(p + "-N", p + "ZA", "自然人股东", 0);
	}

	/** 树写成 名称(子节点,...) */
	private static String render(JSONArray nodes) {
		// Children are written in parentheses only when present, e.g. [{name:A,
		// children:[{name:B},{name:C}]}] gives A(B,C); a null array gives an empty string.
		List<String> parts = new ArrayList<>();
		for (int i = 0; nodes != null && i < nodes.size(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			JSONArray children = node.getJSONArray("children");
			parts.add(node.getString("name") + (children == null || children.isEmpty() ? "" : "(" + render(children) + ")"));
		}
		return String.join(",", parts);
	}

	private JSONArray tree(String id) throws Exception {
		return JSONArray.parseArray(body(getAs(ADMIN, "/center/creditCubic/getEnterpriseCubicInfo?id=" + id)));
	}

	@Test
	public void pageShowsEnterpriseAndLevel() throws Exception {
		// The model echoes qyid and isOpen and is expected to carry level 2.
		mockMvc.perform(getAs(ADMIN, "/center/creditCubic/toCreditAtlas?qyid=Q1&isOpen=1")).andExpect(status().isOk())
				.andExpect(view().name("/center/creditCubic/creditAtlas")).andExpect(model().attribute("qyid", "Q1"))
				.andExpect(model().attribute("isOpen", "1")).andExpect(model().attribute("level", "2"));
	}

	@Test
	public void enterprisesAreFoundByNameLegalRepresentativeOrCreditCode() throws Exception {
		// Six enterprises match 检索企业, yet the search expects five, so results are capped at five;
		// only enterprise 1 has legal representative 检索法人甲.
		for (int i = 1; i <= 6; i++) {
			enterprise("CS-" + i, "检索企业" + i, null, "检索法人" + (i == 1 ? "甲" : "乙"), "91CS000" + i);
		}
		String url = "/center/creditCubic/queryEnterpriseByName?keyWord=";
		assertEquals(5, JSONArray.parseArray(body(getAs(ADMIN, url + "检索企业"))).size());
		JSONArray byLegal = JSONArray.parseArray(body(getAs(ADMIN, url + "检索法人甲")));
		assertEquals(1, byLegal.size());
		// NAME joins full name, legal representative and credit code with " | ".
		assertEquals("检索企业1 | 检索法人甲 | 91CS0001", byLegal.getJSONObject(0).getString("NAME"));
		assertEquals("CS-3", JSONArray.parseArray(body(getAs(ADMIN, url + "91CS0003"))).getJSONObject(0).getString("ID"));
		// A keyword of only a space yields an empty body.
		assertEquals("", body(getAs(ADMIN, url + " ")));
	}

	@Test
	public void treeHasEveryBranchAndStopsAtTheConfiguredLevel() throws Exception {
		addTree("CT");
		JSONArray tree = tree("CT-A");
		// At the default level the shareholder and investment chains stop after two steps, and
		// branches come in the order 高管信息, 分支机构, 法院判决, 股东信息, 对外投资, which the indexes below rely
		// on.
		assertEquals("CT根企业(高管信息(高管甲),分支机构(CT分公司),法院判决(苏05执1号),"
				+ "股东信息(CT股东一(CT股东二),自然人股东),对外投资(CT投资一(CT投资二)))", render(tree));
		JSONArray branches = tree.getJSONObject(0).getJSONArray("children");
		// Branch nodes carry the branch enterprise's id as qyid.
		assertEquals("CT-B", branches.getJSONObject(1).getJSONArray("children").getJSONObject(0).getString("qyid"));
		// Dates in nodes are formatted with year, month and day unit characters, so 2023-02-03
		// becomes 2023年02月03日.
		assertEquals("2023年02月03日", branches.getJSONObject(2).getJSONArray("children").getJSONObject(0).getString("lasj"));
		assertEquals("2018年05月01日", branches.getJSONObject(3).getJSONArray("children").getJSONObject(0).getString("fzrq"));
		assertEquals(false, branches.getJSONObject(3).getJSONArray("children").getJSONObject(1).getBoolean("isEnterprise"));
		// An unknown id gives an empty array, not an error.
		assertEquals("[]", tree("CT-nope").toString());
	}

	@Test
	public void recursionFollowsCubicLevel() throws Exception {
		addTree("CL");
		try {
			// The test expects cubic.level to be read on each request, so setting the property
			// between calls changes the depth.
			System.setProperty("cubic.level", "1");
			// The regex cuts everything up to and including the 法院判决 group plus the root's closing
			// parenthesis, leaving the two chain branches; level 1 keeps one step of each.
			assertEquals("股东信息(CL股东一,自然人股东),对外投资(CL投资一)", render(tree("CL-A")).replaceAll("^.*法院判决\\([^)]*\\),|\\)$", ""));
			// Level 3 reaches 股东三 and 投资三; here the root's closing parenthesis stays in the
			// expected text.
			System.setProperty("cubic.level", "3");
			assertEquals("股东信息(CL股东一(CL股东二(CL股东三)),自然人股东),对外投资(CL投资一(CL投资二(CL投资三))))",
					render(tree("CL-A")).replaceAll("^.*法院判决\\([^)]*\\),", ""));
		} finally {
			// Cleared in finally so later tests see the default depth.
			System.clearProperty("cubic.level");
		}
	}

	@Test
	public void removedRowsAreLeftOut() throws Exception {
		enterprise("CR-A", "CR根企业", "CRZA", "法人", null);
		// Status 3 marks removed rows for 高管, 判决 and 股东 alike.
		jdbc.update("insert into YW_L_DSJSGG (ID, ZZJGDM, XM, STATUS) values ('CR-G', 'CRZA', '已删高管', 3)");
		jdbc.update("insert into YW_L_FYPJ (ID, ZZJGDM, AH, STATUS) values ('CR-P', 'CRZA', '已删判决', 3)");
		shareholder("CR-GS", "CRZA", "已删股东", 3);
		// The investee itself is removed, so although CRZI lists the root as shareholder, 对外投资
		// stays empty.
		jdbc.update("insert into YW_L_JGSLBGDJ (ID, JGQC, ZZJGDM, STATUS) values ('CR-I', 'CR已删投资', 'CRZI', 3)");
		shareholder("CR-GI", "CRZI", "CR根企业", 0);
		// Empty branch groups still appear, just without parentheses.
		assertEquals("CR根企业(高管信息,分支机构,法院判决,股东信息,对外投资)", render(tree("CR-A")));
	}

	@Test
	public void svgIsSavedAsPngUnderUpload() throws Exception {
		// The SVG is 120 wide and references an image file that does not exist; export is still
		// expected to succeed.
		String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"120\" height=\"80\"><circle cx=\"40\" cy=\"40\" r=\"30\"/>"
				+ "<image x=\"0\" y=\"0\" width=\"10\" height=\"10\" href=\"missing.png\"/></svg>";
		// A name with ../ parts is expected to be cut to its last segment, with digits appended,
		// under upload/.
		String filePath = JSONObject.parseObject(body(getAs(ADMIN, "/center/creditCubic/exportImage")
				.param("svg", svg).param("name", "../../图谱"))).getString("filePath");
		File png = new File("src/main/webapp", filePath);
		try {
			assertTrue(filePath, filePath.matches("upload/图谱\\d+\\.png"));
			// The PNG keeps the SVG's width of 120.
			assertEquals(120, ImageIO.read(png).getWidth());
		} finally {
			// Deleted in finally so no file stays under src/main/webapp.
			png.delete();
		}
	}

	@Test
	public void imageIsSentAsDownloadButNotOutsideUpload() throws Exception {
		File file = new File("src/main/webapp/upload/下载测试.png");
		file.getParentFile().mkdirs();
		byte[] bytes = { 1, 2, 3 };
		// The file sits under upload, so downloading it is allowed.
		Files.write(file.toPath(), bytes);
		try {
			// The header carries the Chinese name percent-encoded as UTF-8, in the same form
			// FileUtils writes.
			assertArrayEquals(bytes, mockMvc.perform(getAs(ADMIN, "/center/creditCubic/viewImg?path=upload/下载测试.png"))
					.andExpect(header().string("Content-Disposition", "attachment; filename*=UTF-8''%E4%B8%8B%E8%BD%BD%E6%B5%8B%E8%AF%95.png"))
					.andReturn().getResponse().getContentAsByteArray());
			// A path that climbs out of upload with .. gets an empty 200 body instead of the file.
			assertEquals("", body(getAs(ADMIN, "/center/creditCubic/viewImg?path=upload/../WEB-INF/web.xml")));
			// 应用目录内、upload 之外的配置文件也不下载；没有图谱权限的用户不能下载
			assertEquals("", body(getAs(ADMIN, "/center/creditCubic/viewImg?path=WEB-INF/web.xml")));
			// GUEST lacks the permission and gets 403.
			mockMvc.perform(getAs(GUEST, "/center/creditCubic/viewImg?path=upload/下载测试.png")).andExpect(status().isForbidden());
		} finally {
			file.delete();
		}
	}
}
