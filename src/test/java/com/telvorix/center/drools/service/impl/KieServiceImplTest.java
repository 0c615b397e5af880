/*
 * Scores enterprises through getScoreList with models saved as DRL and checks the map of indicator
 * keys to points. Each test saves a model with addModel, inserts the enterprise and its detail
 * rows with enterprise and row, and then reads the scores back. scoreJson gives the raw reply for
 * the failure cases. Keys with an underscore are child indicators, bare numbers are classes that
 * add up their children, and total adds up the classes.
 */
package com.telvorix.center.drools.service.impl;

import static org.junit.Assert.assertEquals;

import com.telvorix.center.scoreManage.controller.ScoreModelTestBase;

import java.sql.Date;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.Test;

/**
 * 经 getScoreList 以模型保存的 DRL 评分：取数、区间边界、种类分封顶、扣分到 0 为止、上级与总分
 */
public class KieServiceImplTest extends ScoreModelTestBase {

	/**
	 * First day of the previous month, fixed when the class loads; it is the month or date given
	 * to rows that must count as last month.
	 */
	private static final LocalDate LAST_MONTH = LocalDate.now().minusMonths(1).withDayOfMonth(1);

	@Test
	public void scoresEnterpriseFromItsDataAndAddsUpParents() throws Exception {
		String mxbh = addModel(model("评分全量", "fspz_qygk", "40", "qyxx_jysjzf", "10", "qyxx_jysjqjF", "0,5",
				"qyxx_jysjqjE", "5,10", "qyxx_jysjqjfs", "3,6,10", "qyxx_jysjqjM", "10", "qyxx_gsgmzf", "5",
				"qyxx_gsgmqjM", "1", "qyxx_gsgmqjfs", "5", "qyxx_gdzcezf", "5", "qyxx_gdzceqjfs", "2",
				"qyxx_zczjzf", "10", "qyxx_zczjqjF", "0", "qyxx_zczjqjE", "100", "qyxx_zczjqjfs", "4,10",
				"qyxx_zczjqjM", "100", "qyxx_sbjnezf", "5", "qyxx_sbjneqjF", "0", "qyxx_sbjneqjE", "1",
				"qyxx_sbjneqjfs", "1,5", "qyxx_sbjneqjM", "1", "fspz_sxxx", "20", "sxxx_ybsxfs", "2", "sxxx_jzsxfs",
				"5", "sxxx_yzsxfs", "10", "fspz_bzry", "10", "bzryqjF", "0,1", "bzryqjE", "1,3", "bzryqjfs",
				"0,5,10", "bzryqjM", "3", "fspz_qyzz", "10", "qyzz_zzmc", "全量资质甲,全量资质乙", "qyzz_fs", "6,6",
				"fspz_qsqf", "30", "qsqf_qfxxzf", "10", "qsqf_qfxxqjF", "0", "qsqf_qfxxqjE", "0.5", "qsqf_qfxxqjfs",
				"0,4", "qsqf_qfxxqjM", "0.5", "qsqf_qsxxzf", "10", "qsqf_qsxxqjM", "1", "qsqf_qsxxqjfs", "6",
				"qsqf_sbqjezf", "10", "qsqf_sbqjeqjM", "1", "qsqf_sbqjeqjfs", "8"));
		String e = "KT-ALL";
		// 经营 8 年得 6，规模 1 得 5，固定资产 0 得 2，注册资金 500 万得 10，上月社保 3.6 万得 5
		enterprise(e, 500, Date.valueOf(LocalDate.now().minusYears(8)));
		// The contribution month is written as yyyyMM text, not as a date.
		row("YW_L_QYCBJF", e, "JFNY, BYSJJE", LAST_MONTH.format(DateTimeFormatter.ofPattern("yyyyMM")), 36000);
		row("YW_L_QYCBJF", e, "JFNY, BYSJJE", "201001", 99000);
		// 失信 20 - 2×2 - 5 = 11；荣誉 2 条得 5；资质甲得 6
		row("YW_L_XZCF", e, "CFDJ", "一般");
		row("YW_L_XZCF", e, "CFDJ", "一般");
		row("YW_L_XZCF", e, "CFDJ", "较重");
		row("YW_L_QYBZRY", e, "BMMC", "市政府");
		row("YW_L_QYBZRY", e, "BMMC", "市政府");
		row("YW_L_ZZDJBG", e, "ZZMC", "全量资质甲");
		// 上月欠费 0.8 万扣 4，欠税 2.5 万扣 6，社保欠缴 15 万扣 8
		row("YW_L_QJF", e, "QFJE, RDRQ", 8000, Date.valueOf(LAST_MONTH));
		row("YW_L_QS", e, "LJQSJE, QSKSRQ", 25000, Date.valueOf(LAST_MONTH));
		row("YW_L_QYCBQJ", e, "LJQJJE, RDRQ", 150000, Date.valueOf(LAST_MONTH.plusDays(5)));
		// Class 1 adds 6+5+2+10+5+0 = 28. Class 6 is 6+4+2 = 12, each child being its 10-point
		// full score minus its deduction. The total is 28+11+5+0+6+12 = 62.
		assertEquals("{1=28, 1_1=6, 1_2=5, 1_3=2, 1_4=10, 1_5=5, 1_6=0, 2=11, 3=5, 4=0, 5=6, 6=12, 6_1=6, 6_2=4, "
				+ "6_3=2, total=62}", scores(mxbh, e).toString());
	}

