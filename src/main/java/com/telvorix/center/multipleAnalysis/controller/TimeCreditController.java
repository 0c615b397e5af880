/*
 * Serves the time-credit page under /center/timeCredit with two handlers, both requiring
 * timeCredit.query. One returns the view. The other builds a MultipleCriteria from the request
 * through MultiCommonService, asks TimeCreditService for chart data as a map and returns it
 * serialised with ResponseUtils.toJSONString. Unlike the industry and regional controllers, it has
 * no table handler.
 */
package com.telvorix.center.multipleAnalysis.controller;

import com.telvorix.center.multipleAnalysis.service.MultiCommonService;
import com.telvorix.center.multipleAnalysis.service.TimeCreditService;
import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.telvorix.common.controller.SuperController;
import com.wa.framework.log.MethodDescription;
import com.wa.framework.util.easyui.ResponseUtils;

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
@RequestMapping("/center/timeCredit")
public class TimeCreditController extends SuperController{
    @Autowired
    private TimeCreditService timeCreditService;
    @Autowired
    private MultiCommonService multiCommonService;

    /**
     * Names the view only; no query runs here.
     */
    @RequestMapping("/toTimeCredit")
    @MethodDescription(desc = "查询企业年龄分析")
    @RequiresPermissions("timeCredit.query")
    @ResponseBody
    public ModelAndView toTimeCredit(HttpServletResponse response, HttpServletRequest request) {
        ModelAndView modelAndView = new ModelAndView();
        modelAndView.setViewName("/center/multipleAnalysis/time_credit");
        return modelAndView;
    }

    /**
     * The service's map becomes the response through ResponseUtils.toJSONString, and exceptions
     * are declared and propagate.
     */
    @RequestMapping("/queryTimeCredit")
    @RequiresPermissions("timeCredit.query")
    @ResponseBody
    public String queryTimeCredit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        //包装查询条件
        MultipleCriteria criteria = multiCommonService.packageMultipleCriteria(request);
        //查询静态图表数据
        Map<String,Object> resultMap = timeCreditService.queryTimeCredit(criteria);
        return ResponseUtils.toJSONString(resultMap);
    }

}
