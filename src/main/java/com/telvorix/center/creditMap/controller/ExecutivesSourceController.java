/*
 * Backs the executives source analysis page: one handler returns its view and three handlers
 * return data for it. The list handler has ExecutivesSourceService build an ExecutivesCriteria
 * from the request and run the query with it, then serializes the resulting map to JSON. The count
 * and center location handlers take no request input. Every handler requires the
 * executivesSource.query permission.
 */
package com.telvorix.center.creditMap.controller;

import com.telvorix.center.creditMap.service.ExecutivesSourceService;
import com.telvorix.center.creditMap.vo.ExecutivesCriteria;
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
@RequestMapping("/center/executivesSource")
public class ExecutivesSourceController {
	
	@Autowired
	private ExecutivesSourceService executivesSourceService;
	/**
	 * 跳转到高管来源分析
	 * @param response
	 * @param request
	 * @return
	 */
	@RequestMapping("/toExecutivesSource")
	@MethodDescription(desc = "查询高管来源分析")
	@RequiresPermissions("executivesSource.query")
	@ResponseBody
	public ModelAndView toExecutivesSource(HttpServletResponse response, HttpServletRequest request){
		// Only the view name is set; this handler adds no model attributes.
		ModelAndView view = new ModelAndView();
		view.setViewName("/center/creditMap/executivesSource");
		return view;
	}
	
	/**
	 * 查询高管来源
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/queryExecutivesList")
	@RequiresPermissions("executivesSource.query")
	@ResponseBody
	public String queryExecutivesList(HttpServletRequest request,HttpServletResponse response) throws Exception {
		// Only the service parses the request; this handler adds nothing to the criteria before
		// the query.
		ExecutivesCriteria criteria = executivesSourceService.packageExecutivesCriteria(request);
	    Map<String, Object> map = executivesSourceService.queryExecutivesList(criteria);
		return ResponseUtils.toJSONString(map);
	}
	
	/**
	 * 获取高管总数量
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getTotalExecutivesNum")
	@RequiresPermissions("executivesSource.query")
	@ResponseBody
	public String getTotalExecutivesNum(HttpServletRequest request,HttpServletResponse response) throws Exception {
		// The count is returned as a bare decimal string, for example 42 becomes "42", not wrapped
		// in a JSON object.
		long count = executivesSourceService.getTotalExecutivesNum();
	    return String.valueOf(count);
	}
	/**
	 * 获取锚点位置
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getCenterLocation")
	@RequiresPermissions("executivesSource.query")
	@ResponseBody
	public String getCenterLocation(HttpServletRequest request,HttpServletResponse response) throws Exception {
		// Whatever keys the service puts in the map become fields of the returned JSON object.
		Map<String, Object> map = executivesSourceService.getCenterLocation();
		return ResponseUtils.toJSONString(map);
	}
	
}
