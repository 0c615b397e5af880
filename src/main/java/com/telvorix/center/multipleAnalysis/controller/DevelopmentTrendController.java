/*
 * Serves the development-trend page under /center/developmentTrend. One handler returns the page
 * view. The other builds a MultipleCriteria from the request through MultiCommonService, passes it
 * to DevelopmentTrendService and writes the returned JSON object back as the response body. Both
 * handlers need the developmentTrend.query permission.
 */
package com.telvorix.center.multipleAnalysis.controller;

import com.alibaba.fastjson.JSONObject;
import com.telvorix.center.multipleAnalysis.service.DevelopmentTrendService;
import com.telvorix.center.multipleAnalysis.service.MultiCommonService;
import com.telvorix.center.multipleAnalysis.vo.MultipleCriteria;
import com.telvorix.common.controller.SuperController;
import com.wa.framework.log.MethodDescription;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/center/developmentTrend")
public class DevelopmentTrendController extends SuperController{
    @Autowired
    private DevelopmentTrendService developmentTrendService;
    @Autowired
    private MultiCommonService multiCommonService;

    /**
     * Loads no data and calls no service; it only names the view to render.
     */
    @RequestMapping("/toDevelopmentTrend")
    @MethodDescription(desc = "查询发展趋势分析")
    @RequiresPermissions("developmentTrend.query")
    @ResponseBody
    public ModelAndView toDevelopmentTrend(HttpServletResponse response, HttpServletRequest request) {
        ModelAndView modelAndView = new ModelAndView();
        modelAndView.setViewName("/center/multipleAnalysis/development_trend");
        return modelAndView;
    }

    /**
     * The service returns a fastjson JSONObject here, so the body is its toString rather than
     * ResponseUtils output as in the other analysis controllers. Any exception from building the
     * criteria or from the query propagates out of the handler.
     */
    @RequestMapping("/queryDevelopmentTrend")
    @RequiresPermissions("developmentTrend.query")
    @ResponseBody
    public String queryDevelopmentTrend(HttpServletRequest request, HttpServletResponse response) throws Exception {
        //包装查询条件
        MultipleCriteria criteria = multiCommonService.packageMultipleCriteria(request);
        //查询静态图表数据
        JSONObject resultJson = developmentTrendService.queryDevelopmentTrend(criteria);
        return resultJson.toString();
    }
}
