/*
 * Resolves one indicator value for one organization. Both getZBData overloads put the identifying
 * fields into a string map, and getData looks up the bean name and method name configured for the
 * indicator id. It then fetches that bean from the Spring context and passes the map to the
 * inherited XYPFDataService.getZBData, which calls the named method reflectively. The target
 * method therefore receives the identifiers along with the "method" entry.
 */
package com.telvorix.center.scoreManage.service;

import com.telvorix.center.scoreManage.dao.ScoreManageDao;
import com.wa.framework.exception.LicenseException;
import com.wa.framework.log.ExpLog;
import com.wa.framework.web.SpringContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 信用评分服务类
 *
 */
@Service(value = "XYPFService")
@ExpLog(type = "信用评分管理")
public class XYPFService {
	Logger log = Logger.getLogger(XYPFService.class);

	@Autowired
	private ScoreManageDao scoreManageDao;


	/**
	 * 获取指标信息
	 * @param zb_id 指标id
	 * @param gszch 注册号
	 * @param zzjgdm 机构代码
	 * @param tyshxydm 统一社会信用代码
	 * @param jgqc 机构名称
	 * @return
	 */
	public double getZBData(String zb_id, String gszch, String zzjgdm, String tyshxydm,String jgqc) {

		// Keys must match what the target methods and their DAOs read from the map; both overloads
		// put the same four keys.
		Map<String, String> params = new HashMap<String, String>();
		params.put("gszch", gszch);
		params.put("zzjgdm", zzjgdm);
		params.put("tyshxydm", tyshxydm);
        params.put("jgqc", jgqc);
		return getData(zb_id, params);
	}

	public double getZBData(String zb_id, String typeName,String gszch, String zzjgdm, String tyshxydm,String jgqc) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("gszch", gszch);
        params.put("zzjgdm", zzjgdm);
        params.put("tyshxydm", tyshxydm);
        params.put("jgqc", jgqc);
        // Only this overload adds typeName, which XYPFZSCQService.getZSCQ reads.
        params.put("typeName", typeName);
		return getData(zb_id, params);
	}

	/**
	 * 根据指标id获取指标数据
	 * @param zb_id
	 * @param params
	 * @return
	 */
	private double getData(String zb_id,Map<String,String> params){
		Double resultData = null;
		// The configuration row is read through the upper-case keys BEANNAME and METHOD.
		Map<String, Object> serviceMap = scoreManageDao.findService(zb_id);
		String beanName = (String)serviceMap.get("BEANNAME");
		String method = (String)serviceMap.get("METHOD");
		// Must be set before dispatch, because XYPFDataService.getZBData takes the method name
		// from this key.
		params.put("method", method);
		try {
		if (StringUtils.isBlank(beanName)) {
			log.error(zb_id + "没有配置处理类：" + beanName);
			throw new RuntimeException("没有配置处理类：" + beanName);
		}
			// The bean must extend XYPFDataService; a bean of another type fails with
			// ClassCastException at this cast.
			XYPFDataService service = (XYPFDataService) SpringContext.getBean(beanName);

			if (service == null) {
				log.error(zb_id + "没有找到处理类：" + beanName);
				throw new RuntimeException("没有找到处理类：" + beanName);
			}

			// Reflection boxes the double returned by the target method, so the cast to Double
			// matches the target methods shown.
			resultData =  (Double)service.getZBData(params);
		} catch (LicenseException e) {
			e.printStackTrace();
		}
		return resultData;
	}
}
