/*
 * Implements the social legal person service by passing each call straight to the autowired
 * SocialLegalPersonDao and returning its result. The detail lookup is the only method that reworks
 * the data, turning the FZRQ date into a display string before returning the row.
 */
package com.telvorix.center.socialLegalPerson.service.impl;

import com.telvorix.center.socialLegalPerson.dao.SocialLegalPersonDao;
import com.telvorix.center.socialLegalPerson.service.SocialLegalPersonService;
import com.telvorix.common.model.EnterpriseInfo;
import com.wa.framework.Page;
import com.wa.framework.Pageable;
import com.wa.framework.log.ExpLog;
import com.wa.framework.service.BaseService;
import com.wa.framework.util.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre>
 * 社会法人服务
 * </pre>
 */

@Service
@ExpLog(type = "社会法人管理")
public class SocialLegalPersonServiceImpl extends BaseService implements SocialLegalPersonService {

    /** 社会法人Dao */
    @Autowired
    private SocialLegalPersonDao socialLegalPersonDao;

    @Override
    public Pageable<Map<String, Object>> queryList(Page page, String qymc, String zzjgdm, String gszch, String shxydm, String zcsjs, String zcsjz, String sshydm, String qylx, String qylxSelect) {
        // All nine filter strings go to the DAO unchanged, so any blank or null handling for them
        // happens in the DAO query.
        return socialLegalPersonDao.getQueryList(page, qymc, zzjgdm, gszch, shxydm, zcsjs, zcsjz, sshydm, qylx, qylxSelect);
    }

    @Override
    public Map<String, Object> findLegalPersonInfo(String id) {
        // The DAO row must be non-null, because the next line calls get on it without a null
        // check.
        Map<String, Object> resMap = socialLegalPersonDao.findLegalPersonInfo(id);
        // A null FZRQ is left as it is. Otherwise the value must be a java.util.Date, and it is
        // replaced in the same map by its yyyy-MM-dd string, so callers see FZRQ as text.
        if (resMap.get("FZRQ") != null) {
            resMap.put("FZRQ", DateUtils.format((Date) resMap.get("FZRQ"), "yyyy-MM-dd"));
        }
        return resMap;
    }

    @Override
    public Pageable<Map<String, Object>> getCreditInfo(EnterpriseInfo info, Page page) {
        // The enterprise info and page go to the DAO as they are; any paging and matching are done
        // there.
        return socialLegalPersonDao.getCreditInfo(info, page);
    }

    @Override
    public List<Map<String, Object>> getLabelList() {
        return socialLegalPersonDao.getLabelList();
    }

    @Override
    public List<Map<String, Object>> getQylxSelect() {
        return socialLegalPersonDao.getQylxSelect();
    }

    @Override
    public Pageable<Map<String, Object>> getJgbgInfo(EnterpriseInfo info, Page page) {
        return socialLegalPersonDao.getJgbgInfo(info, page);
    }
}
