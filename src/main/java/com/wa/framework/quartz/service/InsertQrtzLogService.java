/*
 * Writes one row per call to SYS_QRTZ_LOG through the shared BaseDao, with the job name,
 * description and status passed in.
 */
package com.wa.framework.quartz.service;

import com.wa.framework.dao.BaseDao;
import com.wa.framework.service.BaseService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 定时任务日志：状态 "1" 开始、"2" 结束、"3" 异常
 */
@Service("insertQrtzLogService")
public class InsertQrtzLogService extends BaseService {

	@Autowired
	private BaseDao baseDao;

	public void insertLog(String jobName, String description, String status) {
		// The id and creation time come from database functions in the statement, so only the
		// three named values are bound; status is stored as passed, without checking.
		String sql = "INSERT INTO SYS_QRTZ_LOG (ID, JOB_NAME, DESCRIPTION, STATUS, CREATE_TIME) "
				+ "VALUES (sys_guid(), :JOB_NAME, :DESCRIPTION, :STATUS, sysdate)";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("JOB_NAME", jobName);
		params.put("DESCRIPTION", description);
		params.put("STATUS", status);
		baseDao.executeUpdateSql(sql, params);
	}
}
