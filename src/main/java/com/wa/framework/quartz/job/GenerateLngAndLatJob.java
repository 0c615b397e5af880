/*
 * Quartz job that runs one geocoding pass over enterprise records. It fetches the job-log service
 * and the geocoding service by bean name from the Spring context, writes a start entry with status
 * "1", runs the service, then writes an end entry with status "2". The catch blocks map failures
 * to job-log entries.
 */
package com.wa.framework.quartz.job;

import com.wa.framework.exception.LicenseException;
import com.wa.framework.quartz.service.GenerateLngAndLatService;
import com.wa.framework.quartz.service.InsertQrtzLogService;
import com.wa.framework.web.SpringContext;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.QuartzJobBean;
import org.springframework.transaction.UnexpectedRollbackException;

public class GenerateLngAndLatJob extends QuartzJobBean{

	private Logger log = Logger.getLogger(GenerateLngAndLatJob.class);
	
	@Override
	protected void executeInternal(JobExecutionContext context)
			throws JobExecutionException {
		InsertQrtzLogService insertQrtzLogService = null;
		GenerateLngAndLatService generateLngAndLatService = null;
        try {
        	insertQrtzLogService = (InsertQrtzLogService)SpringContext.getBean("insertQrtzLogService");
        	generateLngAndLatService = (GenerateLngAndLatService)SpringContext.getBean("generateLngAndLatService");
        	insertQrtzLogService.insertLog("GenerateLngAndLatJob", "调用高德API，更新企业经纬度，将数据入库开始", "1");
        	generateLngAndLatService.updateLngAndLat();
        	insertQrtzLogService.insertLog("GenerateLngAndLatJob", "调用高德API，更新企业经纬度，将数据入库结束", "2");
        }catch (LicenseException e1) {
			log.error("The license is not valid or expired!!");
			log.error(e1.getMessage(), e1);	
        }catch (Exception e) {
        	log.error(e.getMessage(), e);
        	// An UnexpectedRollbackException is recorded with the normal end status "2", and every
        	// other exception gets status "3".
        	if(e instanceof UnexpectedRollbackException){
        		insertQrtzLogService.insertLog("GenerateLngAndLatJob", "调用高德API，更新企业经纬度，将数据入库结束", "2");
        	}else{
        		insertQrtzLogService.insertLog("GenerateLngAndLatJob", "调用高德API，更新企业经纬度，将数据入库异常", "3");
        	}
		}
		
	}

}
