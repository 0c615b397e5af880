/*
 * Holds the 知识产权 indicator method, reached through the inherited reflective getZBData. It reads
 * typeName, which only the six-argument XYPFService.getZBData overload puts in the map.
 */
package com.telvorix.center.scoreManage.service.ZBDataSerive;

import com.telvorix.center.scoreManage.service.XYPFDataService;
import com.wa.framework.log.ExpLog;

import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 知识产权类
 *
 */
@Service
@ExpLog(type = "知识产权管理")
public class XYPFZSCQService extends XYPFDataService {
    public double getZSCQ(Map<String, String> params) {
        String typeName = params.get("typeName");
        if ("外观专利".equals(typeName) ||
                "实用新型".equals(typeName) ||
                "发明专利".equals(typeName) ||
                 "著作权".equals(typeName) ||
                  "软件著作权".equals(typeName) ) {

        }

        // The result is 0 whatever typeName holds.
        return 0;
    }
}
