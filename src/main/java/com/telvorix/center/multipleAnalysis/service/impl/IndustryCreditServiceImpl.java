/*
 * Answers industry credit chart and table requests from one MultipleCriteria. For chartTheme "3"
 * it runs one distribution query and three classification queries, and buildClassTree nests the
 * four row lists into a name/size tree by matching codes. For other themes it fetches a single map
 * from the DAO and passes it to MultiCommonService, which splits it into an X part (IDX) and a Y
 * part (IDY). Table details go straight to the DAO with the criteria and page as given.
 */
package com.telvorix.center.multipleAnalysis.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvorix.center.multipleAnalysis.dao.IndustryCreditDao;
import com.telvorix.center.multipleAnalysis.service.IndustryCreditService;
import com.telvorix.center.multipleAnalysis.service.MultiCommonService;
import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.wa.framework.Page;
import com.wa.framework.Pageable;
import com.wa.framework.log.ExpLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@ExpLog(type = "行业信用分析管理")
public class IndustryCreditServiceImpl implements IndustryCreditService {
    /**
     * Supplies every query this service runs: the distribution and trend maps, the four tree
     * levels and the paged table.
     */
    @Autowired
    private IndustryCreditDao industryCreditDao;
    /**
     * Used only to split a flat DAO map into its CATEGORY part and everything else.
     */
    @Autowired
    private MultiCommonService multiCommonService;

    /**
     * chartTheme "3" gives a PIECHART tree rooted at "全部行业". Other themes give IDX (the CATEGORY
     * entry) and IDY (all other entries).
     */
    @Override
    public Map<String, Object> queryIndustryCredit(MultipleCriteria multipleCriteria) {
        Map<String, Object> resMap = new HashMap<>();
        // The theme is compared as a string, so a null chartTheme takes the else branch.
        if("3".equals(multipleCriteria.getChartTheme())){
            JSONObject allIndustryObj = new JSONObject();
            // The root node carries only name and children and has no size of its own.
            allIndustryObj.put("name","全部行业");

            // Level 1 comes from the distribution query. Levels 2 to 4 come from the
            // classification query, called with the level number.
            List<Map<String, Object>> classes = industryCreditDao.queryDistributionList(multipleCriteria);
            // The same criteria object goes unchanged to all four queries, so every level is
            // filtered by the same conditions.
            List<Map<String, Object>> two = industryCreditDao.queryClassificationList(multipleCriteria,2);
            List<Map<String, Object>> three = industryCreditDao.queryClassificationList(multipleCriteria,3);
            List<Map<String, Object>> four = industryCreditDao.queryClassificationList(multipleCriteria,4);
            // The lists must be passed in level order, because buildClassTree nests each list
            // under the one before it.
            JSONArray array = buildClassTree(classes,two,three,four);
            allIndustryObj.put("children",array);

            // On this branch the result holds only PIECHART, and IDX and IDY are absent.
            resMap.put("PIECHART", allIndustryObj);
        }else{
            // Any chartTheme other than "1" or "2" leaves this map empty, so IDX and IDY come back
            // empty.
            Map<String, Object> allDataMap = new HashMap<>();
            //获取全部的分布统计查询的数据
            if("1".equals(multipleCriteria.getChartTheme())){
                // The DAO map replaces the empty default, and everything below reads whichever map
                // was chosen.
                allDataMap = industryCreditDao.queryIndustryDistribution(multipleCriteria);
            }

            //获取全部的趋势统计查询的数据
            if("2".equals(multipleCriteria.getChartTheme())){
                allDataMap = industryCreditDao.queryIndustryTrends(multipleCriteria);
            }

            // getChartCategory iterates allDataMap directly, so the map handed over here must not
            // be null.
            Map<String, Object> industryDistributionX = multiCommonService.getChartCategory(allDataMap);
            Map<String, Object> industryDistributionY = multiCommonService.getChartDatas(allDataMap);
            // For a DAO map {CATEGORY: c, A: a, B: b}, IDX becomes {CATEGORY: c} and IDY becomes
            // {A: a, B: b}.
            resMap.put("IDX", industryDistributionX);
            resMap.put("IDY", industryDistributionY);
        }

        return resMap;
    }

    @Override
    public Pageable<Map<String, Object>> queryIndustryTableDetails(MultipleCriteria multipleCriteria, Page page) {
        // Paging is delegated entirely to the DAO, and this method adds nothing to its result.
        Pageable<Map<String, Object>> pageable = industryCreditDao.queryIndustryTableDetails(multipleCriteria, page);
        return pageable;
    }

