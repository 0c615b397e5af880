/*
 * Supplies the 失信信息 indicator value by passing the request map unchanged to the DAO. XYPFService
 * reaches getSXXX by name through the inherited reflective getZBData.
 */
package com.telvorix.center.scoreManage.service.ZBDataSerive;

import com.telvorix.center.scoreManage.dao.ZBDataDao.XYPFSXXXDao;
import com.telvorix.center.scoreManage.service.XYPFDataService;
import com.wa.framework.log.ExpLog;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 失信信息类
 *
 */
@Service
@ExpLog(type = "失信信息管理")
public class XYPFSXXXService extends XYPFDataService {

    @Autowired
    private XYPFSXXXDao dao;

    public double getSXXX(Map<String, String> params) {
        return dao.getSXXX(params);
    }
}
