/*
 * Supplies the 表彰荣誉 indicator value by passing the request map unchanged to the DAO. XYPFService
 * reaches getBZRY by name through the inherited reflective getZBData.
 */
package com.telvorix.center.scoreManage.service.ZBDataSerive;

import com.telvorix.center.scoreManage.dao.ZBDataDao.XYPFBZRYDao;
import com.telvorix.center.scoreManage.service.XYPFDataService;
import com.wa.framework.log.ExpLog;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 表彰荣誉
 *
 */
@Service
@ExpLog(type = "表彰荣誉管理")
public class XYPFBZRYService extends XYPFDataService {

    @Autowired
    private XYPFBZRYDao dao;

    public double getBZRY(Map<String, String> params) {
        return dao.getBZRY(params);
    }
}
