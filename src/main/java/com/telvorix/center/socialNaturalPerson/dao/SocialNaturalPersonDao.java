package com.telvorix.center.socialNaturalPerson.dao;

import com.wa.framework.Page;
import com.wa.framework.Pageable;

import java.util.Map;

/**
 * @Classname SocialNaturalPersonDao
 */
public interface SocialNaturalPersonDao {

    /**
     * @Description: 列表查询
     * @Param:
     * @return:
     **/
    Pageable<Map<String, Object>> getQueryList(Page page, String zemc, String sfzh, String sshydm);

    /**
     * @Description: 获得详情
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
