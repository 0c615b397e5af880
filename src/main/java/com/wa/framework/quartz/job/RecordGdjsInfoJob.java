/*
 * Runs the scheduled change-recording pass as a Quartz job. It looks up both services by bean
 * name, writes a start log row with status "1", runs the service's dealGdjsbgInfo, then writes an
 * end row with status "2".
 */
package com.wa.framework.quartz.job;

import com.wa.framework.exception.LicenseException;
import com.wa.framework.quartz.service.InsertQrtzLogService;
import com.wa.framework.quartz.service.RecordGdjsInfoService;
import com.wa.framework.web.SpringContext;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.QuartzJobBean;
import org.springframework.transaction.UnexpectedRollbackException;

public class RecordGdjsInfoJob extends QuartzJobBean {
	private Logger log = Logger.getLogger(RecordGdjsInfoJob.class);

	@Override
	protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
		InsertQrtzLogService insertQrtzLogService = null;
		RecordGdjsInfoService  recordGdjsInfoService  = null;
		try {
			insertQrtzLogService = (InsertQrtzLogService) SpringContext.getBean("insertQrtzLogService");
			recordGdjsInfoService = (RecordGdjsInfoService) SpringContext.getBean("recordGdjsInfoService");
			insertQrtzLogService.insertLog("RecordGdjsInfoJob", "执行记录董事高管信息变更操作开始", "1");
			recordGdjsInfoService.dealGdjsbgInfo();
			insertQrtzLogService.insertLog("RecordGdjsInfoJob", "执行记录董事高管信息变更操作结束", "2");
		} catch (LicenseException e1) {
			log.error("The license is not valid or expired!!");
			log.error(e1.getMessage(), e1);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// An UnexpectedRollbackException is still logged with the normal end status "2". Any
			// other failure is logged with status "3". A license failure writes no log row at all,
			// only log output.
			if (e instanceof UnexpectedRollbackException) {
				insertQrtzLogService.insertLog("RecordGdjsInfoJob", "执行记录董事高管信息变更操作结束", "2");
			} else {
				insertQrtzLogService.insertLog("RecordGdjsInfoJob", "执行记录董事高管信息变更操作异常", "3");
			}
		}
	}
}
