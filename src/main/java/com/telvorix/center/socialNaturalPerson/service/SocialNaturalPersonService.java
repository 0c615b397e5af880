package com.telvorix.center.socialNaturalPerson.service;

import com.wa.framework.Page;
import com.wa.framework.Pageable;

import java.util.Map;

/**
 * @Classname SocialNaturalPersonService
 */
public interface SocialNaturalPersonService {

    /**
     * @Description: 获得查询列表
     * @Param:
     * @return:
     **/
    Pageable<Map<String, Object>> queryList(Page page, String zemc, String sfzh, String sshydm);

    /**
     * @Description: 查询自然人信息
     * @Param:
     * @return:
     **/
    Map<String, Object> findNaturalPersonInfo(String id);

    /**
     * @Description: 信用信息
     * @Param:
     * @return:
     **/
    Pageable<Map<String, Object>> getCreditInfo(String gszch,String zzjgdm,String qylx,String qymc,Page page);
}
