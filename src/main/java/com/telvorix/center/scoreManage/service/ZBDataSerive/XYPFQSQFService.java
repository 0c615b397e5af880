/*
 * Holds the 欠税欠费 indicator methods, each passing the request map unchanged to its DAO query. Each
 * is public and takes a single Map, so the inherited getZBData can find any of them by the
 * configured method name.
 */
package com.telvorix.center.scoreManage.service.ZBDataSerive;

import com.telvorix.center.scoreManage.dao.ZBDataDao.XYPFQSQFDao;
import com.telvorix.center.scoreManage.service.XYPFDataService;
import com.wa.framework.log.ExpLog;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 欠税欠费类
 *
 */
@Service
@ExpLog(type = "欠税欠费管理")
public class XYPFQSQFService extends XYPFDataService {

    @Autowired
    private XYPFQSQFDao dao;

    /**
     * 获取欠税信息
     * @param params
     * @return
     */
    public double getQSXX(Map<String, String> params) {
        return dao.getQSXX(params);
    }

    /**
     * 获取欠费信息
     * @param params
     * @return
     */
    public double getQFXX(Map<String, String> params) {
        return dao.getQFXX(params);
    }

    /**
     * Follows the same pattern as the two methods above, returning the DAO value directly.
     */
    public double getSBQJE(Map<String, String> params) {
        return dao.getSBQJE(params);
    }
}
