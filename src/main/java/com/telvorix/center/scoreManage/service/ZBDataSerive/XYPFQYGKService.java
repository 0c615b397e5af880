/*
 * Holds the 企业概况 indicator methods, reached by name through the inherited reflective getZBData.
 * getJYSJ, getZCZJ and getSBJNE read the DAO with the request map. getGSGM, getGDZCE and getQYNSE
 * return constants without reading the map.
 */
package com.telvorix.center.scoreManage.service.ZBDataSerive;

import com.telvorix.center.scoreManage.dao.ZBDataDao.XYPFQYGKDao;
import com.telvorix.center.scoreManage.service.XYPFDataService;
import com.wa.framework.log.ExpLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 企业概况服务类
 *
 */
@Service
@ExpLog(type = "企业概况管理")
public class XYPFQYGKService extends XYPFDataService {

    @Autowired
    private XYPFQYGKDao dao;
	/**
	 * 经营时间
	 * @param params
	 * @return
	 */
	public double getJYSJ(Map<String, String> params) {
        // The DAO returns the registration year as text; a null or blank value gives 0 years.
        String rcsj = dao.getZCSJ(params);
        if (StringUtils.isNotBlank(rcsj)) {
            // Non-numeric text makes parseInt throw NumberFormatException, which getZBData logs
            // and rethrows as a RuntimeException.
            int zc = Integer.parseInt(rcsj);
            SimpleDateFormat format = new SimpleDateFormat("yyyy");
            String year = format.format(new Date());
            int ds = Integer.parseInt(year);
            // Takes the difference of calendar years only, ignoring month and day, so a
            // registration year later than the current year gives a negative value.
            return ds-zc;
        }
		return 0;
	}

	/**
	 * 公司规模
	 * @param params
	 * @return
	 */
	public double getGSGM(Map<String, String> params) {
		return 1;
	}

	/**
	 * 固定资产
	 * @param params
	 * @return
	 */
	public double getGDZCE(Map<String, String> params) {
		return 0;
	}

	/**
	 * 注册资金
	 * @param params
	 * @return
	 */
	public double getZCZJ(Map<String, String> params) {
        return dao.getZCZJ(params);
	}

	/**
	 * 社保缴纳额
	 * @param params
	 * @return
	 */
	public double getSBJNE(Map<String, String> params) {
	    return dao.getSBJNE(params);
	}

    /**
     * 企业纳税额
     * @param params
     * @return
     */
    public double getQYNSE(Map<String, String> params) {
        return 0;
    }
}
