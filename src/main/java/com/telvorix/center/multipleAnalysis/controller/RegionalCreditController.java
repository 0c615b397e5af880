/*
 * Serves the regional-credit page under /center/regionalCredit with three handlers, all requiring
 * regionalCredit.query. One names the view, one returns chart data as a JSON string built from a
 * map, and one returns a page of table rows through PageUtils.buildDTData. Each data handler first
 * turns the request into a MultipleCriteria with MultiCommonService and then calls
 * RegionalCreditService, so chart and table share one way of reading filters.
 */
package com.telvorix.center.multipleAnalysis.controller;

import com.telvorix.center.multipleAnalysis.service.MultiCommonService;
import com.telvorix.center.multipleAnalysis.service.RegionalCreditService;
import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.telvorix.common.controller.SuperController;
import com.wa.framework.Page;
import com.wa.framework.Pageable;
import com.wa.framework.common.DTBean.DTRequestParamsBean;
import com.wa.framework.log.MethodDescription;
import com.wa.framework.util.easyui.ResponseUtils;
import com.wa.framework.utils.PageUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/center/regionalCredit")
public class RegionalCreditController extends SuperController{
    @Autowired
    private RegionalCreditService regionalCreditService;
    @Autowired
    private MultiCommonService multiCommonService;

    /**
     * Returns the view without querying anything.
     */
    @RequestMapping("/toRegionalCredit")
    @MethodDescription(desc = "查询区域信用分析")
    @RequiresPermissions("regionalCredit.query")
    @ResponseBody
    public ModelAndView toRegionalCredit(HttpServletResponse response, HttpServletRequest request) {
        ModelAndView modelAndView = new ModelAndView();
        modelAndView.setViewName("/center/multipleAnalysis/regional_credit");
        return modelAndView;
    }

    /**
     * ResponseUtils.toJSONString serialises the service's map; a failure while building criteria
     * or querying is thrown to the caller.
     */
    @RequestMapping("/queryRegionalCredit")
    @RequiresPermissions("regionalCredit.query")
    @ResponseBody
    public String queryRegionalCredit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        //包装查询条件
        MultipleCriteria criteria = multiCommonService.packageMultipleCriteria(request);
        //查询静态图表数据
        Map<String,Object> resultMap = regionalCreditService.queryRegionalCredit(criteria);
        return ResponseUtils.toJSONString(resultMap);
    }

    /**
     * Has no parameters; the request comes from the field inherited from SuperController, and
     * supplies both the data-table paging parameters and the filter criteria.
     */
    @RequestMapping("/queryRegionalCreditTable")
    @RequiresPermissions("regionalCredit.query")
    @ResponseBody
    public String queryRegionalCreditTable() {
        // The Page read here is handed to the service along with the criteria.
        DTRequestParamsBean p = PageUtils.getDTParams(request);// 数据表格上传的参数
        Page page = p.getPage();
        //包装查询条件
        MultipleCriteria criteria = multiCommonService.packageMultipleCriteria(request);
        //查询表数据
        Pageable<Map<String,Object>> list = regionalCreditService.queryRegionalTableDetails(criteria,page);
        // The request is passed again so buildDTData can shape the table response.
        String respon = PageUtils.buildDTData(list, request);
        return respon;
    }
}