    /**
     * A child row joins a parent when its PARENT_CODE equals the parent's NEXT_PARENT_CODE. Rows
     * with no matching parent are dropped, and a row that matches several parents is copied under
     * each. Every match rescans the whole next-level list.
     */
    private JSONArray buildClassTree(List<Map<String, Object>> classes, List<Map<String, Object>> two,
                                     List<Map<String, Object>> three, List<Map<String, Object>> four) {
        //按行业分类逐级构建四层树
        JSONArray array = new JSONArray();
        // With null or empty level-1 input the method returns [], so the root still gets a
        // children key holding an empty array.
        if (classes!=null && classes.size()>0) {
            for(Map<String, Object> map:classes){
                JSONObject jsonObj = new JSONObject();
                // size keeps TOTAL as a string. A missing value becomes "".
                jsonObj.put("name",MapUtils.getString(map,"CATEGORY",""));
                jsonObj.put("size",MapUtils.getString(map,"TOTAL",""));
                // A missing code defaults to "", so it still matches children whose PARENT_CODE is
                // also missing.
                String parentCode = MapUtils.getString(map,"NEXT_PARENT_CODE","");

                // twoArray is created fresh for each level-1 row, so children never carry over
                // between sibling nodes.
                JSONArray twoArray = new JSONArray();
                if (two != null && two.size() > 0) {
                    for (Map<String, Object> map2 : two) {
                        String twoCode = MapUtils.getString(map2,"PARENT_CODE","");
                        // For a parent with NEXT_PARENT_CODE "A" and level-2 rows with PARENT_CODE
                        // "A", "A" and "B", the two "A" rows become its children in list order.
                        // The "B" row goes only under a parent whose code is "B", or nowhere.
                        if(twoCode.equals(parentCode)){
                            JSONObject twoObj = new JSONObject();
                            twoObj.put("name",MapUtils.getString(map2,"CATEGORY",""));
                            twoObj.put("size",MapUtils.getString(map2,"TOTAL",""));
                            // This code links the level-2 node to level-3 rows in the same way
                            // that parentCode linked level 1 to level 2.
                            String parentTwoCode = MapUtils.getString(map2,"NEXT_PARENT_CODE","");

                            JSONArray threeArray = new JSONArray();
                            if (three != null && three.size() > 0) {
                                for (Map<String, Object> map3 : three) {
                                    String threeCode = MapUtils.getString(map3,"PARENT_CODE","");
                                    if(threeCode.equals(parentTwoCode)){
                                        JSONObject threeObj = new JSONObject();
                                        threeObj.put("name",MapUtils.getString(map3,"CATEGORY",""));
                                        threeObj.put("size",MapUtils.getString(map3,"TOTAL",""));
                                        String parentThreeCode = MapUtils.getString(map3,"NEXT_PARENT_CODE","");
                                        JSONArray fourArray = new JSONArray();

                                        // Level 4 is the deepest level, so its objects never get a
                                        // children key.
                                        if (four != null && four.size() > 0) {
                                            for (Map<String, Object> map4 : four) {
                                                String fourCode = MapUtils.getString(map4,"PARENT_CODE","");
                                                if(fourCode.equals(parentThreeCode)){
                                                    JSONObject fourObj = new JSONObject();
                                                    fourObj.put("name",MapUtils.getString(map4,"CATEGORY",""));
                                                    fourObj.put("size",MapUtils.getString(map4,"TOTAL",""));
                                                    fourArray.add(fourObj);
                                                }
                                            }
                                        }
                                        // Leaves get no children key at all rather than an empty
                                        // array. The same holds at every level.
                                        if(fourArray.size()>0){
                                            threeObj.put("children",fourArray);
                                        }
                                        // The level-3 node is added whether or not it found any
                                        // level-4 children.
                                        threeArray.add(threeObj);
                                    }
                                }
                            }
                            if(threeArray.size()>0){
                                twoObj.put("children",threeArray);
                            }

                            twoArray.add(twoObj);
                        }
                    }
                }
                if(twoArray.size()>0){
                    jsonObj.put("children", twoArray);
                }
                // Each level-1 row becomes a top-level node even when nothing matched it, so the
                // top level has one node per distribution row.
                array.add(jsonObj);
            }
        }
        return array;
    }
}
