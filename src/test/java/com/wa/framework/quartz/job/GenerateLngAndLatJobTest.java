package com.wa.framework.quartz.job;

import static org.junit.Assert.assertEquals;

import com.wa.framework.web.AmapStandInProcess;
import com.wa.framework.web.WebAppTestBase;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;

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
				+ "('LNG-3', 'LNG-ZZ3', '经纬度丙公司', '火星大道1号')");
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
		assertEquals("120.617369 31.33565 1", coordinates("LNG-1"));
		assertEquals("120.980736 31.385597 1", coordinates("LNG-2"));
		assertEquals("null null 0", coordinates("LNG-3"));
	}

	private String coordinates(String id) {
		Map<String, Object> row = jdbc.queryForMap("select LONGITUDE, LATITUDE, HAS_LNG_LAT from YW_L_JGSLBGDJ where ID = ?", id);
		return row.get("LONGITUDE") + " " + row.get("LATITUDE") + " " + row.get("HAS_LNG_LAT");
	}
}
