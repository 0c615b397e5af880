/*
 * Declares the queries the credit atlas needs: enterprise lookups by name, id or identifier
 * fields, shareholders by name, and branch enterprises. Each returns rows as column-name maps.
 */
package com.telvorix.center.creditCubic.dao;

import com.telvorix.common.model.EnterpriseInfo;
import com.wa.framework.dao.BaseDao;

import java.util.List;
import java.util.Map;

public interface CreditCubicDao extends BaseDao {

    /**
     * 获取企业基本信息
     * @param keyword
     * @return
     */
    List<Map<String, Object>> queryEnterpriseByName(String keyword);

    List<Map<String, Object>> queryEnterpriseById(String id);

    /**
     * The caller supplies the table name, and rows are matched on the identifier fields of info.
     */
    List<Map<String, Object>> queryInfoByTable(EnterpriseInfo info, String tableName);

    List<Map<String, Object>> queryEnterpriseByShareholder(String shareholderName);

    List<Map<String, Object>> queryShareholderByName(String name);

    List<Map<String, Object>> queryBranchInfo(EnterpriseInfo info);
}
