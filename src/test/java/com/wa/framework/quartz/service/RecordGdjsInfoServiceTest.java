package com.wa.framework.quartz.service;

import static org.junit.Assert.assertEquals;

import com.wa.framework.web.WebAppTestBase;

import java.util.Map;

import org.junit.Test;

/**
 * 变更记录的处理分支：成员相同/变化、同日/更晚日期、已删除的最新记录
 */
public class RecordGdjsInfoServiceTest extends WebAppTestBase {

	private void gd(String company, String id, String gdmc, int rjcz, int sjcz, String bgrq, int status) {
		jdbc.update("INSERT INTO YW_L_GDBGJILU (ID, ZZJGDM, GSZCH, TYSHXYDM, GDMC, RJCZ, SJCZ, BGRQ, STATUS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				company + id, company, company + "G", company + "T", gdmc, rjcz, sjcz, bgrq, status);
	}

	private void djg(String company, String id, String xm, String zwlx, String bgrq) {
		jdbc.update("INSERT INTO YW_L_DJGBGJILU (ID, ZZJGDM, GSZCH, TYSHXYDM, XM, ZWLX, BGHZRQ) VALUES (?, ?, ?, ?, ?, ?, ?)",
				company + id, company, company + "G", company + "T", xm, zwlx, bgrq);
	}

	/** 执行一次处理，返回该企业的变更信息：每行 日期 事项 变更前 -> 变更后 */
	private String run(String company) {
		wac.getBean(RecordGdjsInfoService.class).dealGdjsbgInfo();
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> row : jdbc.queryForList("SELECT TO_CHAR(BG_TIME, 'yyyy-MM-dd') T, BG_ITEM, BG_BEFORE, BG_AFTER "
				+ "FROM YW_L_JGBGINFO WHERE ZZJGDM = ? ORDER BY BG_TIME, BG_ITEM", company)) {
			sb.append(row.get("T")).append(" ").append(row.get("BG_ITEM")).append(" ").append(row.get("BG_BEFORE"))
					.append(" -> ").append(row.get("BG_AFTER")).append("\n");
		}
		return sb.toString().replace("&nbsp;&nbsp;", " ").replace("<br />", ";");
	}

	@Test
	public void sameMembersRecordOnlyChangedAmountsAndPositions() {
		gd("T6S", "1", "股东A", 100, 50, "2020-01-01", 0);
		gd("T6S", "2", "股东B", 200, 100, "2020-01-01", 0);
		gd("T6S", "3", "股东A", 100, 50, "2021-01-01", 0);
		gd("T6S", "4", "股东B", 250, 100, "2021-01-01", 0);
		djg("T6S", "5", "张三", "董事长", "2020-01-01");
		djg("T6S", "6", "李四", "监事", "2020-01-01");
		djg("T6S", "7", "张三", "执行董事", "2021-03-01");
		djg("T6S", "8", "李四", "监事", "2021-03-01");
		jdbc.update("INSERT INTO YW_L_GD (ID, GDMC) VALUES ('T6S2', '股东B')");
		assertEquals("2021-01-01 2 2 股东B 200; -> 2 股东B 250;\n2021-03-01 4 1 张三（董事长）; -> 1 张三（执行董事）;\n", run("T6S"));
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT STATUS FROM YW_L_GD WHERE ID = 'T6S2'", Integer.class));
	}

	@Test
	public void sameDateUpdatesAfterTextsAndEarlierDateAddsNothing() {
		gd("T6U", "1", "股东A", 100, 50, "2020-01-01", 0);
		gd("T6U", "2", "股东A", 150, 50, "2021-01-01", 0);
		assertEquals("2021-01-01 2 1 股东A 100; -> 1 股东A 150;\n", run("T6U"));
		gd("T6U", "3", "股东D", 30, 10, "2021-01-01", 0);
		gd("T6U", "4", "股东E", 70, 70, "2019-06-01", 0);
		assertEquals("2021-01-01 2 1 股东A 100; -> 1 股东D 30;2 股东A 150;\n", run("T6U"));
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(1) FROM YW_L_GDBGJILU WHERE ZZJGDM = 'T6U' AND STATE = 0", Integer.class));
	}

	@Test
	public void changeDatesWithTimeAreHandledByDay() {
		gd("T6T", "1", "股东A", 100, 50, "2020-01-01 09:30:00", 0);
		gd("T6T", "2", "股东A", 150, 50, "2021-01-01 14:00:00", 0);
		assertEquals("2021-01-01 2 1 股东A 100; -> 1 股东A 150;\n", run("T6T"));
	}

	@Test
	public void deletedLatestRecordIsSkippedAndItsMemberRemoved() {
		gd("T6R", "1", "股东X", 10, 10, "2020-01-01", 0);
		gd("T6R", "2", "股东Y", 20, 20, "2020-01-01", 0);
		gd("T6R", "3", "股东X", 10, 10, "2021-03-03", 0);
		gd("T6R", "4", "股东Y", 20, 20, "2021-03-03", -2);
		gd("T6R", "5", "股东W", 30, 30, "2021-03-03", -2);
		// 4 是其关系链中最新的记录，5 已被后来的 6 取代
		jdbc.update("INSERT INTO DP_MULTI_REPORT_RELATION (ID, FIRST_RECORD_ID, MULTI_RECORD_ID, INSERT_TIME) VALUES "
				+ "('T6R1', 'T6R2', 'T6R4', SYSDATE), ('T6R2', 'T6R0', 'T6R5', SYSDATE - 2), ('T6R3', 'T6R0', 'T6R6', SYSDATE - 1)");
		jdbc.update("INSERT INTO YW_L_GD (ID, GDMC) VALUES ('T6R2', '股东Y')");
		assertEquals("2021-03-03 1 1 股东X;2 股东Y; -> 1 股东X;2 股东W;\n"
				+ "2021-03-03 2 1 股东X 10;2 股东Y 20; -> 1 股东X 10;2 股东W 30;\n"
				+ "2021-03-03 3 1 股东X 10;2 股东Y 20; -> 1 股东X 10;2 股东W 30;\n", run("T6R"));
		assertEquals(Integer.valueOf(3), jdbc.queryForObject("SELECT STATUS FROM YW_L_GD WHERE ID = 'T6R2'", Integer.class));
		assertEquals("T6R4", jdbc.queryForObject("SELECT ID FROM YW_L_GDBGJILU WHERE ZZJGDM = 'T6R' AND STATE = 0", String.class));
	}

	@Test
	public void sameDateDirectorBatchLeavesCapitalRowsAlone() {
		gd("T6D", "1", "李红", 50, 20, "2024-01-01", 0);
		gd("T6D", "2", "李红", 50, 30, "2024-01-10", 0);
		djg("T6D", "3", "张三", "董事", "2024-01-10");
		String before = run("T6D");
		assertEquals("2024-01-10 3 1 李红 20; -> 1 李红 30;\n", before);
		djg("T6D", "4", "李四", "监事", "2024-01-10");
		assertEquals(before, run("T6D"));
	}
}
