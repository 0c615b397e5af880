/*
 * Supplies the 企业资质 indicator value by passing the request map unchanged to the DAO. getQYZZ is
 * public and takes one Map, so the inherited getZBData can call it by the configured method name.
 */
package com.telvorix.center.scoreManage.service.ZBDataSerive;

import com.telvorix.center.scoreManage.dao.ZBDataDao.XYPFQYZZDao;
import com.telvorix.center.scoreManage.service.XYPFDataService;
import com.wa.framework.log.ExpLog;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 企业资质类
 *
 */
@Service
@ExpLog(type = "企业资质管理")
public class XYPFQYZZService extends XYPFDataService {

    @Autowired
    private XYPFQYZZDao dao;

    /**
     * 获取企业资质信息
     * @param params
     * @return
     */
    public double getQYZZ(Map<String, String> params) {
        return dao.getQYZZ(params);
    }
}
