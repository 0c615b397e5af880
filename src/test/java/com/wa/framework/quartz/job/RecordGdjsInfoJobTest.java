package com.wa.framework.quartz.job;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wa.framework.web.WebAppTestBase;

import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;

/**
 * 定时任务经调度器执行：两批股东、董监高记录变为变更信息，经诚信信息接口读出
 */
public class RecordGdjsInfoJobTest extends WebAppTestBase {

	private static final String LOG = "SELECT STATUS FROM SYS_QRTZ_LOG WHERE JOB_NAME = 'RecordGdjsInfoJob' ORDER BY CREATE_TIME, STATUS";

	@Test
	public void jobTurnsTwoBatchesIntoChangeHistory() throws Exception {
		String gd = "INSERT INTO YW_L_GDBGJILU (ID, ZZJGDM, GSZCH, TYSHXYDM, GDMC, RJCZ, SJCZ, BGRQ) VALUES (?, 'T6JZ', 'T6JG', 'T6JT', ?, ?, ?, ?)";
		jdbc.update(gd, "T6JG1", "股东A", 100, 50, "2020-01-01");
		jdbc.update(gd, "T6JG2", "股东B", 200, 100, "2020-01-01");
		jdbc.update(gd, "T6JG3", "股东A", 100, 50, "2021-01-01");
		jdbc.update(gd, "T6JG4", "股东C", 300, 300, "2021-01-01");
		String djg = "INSERT INTO YW_L_DJGBGJILU (ID, ZZJGDM, GSZCH, TYSHXYDM, XM, ZWLX, BGHZRQ) VALUES (?, 'T6JZ', 'T6JG', 'T6JT', ?, ?, ?)";
		jdbc.update(djg, "T6JD1", "张三", "董事长", "2020-02-02");
		jdbc.update(djg, "T6JD2", "李四", "监事", "2020-02-02");
		jdbc.update(djg, "T6JD3", "张三", "董事长", "2021-02-02");
		jdbc.update(djg, "T6JD4", "王五", "监事", "2021-02-02");
		jdbc.update("INSERT INTO YW_L_GD (ID, GDMC) VALUES ('T6JG2', '股东B')");
		jdbc.update("INSERT INTO YW_L_DSJSGG (ID, XM) VALUES ('T6JD2', '李四')");

		int logs = jdbc.queryForList(LOG).size();
		wac.getBean(Scheduler.class).triggerJob(new JobKey("recordGdjsInfoJob"));
		for (int i = 0; i < 100 && jdbc.queryForList(LOG).size() < logs + 2; i++) {
			Thread.sleep(200);
		}
		assertEquals("[1, 2]", String.valueOf(jdbc.queryForList(LOG, String.class).subList(logs, logs + 2)));

		String body = mockMvc.perform(getAs(ADMIN, "/center/socialLegalPerson/getCreditInfo?tableKey=YW_L_JGBGINFO&zzjgdm=T6JZ"))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		StringBuilder rows = new StringBuilder();
		for (Object o : JSON.parseObject(body).getJSONArray("data")) {
			JSONObject row = (JSONObject) o;
			rows.append(row.getString("BG_TIME")).append(" ").append(row.getString("BG_ITEM")).append(" ")
					.append(row.getString("BG_BEFORE")).append(" -> ").append(row.getString("BG_AFTER")).append("\n");
		}
		assertEquals("2021-02-02 4 1&nbsp;&nbsp;张三（董事长）<br />2&nbsp;&nbsp;李四（监事）<br /> -> 1&nbsp;&nbsp;张三（董事长）<br />2&nbsp;&nbsp;王五（监事）<br />\n"
				+ "2021-01-01 1 1&nbsp;&nbsp;股东A<br />2&nbsp;&nbsp;股东B<br /> -> 1&nbsp;&nbsp;股东A<br />2&nbsp;&nbsp;股东C<br />\n"
				+ "2021-01-01 2 1&nbsp;&nbsp;股东A&nbsp;&nbsp;100<br />2&nbsp;&nbsp;股东B&nbsp;&nbsp;200<br /> -> 1&nbsp;&nbsp;股东A&nbsp;&nbsp;100<br />2&nbsp;&nbsp;股东C&nbsp;&nbsp;300<br />\n"
				+ "2021-01-01 3 1&nbsp;&nbsp;股东A&nbsp;&nbsp;50<br />2&nbsp;&nbsp;股东B&nbsp;&nbsp;100<br /> -> 1&nbsp;&nbsp;股东A&nbsp;&nbsp;50<br />2&nbsp;&nbsp;股东C&nbsp;&nbsp;300<br />\n",
				rows.toString());
		assertEquals("3 3", jdbc.queryForObject("SELECT (SELECT STATUS FROM YW_L_GD WHERE ID = 'T6JG2') || ' ' || "
				+ "(SELECT STATUS FROM YW_L_DSJSGG WHERE ID = 'T6JD2') FROM DUAL", String.class));
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(1) FROM YW_L_GDBGJILU WHERE ZZJGDM = 'T6JZ' AND STATE = 0", Integer.class));
	}
}
