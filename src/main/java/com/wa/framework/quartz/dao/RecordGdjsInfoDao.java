/*
 * Builds the SQL that reads pending change records (STATE = 0) from YW_L_GDBGJILU or
 * YW_L_DJGBGJILU, writes summary rows into YW_L_JGBGINFO, and flags records or service rows once
 * handled. getBgjilu lists the distinct GSZCH, TYSHXYDM and ZZJGDM combinations, which are the
 * same three codes the map-based queries match on. Those queries build their entity filter with
 * getWhereSql, which ORs together whichever codes are non-blank. The table choice follows two
 * conventions: getBgjilu takes a boolean where true means YW_L_GDBGJILU, while the map and string
 * methods pick that table only for the string "0".
 */
package com.wa.framework.quartz.dao;

import com.telvorix.common.enmu.CreditDataStatusEnum;
import com.wa.framework.dao.BaseDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class RecordGdjsInfoDao extends BaseDaoImpl {

    /**
     * @Description: 查询变更记录
     * @Param: [isGdjl] true 股东及股权变更的数据；false 登记机关人员变更数据
     * @return:
     **/
    public List<Map<String, Object>> getBgjilu(boolean isGdjl) {
        // The table defaults to YW_L_GDBGJILU and switches to YW_L_DJGBGJILU only when isGdjl is
        // false.
        StringBuffer sql = new StringBuffer();
        String tableName = "YW_L_GDBGJILU";
        if (!isGdjl) {
            tableName = "YW_L_DJGBGJILU";
        }

        // The grouping columns are the same three codes, so MIN just returns the group's own
        // value. The result is one row per distinct code combination among STATE = 0 records.
        sql.append("SELECT MIN(GSZCH) GSZCH, MIN(TYSHXYDM) TYSHXYDM, MIN(ZZJGDM) ZZJGDM FROM ").append(tableName).append(" WHERE STATE = 0 ");
        sql.append(" GROUP BY GSZCH,TYSHXYDM,ZZJGDM");

        return findBySql(sql.toString());
    }

    /**
     * @Description: 获取所有变更日期
     * @Param: [gszch, zzjgdm, tyshxydm]
     * @return:
     **/
    public List<Map<String, Object>> getBgDate(Map<String, Object> paramMap) {
        // Missing codes default to "", which getWhereSql treats as blank and leaves out of the
        // filter.
        String gszch = MapUtils.getString(paramMap, "gszch", "");
        String zzjgdm = MapUtils.getString(paramMap, "zzjgdm", "");
        String tyshxydm = MapUtils.getString(paramMap, "tyshxydm", "");
        String isGdjl = MapUtils.getString(paramMap, "isGdjl");
        StringBuilder sb = new StringBuilder();
        // isGdjl is read as a string, so only "0" selects YW_L_GDBGJILU with its BGRQ column. Any
        // other value, including null, uses YW_L_DJGBGJILU with BGHZRQ, aliased as BGRQ so callers
        // read a single key.
        if ("0".equals(isGdjl)) {
            // The stored text is parsed with 'yyyy-mm-dd,hh24:mi:ss' and re-rendered as a day.
            // DISTINCT therefore gives one row per calendar day: two stamps on the same day at
            // different times collapse into one yyyy-MM-dd value.
            sb.append(" SELECT DISTINCT(TO_CHAR(TO_DATE(BGRQ, 'yyyy-mm-dd,hh24:mi:ss'), 'yyyy-MM-dd')) BGRQ FROM ").append("YW_L_GDBGJILU").append(" WHERE ( 1=2 ");
        } else {
            sb.append(" SELECT DISTINCT(TO_CHAR(TO_DATE(BGHZRQ, 'yyyy-mm-dd,hh24:mi:ss'), 'yyyy-MM-dd')) BGRQ FROM ").append("YW_L_DJGBGJILU").append(" WHERE ( 1=2 ");
        }
        Map<String, Object> params = new HashMap<>();
        // The opening "( 1=2" is false until getWhereSql appends OR terms. With gszch "A" and
        // tyshxydm "B" it becomes "( 1=2 OR GSZCH = :gszch OR TYSHXYDM = :tyshxydm )". With all
        // three codes blank, no row matches.
        getWhereSql(gszch, zzjgdm, tyshxydm, sb, params);
        sb.append(" ) ");
        // Sorting the fixed-width yyyy-MM-dd strings gives chronological order.
        sb.append(" AND STATE = 0 ORDER BY BGRQ");
        return findBySql(sb.toString(), params);
    }

    public static void main(String[] args) {
        Map<String, Object> criteriaMap = new HashMap<>();
        criteriaMap.put("isGdjl", false);
        boolean isGdjl = MapUtils.getBooleanValue(criteriaMap, "isGdjl");
        System.out.println(isGdjl);

    }

    /**
     * @Description: 获取最大变更日期
     * @Param: [gszch, zzjgdm, tyshxydm]
     * @return:
     **/
    public String getMaxBgDate(Map<String, Object> paramMap) {
        String gszch = MapUtils.getString(paramMap, "gszch", "");
        String zzjgdm = MapUtils.getString(paramMap, "zzjgdm", "");
        String tyshxydm = MapUtils.getString(paramMap, "tyshxydm", "");
        // handled "1" looks at processed rows (STATE = 1). Any other value, or a missing one,
        // looks at pending rows.
        String handled = MapUtils.getString(paramMap, "handled");

        String isGdjl = MapUtils.getString(paramMap, "isGdjl");
        StringBuilder sb = new StringBuilder();
        if ("0".equals(isGdjl)) {
            // MAX over fixed-width yyyy-MM-dd strings picks the latest day.
            sb.append(" SELECT MAX(TO_CHAR(TO_DATE(BGRQ, 'yyyy-mm-dd,hh24:mi:ss'), 'yyyy-MM-dd')) BGRQ FROM ").append("YW_L_GDBGJILU").append(" WHERE ( 1=2 ");
        } else {
            sb.append(" SELECT MAX(TO_CHAR(TO_DATE(BGHZRQ, 'yyyy-mm-dd,hh24:mi:ss'), 'yyyy-MM-dd')) BGRQ FROM ").append("YW_L_DJGBGJILU").append(" WHERE ( 1=2 ");
        }
        Map<String, Object> params = new HashMap<>();
        getWhereSql(gszch, zzjgdm, tyshxydm, sb, params);
        sb.append(" ) ");
        if ("1".equals(handled)) {
            sb.append(" AND STATE = 1");
        } else {
            sb.append(" AND STATE = 0");
        }

        // An aggregate without GROUP BY returns one row. When nothing matches, BGRQ in that row is
        // null, so the caller can get null by either return path.
        Map<String, Object> map = uniqueBySql(sb.toString(), params);
        if (map != null) {
            return (String) map.get("BGRQ");
        }
        return null;

    }

    /**
     * @Description: 根据变更日期查询变更信息
     * @Param: [gszch, zzjgdm, tyshxydm, bgrq]
     * @return:
     **/
    public List<Map<String, Object>> getBgInfoByBgrq(Map<String, Object> paramMap) {
        String gszch = MapUtils.getString(paramMap, "gszch", "");
        String zzjgdm = MapUtils.getString(paramMap, "zzjgdm", "");
        String tyshxydm = MapUtils.getString(paramMap, "tyshxydm", "");
        // bgrq must be yyyy-MM-dd, as getBgDate gives it; the stored date is cut to the day the
        // same way, so a time part is ignored.
        String bgrq = MapUtils.getString(paramMap, "bgrq", "");
        String isGdjl = MapUtils.getString(paramMap, "isGdjl");
        // state defaults to "" and is bound as given to :state, so the caller decides between
        // pending and processed rows.
        String state = MapUtils.getString(paramMap, "state", "");
        StringBuilder sb = new StringBuilder();
        if ("0".equals(isGdjl)) {
            sb.append(" SELECT ID,ZZJGDM,GSZCH,TYSHXYDM,GDMC,RJCZ,SJCZ,TO_CHAR(TO_DATE(BGRQ, 'yyyy-mm-dd,hh24:mi:ss'),'yyyy-MM-dd') BGRQ,STATUS,STATE FROM ").append("YW_L_GDBGJILU").append(" WHERE ( 1=2 ");
        } else {
            sb.append(" SELECT ID,ZZJGDM,GSZCH,TYSHXYDM,XM,ZWLX,TO_CHAR(TO_DATE(BGHZRQ, 'yyyy-mm-dd,hh24:mi:ss'),'yyyy-MM-dd') BGRQ,STATUS,STATE FROM ").append("YW_L_DJGBGJILU").append(" WHERE ( 1=2 ");
        }
        Map<String, Object> params = new HashMap<>();
        getWhereSql(gszch, zzjgdm, tyshxydm, sb, params);
        sb.append(" ) ");
        if ("0".equals(isGdjl)) {
            sb.append(" AND TO_CHAR(TO_DATE(BGRQ, 'yyyy-mm-dd,hh24:mi:ss'),'yyyy-MM-dd') = :bgrq");
        } else {
            sb.append(" AND TO_CHAR(TO_DATE(BGHZRQ, 'yyyy-mm-dd,hh24:mi:ss'),'yyyy-MM-dd') = :bgrq");
        }
        sb.append(" AND STATE = :state ");
        params.put("bgrq", bgrq);
        params.put("state", state);
        return findBySql(sb.toString(), params);
    }

    /**
     * @Description: 拼接按工商注册号、组织机构代码、统一社会信用代码匹配的 OR 条件
     * @Param: [gszch, zzjgdm, tyshxydm, sb, params]
     * @return:
     **/
    private void getWhereSql(String gszch, String zzjgdm, String tyshxydm, StringBuilder sb, Map<String, Object> params) {
        // Each non-blank code adds one OR term and its bind value. A blank code adds neither, so
        // the params filled here always match the placeholders written.
        if (StringUtils.isNotBlank(gszch)) {
            sb.append(" OR GSZCH = :gszch ");
            params.put("gszch", gszch);
        }
        if (StringUtils.isNotBlank(zzjgdm)) {
            sb.append(" OR ZZJGDM = :zzjgdm ");
            params.put("zzjgdm", zzjgdm);
        }
        if (StringUtils.isNotBlank(tyshxydm)) {
            sb.append(" OR TYSHXYDM = :tyshxydm ");
            params.put("tyshxydm", tyshxydm);
        }
    }

    /**
     * @Description: 新增变更信息
     * @Param: [params]
     * @return: void
     **/
    public void addbgInfo(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The database generates ID with sys_guid(). bgTime must be yyyy-MM-dd, and to_date stores
        // midnight of that day; updatebgInfo relies on this when it compares BG_TIME for equality.
        sb.append(" INSERT INTO YW_L_JGBGINFO(ID, BG_TIME, BG_ITEM, BG_BEFORE, BG_AFTER, GSZCH, ZZJGDM, TYSHXYDM) VALUES(sys_guid(), to_date(:bgTime,'yyyy-MM-dd'),:bgItem,:bgBefore,:bgAfter,:gszch,:zzjgdm,:tyshxydm) ");
        Map<String, String> paramsMap = new HashMap<>();
        // MapUtils.getString returns null for a missing key, so an absent field is inserted as
        // NULL.
        paramsMap.put("bgTime", MapUtils.getString(params, "bgTime"));
        paramsMap.put("bgItem", MapUtils.getString(params, "bgItem"));
        paramsMap.put("bgBefore", MapUtils.getString(params, "bgBefore"));
        paramsMap.put("bgAfter", MapUtils.getString(params, "bgAfter"));
        paramsMap.put("gszch", MapUtils.getString(params, "gszch"));
        paramsMap.put("zzjgdm", MapUtils.getString(params, "zzjgdm"));
        paramsMap.put("tyshxydm", MapUtils.getString(params, "tyshxydm"));

        executeUpdateSql(sb.toString(), paramsMap);
    }

    /**
     * @Description: 更新变更改后信息
     * @Param: [params]
     * @return: void
     **/
    public void updatebgInfo(Map<String, String> params) {
        String gszch = MapUtils.getString(params, "gszch", "");
        String zzjgdm = MapUtils.getString(params, "zzjgdm", "");
        String tyshxydm = MapUtils.getString(params, "tyshxydm", "");
        String bgrq = MapUtils.getString(params, "bgrq", "");
        String bgAfter = MapUtils.getString(params, "bgAfter");
        String bgItem = MapUtils.getString(params, "bgItem");
        StringBuilder sb = new StringBuilder();
        // Only BG_AFTER changes. Rows are chosen by the OR'ed codes together with BG_ITEM and
        // BG_TIME.
        sb.append(" UPDATE YW_L_JGBGINFO SET BG_AFTER = :bgAfter WHERE ( 1=2 ");
        Map<String, Object> paramsMap = new HashMap<>();
        getWhereSql(gszch, zzjgdm, tyshxydm, sb, paramsMap);
        sb.append(" ) ");
        sb.append(" AND BG_ITEM = :bgItem ");
        // to_date with 'yyyy-MM-dd' gives midnight, which equals the BG_TIME written by addbgInfo
        // for the same day. A stored time other than midnight would not match.
        sb.append(" AND BG_TIME = to_date(:bgrq,'yyyy-MM-dd')");
        paramsMap.put("bgAfter", bgAfter);
        paramsMap.put("bgItem", bgItem);
        paramsMap.put("bgrq", bgrq);
        paramsMap.put("gszch", gszch);
        paramsMap.put("zzjgdm", zzjgdm);
        paramsMap.put("tyshxydm", tyshxydm);

        executeUpdateSql(sb.toString(), paramsMap);
    }

    /**
     * @Description: 更新变更记录表的状态
     * @Param: [id, isGdjl]
     * @return: void
     **/
    public void updateJLState(String id, String isGdjl) {

        StringBuilder sb = new StringBuilder();
        // Same "0" convention as the other map-based methods. Setting STATE = 1 removes the record
        // from the STATE = 0 reads in getBgjilu and getBgDate.
        if ("0".equals(isGdjl)) {
            sb.append("UPDATE ").append("YW_L_GDBGJILU").append(" SET STATE = 1 WHERE ID = :id ");
        } else {
            sb.append("UPDATE ").append("YW_L_DJGBGJILU").append(" SET STATE = 1 WHERE ID = :id ");
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);

        executeUpdateSql(sb.toString(), paramsMap);
    }

    public List<Map<String, Object>> checkRelationExist(String fieldName, String id) {
        // the column name is concatenated into the SQL, so only plain identifiers are accepted
        if (fieldName == null || !fieldName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return new ArrayList<>();
        }
        // Matching relation rows come back newest INSERT_TIME first. id is bound as a parameter,
        // while fieldName is the only text joined into the SQL.
        String sql = "SELECT * FROM DP_MULTI_REPORT_RELATION WHERE " + fieldName + " = :id ORDER BY INSERT_TIME DESC ";
        HashMap<String, Object> param = new HashMap<>();
        param.put("id", id);
        List<Map<String, Object>> list = findBySql(sql, param);
        return list;
    }

    /**
     * @Description: 更新股东/董监高数据状态
     * @Param: [id, isGdjl]
     * @return: void
     **/
    public void updateServiceStatus(String id, String isGdjl) {
        StringBuilder sb = new StringBuilder();
        if ("0".equals(isGdjl)) {
            // The deleted status key from CreditDataStatusEnum is joined into the SQL text, and
            // only id is bound. "0" updates YW_L_GD; any other value updates YW_L_DSJSGG.
            sb.append("UPDATE ").append("YW_L_GD").append(" SET STATUS = ").append(CreditDataStatusEnum.已删除.getKey()).append(" WHERE ID = :id ");
        } else {
            sb.append("UPDATE ").append("YW_L_DSJSGG").append(" SET STATUS = ").append(CreditDataStatusEnum.已删除.getKey()).append(" WHERE ID = :id ");
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        executeUpdateSql(sb.toString(), paramsMap);
    }
}