	@Test
	public void refusesUnknownOrAmbiguousEnterpriseIndicatorWithoutBeanAndBrokenRules() throws Exception {
		String mxbh = addModel(model("评分拒绝"));
		assertEquals("{\"result\":false,\"message\":\"评分查询失败(企业信息不存在)！\"}", scoreJson(mxbh, "KT-NONE"));
		enterprise("KT-TWO", null, null);
		enterprise("KT-TWO-B", null, null);
		// Giving the second company the first one's code makes the lookup for KT-TWO find two
		// companies.
		jdbc.update("UPDATE YW_L_JGSLBGDJ SET ZZJGDM = 'KT-TWO' WHERE ID = 'KT-TWO-B'");
		assertEquals("{\"result\":false,\"message\":\"评分查询失败(企业信息太多)！\"}", scoreJson(mxbh, "KT-TWO"));
		enterprise("KT-NB", null, null);
		// An indicator linked to the model with 5 points but with no data-interface row gives only
		// the bare failure message.
		jdbc.update("INSERT INTO XY_PF_PFZB (ID, ZBMC, PARENTID, ZBLX, ZBJFLX) VALUES ('KT_NB', '无接口', 'ROOT', '0', '0')");
		jdbc.update("INSERT INTO XY_PF_PFMXZBGX (PF_MX_ID, PF_ZB_ID, SCORE) VALUES (?, 'KT_NB', 5)", mxbh);
		assertEquals("{\"result\":false,\"message\":\"评分查询失败！\"}", scoreJson(mxbh, "KT-NB"));
		// Once an interface row names a service that resolves to no bean, the message names the
		// missing interface instead.
		jdbc.update("INSERT INTO XY_PF_PFZBSJJKGXB VALUES ('KT_NB', 'ktNoSuchService', 'getData')");
		assertEquals("{\"result\":false,\"message\":\"评分查询失败(数据接口不存在)！\"}", scoreJson(mxbh, "KT-NB"));
		// 保存的规则文本编译不过：查询失败，不给出没有规则的评分
		String broken = addModel(model("评分规则错误"));
		// Replacing every then in the saved rule text breaks the DRL syntax.
		jdbc.update("UPDATE XY_PF_PFMXGZGXB SET RULE = REPLACE(RULE, 'then', 'thne') WHERE MXBH = ?", broken);
		assertEquals("{\"result\":false,\"message\":\"评分查询失败！\"}", scoreJson(broken, "KT-NB"));
	}

	@Test
	public void intervalIncludesItsMinAndExcludesItsMax() throws Exception {
		// Bounds 0,100 and 100,200 with scores 1,2,4 and a top bound of 200 mean: [0,100) scores
		// 1, [100,200) scores 2, and 200 and up scores 4.
		String mxbh = addModel(model("评分区间", "qyxx_zczjzf", "10", "qyxx_zczjqjF", "0,100", "qyxx_zczjqjE",
				"100,200", "qyxx_zczjqjfs", "1,2,4", "qyxx_zczjqjM", "200"));
		String[] zczj = { "99.99", "100", "199.99", "200" };
		int[] expected = { 1, 2, 2, 4 };
		for (int i = 0; i < zczj.length; i++) {
			// Each case uses a fresh enterprise id. Only registered capital scores in this model,
			// so total must equal 1_4.
			enterprise("KT-QJ-" + i, new java.math.BigDecimal(zczj[i]), null);
			Map<String, Integer> s = scores(mxbh, "KT-QJ-" + i);
			assertEquals(zczj[i], expected[i], (int) s.get("1_4"));
			assertEquals(zczj[i], expected[i], (int) s.get("total"));
		}
	}

	@Test
	public void addingClassStopsAtFullScoreAndDeductingClassAtZero() throws Exception {
		String mxbh = addModel(model("评分封顶", "fspz_qyzz", "10", "qyzz_zzmc", "封顶资质甲,封顶资质乙", "qyzz_fs", "6,6",
				"fspz_sxxx", "10", "sxxx_ybsxfs", "2", "sxxx_yzsxfs", "10"));
		enterprise("KT-CAP-1", null, null);
		row("YW_L_ZZDJBG", "KT-CAP-1", "ZZMC", "封顶资质甲");
		row("YW_L_XZCF", "KT-CAP-1", "CFDJ", "一般");
		// One qualification gives 6 of 10, and one ordinary penalty takes 2 from 10, so 8 + 6 =
		// 14.
		assertEquals("{2=8, 5=6, total=14}", pick(scores(mxbh, "KT-CAP-1")));
		enterprise("KT-CAP-2", null, null);
		row("YW_L_ZZDJBG", "KT-CAP-2", "ZZMC", "封顶资质甲");
		row("YW_L_ZZDJBG", "KT-CAP-2", "ZZMC", "封顶资质乙");
		row("YW_L_XZCF", "KT-CAP-2", "CFDJ", "一般");
		row("YW_L_XZCF", "KT-CAP-2", "CFDJ", "严重");
		// Two qualifications reach 12 but stop at the class full score of 10; deductions of 2 + 10
		// exceed 10 and stop at 0.
		assertEquals("{2=0, 5=10, total=10}", pick(scores(mxbh, "KT-CAP-2")));
	}

	/**
	 * Keeps only keys 2, 5 and total by removing the other entries from the passed map itself,
	 * then prints what remains.
	 */
	private static String pick(Map<String, Integer> s) {
		s.keySet().retainAll(java.util.Arrays.asList("2", "5", "total"));
		return s.toString();
	}
}
