package com.telvorix.center.scoreManage.controller;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wa.framework.web.WebAppTestBase;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 评分模型测试的公共部分：按 addModel 读取的参数拼模型，经应用自身的接口保存与评分
 */
public abstract class ScoreModelTestBase extends WebAppTestBase {

	protected static final String URL = "/center/scoreManage/";

	/** 区间分指标的参数前缀 */
	private static final String[] QJ = { "qyxx_jysj", "qyxx_gsgm", "qyxx_gdzce", "qyxx_zczj", "qyxx_sbjne",
			"qyxx_qynse", "bzry", "qsqf_qfxx", "qsqf_qsxx", "qsqf_sbqje" };

	/**
	 * 满分、分值都为 0，每个区间指标只有“值 ≥ 0 得 0 分”、没有资质的模型，再按 kv（参数名、值……，多个值以逗号分隔）改写
	 */
	protected static MultiValueMap<String, String> model(String name, String... kv) {
		MultiValueMap<String, String> p = new LinkedMultiValueMap<String, String>();
		p.add("cjpfmx_mxmc", name);
		p.add("cjpfmx_mxms", "测试模型");
		for (String k : new String[] { "fspz_qygk", "fspz_sxxx", "fspz_bzry", "fspz_zscq", "fspz_qyzz", "fspz_qsqf",
				"sxxx_ybsxfs", "sxxx_jzsxfs", "sxxx_yzsxfs", "zscq_wgzlfs", "zscq_syxxfs", "zscq_fmzlfs",
				"zscq_zzqfs", "zscq_rjzzqfs" }) {
			p.add(k, "0");
		}
		for (String q : QJ) {
			p.add(q + "zf", "0");
			p.add(q + "qjM", "0");
			p.add(q + "qjfs", "0");
		}
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], Arrays.asList(kv[i + 1].split(",")));
		}
		return p;
	}

	protected String call(String path, MultiValueMap<String, String> params) throws Exception {
		return mockMvc.perform(getAs(ADMIN, URL + path).params(params)).andReturn().getResponse()
				.getContentAsString();
	}

	/** 经 addModel 保存，返回模型编号 */
	protected String addModel(MultiValueMap<String, String> p) throws Exception {
		assertEquals("{\"result\":true,\"message\":\"\"}", call("addModel", p));
		return jdbc.queryForObject("SELECT MXBH FROM XY_PF_PFMX WHERE MXMC = ?", String.class,
				p.getFirst("cjpfmx_mxmc"));
	}

	protected String scoreJson(String mxbh, String zzjgdm) throws Exception {
		MultiValueMap<String, String> p = new LinkedMultiValueMap<String, String>();
		p.add("mxbh", mxbh);
		p.add("zzjgdm", zzjgdm);
		return call("getScoreList", p);
	}

	/** 评分结果树展开为 指标id -> 得分，总分记为 total */
	protected Map<String, Integer> scores(String mxbh, String zzjgdm) throws Exception {
		JSONObject total = JSON.parseObject(scoreJson(mxbh, zzjgdm)).getJSONObject("score");
		Map<String, Integer> map = new TreeMap<String, Integer>();
		map.put("total", total.getIntValue("score"));
		put(map, total.getJSONArray("children"));
		return map;
	}

	private static void put(Map<String, Integer> map, JSONArray children) {
		for (int i = 0; children != null && i < children.size(); i++) {
			JSONObject s = children.getJSONObject(i);
			map.put(s.getString("id"), s.getIntValue("score"));
			put(map, s.getJSONArray("children"));
		}
	}

	/** 企业登记，ID 与机构全称都用组织机构代码 */
	protected void enterprise(String zzjgdm, Object zczj, Object fzrq) {
		jdbc.update("INSERT INTO YW_L_JGSLBGDJ (ID, ZZJGDM, JGQC, ZCZJ, FZRQ) VALUES (?, ?, ?, ?, ?)", zzjgdm,
				zzjgdm, zzjgdm, zczj, fzrq);
	}

	/** 企业的一条信用数据：cols 为除 ID、ZZJGDM 外的列 */
	protected void row(String table, String zzjgdm, String cols, Object... values) {
		Object[] args = new Object[values.length + 2];
		args[0] = UUID.randomUUID().toString();
		args[1] = zzjgdm;
		System.arraycopy(values, 0, args, 2, values.length);
		jdbc.update("INSERT INTO " + table + " (ID, ZZJGDM, " + cols + ") VALUES (?, ?"
				+ ", ?".repeat(values.length) + ")", args);
	}
}
