/*
 * Serves the industry-credit page under /center/industryCredit with three handlers, all gated by
 * industryCredit.query. One returns the view, one returns chart data serialised from a map, and
 * one returns one page of table rows formatted by PageUtils.buildDTData. Both data handlers build
 * a MultipleCriteria from the request through MultiCommonService before calling
 * IndustryCreditService, so the same request filters feed the chart and the table.
 */
package com.telvorix.center.multipleAnalysis.controller;

import com.telvorix.center.multipleAnalysis.service.IndustryCreditService;
import com.telvorix.center.multipleAnalysis.service.MultiCommonService;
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
@RequestMapping("/center/industryCredit")
public class IndustryCreditController extends SuperController{
    @Autowired
    private IndustryCreditService industryCreditService;
    @Autowired
    private MultiCommonService multiCommonService;

    /**
     * Only names the view; no service is called and no data is attached.
     */
    @RequestMapping("/toIndustryCredit")
    @MethodDescription(desc = "查询行业信用分析")
    @RequiresPermissions("industryCredit.query")
    @ResponseBody
    public ModelAndView toIndustryCredit(HttpServletResponse response, HttpServletRequest request) {
        ModelAndView modelAndView = new ModelAndView();
        modelAndView.setViewName("/center/multipleAnalysis/industry_credit");
        return modelAndView;
    }

    /**
     * The service's map is turned into the response string with ResponseUtils.toJSONString;
     * exceptions are declared and propagate.
     */
    @RequestMapping("/queryIndustryCredit")
    @RequiresPermissions("industryCredit.query")
    @ResponseBody
    public String queryIndustryCredit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        //包装查询条件
        MultipleCriteria criteria = multiCommonService.packageMultipleCriteria(request);
        //查询静态图表数据
        Map<String,Object> resultMap = industryCreditService.queryIndustryCredit(criteria);
        return ResponseUtils.toJSONString(resultMap);
    }

    /**
     * Takes no parameters and instead reads the request field inherited from SuperController.
     * Paging comes from the data-table parameters and the filters from the same request.
     */
    @RequestMapping("/queryIndustryCreditTable")
    @RequiresPermissions("industryCredit.query")
    @ResponseBody
    public String queryIndustryCreditTable() {
        // The Page taken from these parameters is passed together with the criteria to the
        // service.
        DTRequestParamsBean p = PageUtils.getDTParams(request);// 数据表格上传的参数
        Page page = p.getPage();
        //包装查询条件
        MultipleCriteria criteria = multiCommonService.packageMultipleCriteria(request);
        //查询表数据
        Pageable<Map<String,Object>> list = industryCreditService.queryIndustryTableDetails(criteria,page);
        // buildDTData receives the request as well as the result page when forming the table
        // response.
        String respon = PageUtils.buildDTData(list, request);
        return respon;
    }
}
