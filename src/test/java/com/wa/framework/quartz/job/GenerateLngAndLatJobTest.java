package com.wa.framework.quartz.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wa.framework.quartz.dao.GenerateLngAndLatDao;
import com.wa.framework.web.AmapStandInProcess;
import com.wa.framework.web.WebAppTestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 经纬度任务：由调度器触发，地址经高德地图替身地理编码后写回企业
 */
public class GenerateLngAndLatJobTest extends WebAppTestBase {

	@BeforeClass
	public static void startAmap() throws Exception {
		AmapStandInProcess.start();
	}

	@Test
	public void addressesAreGeocodedAndTheRunIsLogged() throws Exception {
		jdbc.update("insert into YW_L_JGSLBGDJ (ID, ZZJGDM, JGQC, JGDZ) values "
				+ "('LNG-1', 'LNG-ZZ1', '经纬度甲公司', '江苏省苏州市姑苏区人民路100号'), "
				+ "('LNG-3', 'LNG-ZZ3', '经纬度丙公司', '火星大道1号'), ('LNG-4', 'LNG-ZZ4', '经纬度丁公司', null)");
		jdbc.update("insert into YW_L_JGSLBGDJ (ID, JGQC, JGDZ, LONGITUDE, LATITUDE, HAS_LNG_LAT, IS_ADDRESS_CHANGE) "
				+ "values ('LNG-2', '经纬度乙公司', '江苏省苏州市昆山市前进路8号', 1, 1, '1', '1')");
		String countEnds = "select count(1) from SYS_QRTZ_LOG where JOB_NAME = 'GenerateLngAndLatJob' and STATUS = '2'";
		int ends = jdbc.queryForObject(countEnds, Integer.class);

		wac.getBean(Scheduler.class).triggerJob(new JobKey("generateLngAndLatJob"));
		for (int i = 0; i < 300 && jdbc.queryForObject(countEnds, Integer.class) == ends; i++) {
			Thread.sleep(100);
		}

		List<Map<String, Object>> log = jdbc.queryForList("select STATUS from SYS_QRTZ_LOG where JOB_NAME = "
				+ "'GenerateLngAndLatJob' order by CREATE_TIME desc, STATUS desc");
		assertEquals("2", log.get(0).get("STATUS"));
		assertEquals("1", log.get(1).get("STATUS"));
		assertEquals("120.617369 31.33565 1 0", coordinates("LNG-1"));
		assertEquals("120.980736 31.385597 1 0", coordinates("LNG-2"));
		assertEquals("null null 0 0", coordinates("LNG-3"));
		// 下一次只再取地址未能定位的企业：已定位、地址变更已处理、没有地址的都不再取
		List<String> next = new ArrayList<>();
		for (Map<String, Object> row : new TransactionTemplate(wac.getBean(PlatformTransactionManager.class))
				.execute(s -> wac.getBean(GenerateLngAndLatDao.class).getAllEnterpriseInfo())) {
			next.add((String) row.get("ID"));
		}
		assertTrue(next.toString(), next.contains("LNG-3"));
		assertFalse(next.toString(), next.contains("LNG-1") || next.contains("LNG-2") || next.contains("LNG-4"));
	}

	private String coordinates(String id) {
		Map<String, Object> row = jdbc.queryForMap("select LONGITUDE, LATITUDE, HAS_LNG_LAT, IS_ADDRESS_CHANGE from YW_L_JGSLBGDJ where ID = ?", id);
		return row.get("LONGITUDE") + " " + row.get("LATITUDE") + " " + row.get("HAS_LNG_LAT") + " " + row.get("IS_ADDRESS_CHANGE");
	}
}
