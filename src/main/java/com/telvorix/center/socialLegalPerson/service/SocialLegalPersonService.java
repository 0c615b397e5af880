package com.telvorix.center.socialLegalPerson.service;

import com.telvorix.common.model.EnterpriseInfo;
import com.wa.framework.Page;
import com.wa.framework.Pageable;

import java.util.List;
import java.util.Map;

/**
 * Read-only queries for social legal persons. List, credit and change queries return one page for
 * the given Page; findLegalPersonInfo returns a single record as a map keyed by column name.
 */
public interface SocialLegalPersonService {

    /**
     * @Description: 获得查询列表
     * @Param:
     * @return:
     **/
    public Pageable<Map<String,Object>> queryList(Page page, String qymc, String zzjgdm, String gszch, String shxydm, String zcsjs, String zcsjz, String sshydm, String qylx, String qylxSelect);

    /**
     * @Description: 获得详情
     * @Param:
     * @return:
     **/
    Map<String,Object> findLegalPersonInfo(String id);

    /**
     * @Description: 获得信用信息
     * @Param:
     * @return:
     **/
    public Pageable<Map<String,Object>> getCreditInfo(EnterpriseInfo enterpriseInfo, Page page);

    /**
     * @Description: 标签列表
     * @Param:
     * @return:
     **/
    List<Map<String,Object>> getLabelList();

    /**
     * @Description: 企业类型下拉框
     * @Param:
     * @return:
     **/
    List<Map<String,Object>> getQylxSelect();

    /**
     * @Description: 获得基本变更
     * @Param:
     * @return:
     **/
    Pageable<Map<String,Object>> getJgbgInfo(EnterpriseInfo enterpriseInfo, Page page);
}
