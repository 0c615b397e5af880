/*
 * Serves the credit element map: one handler opens the map page with settings read from
 * configuration, and two handlers answer its data requests as JSON. Each data handler has
 * CreditMapService turn the request into a MapCriteria and passes that criteria to a service
 * query. It then serializes the returned map with ResponseUtils. All three handlers require the
 * map.query permission through Shiro, and the page handler also carries a MethodDescription.
 */
package com.telvorix.center.creditMap.controller;

import com.telvorix.center.creditMap.service.CreditMapService;
import com.telvorix.center.creditMap.vo.MapCriteria;
import com.telvorix.common.controller.SuperController;
import com.wa.framework.common.PropertyConfigurer;
import com.wa.framework.log.MethodDescription;
import com.wa.framework.service.BaseService;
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
@RequestMapping("/center/creditMap")
public class CreditMapController extends SuperController {
	
	@Autowired
	private CreditMapService creditMapService;

	@Autowired
	private BaseService baseService;
	/**
	 * 跳转到要素分布查询
	 * @param response
	 * @param request
	 * @return
	 */
	@RequestMapping("/toCreditElements")
	@MethodDescription(desc = "查询信用要素分布")
	@RequiresPermissions("map.query")
	@ResponseBody
	public ModelAndView toCreditElements(HttpServletResponse response, HttpServletRequest request){
		// Each property falls back to an empty string when unset, so the view always receives all
		// three attributes, possibly blank.
		ModelAndView view = new ModelAndView();
		String centerCity = PropertyConfigurer.getValue("map.center.city", "");
		String cityCode = PropertyConfigurer.getValue("map.center.city.code", "");
		String countyCity = PropertyConfigurer.getValue("map.county.city", "");
		view.addObject("centerCity", centerCity);
		view.addObject("cityCode", cityCode);
		view.addObject("countyCity", countyCity);
		view.setViewName("/center/creditMap/creditElements");
		return view;
		}
	
	/**
	 * 查询企业列表
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/queryEnterpriseList")
	@RequiresPermissions("map.query")
	@ResponseBody
	public String queryEnterpriseList(HttpServletRequest request,HttpServletResponse response) throws Exception {
		
		// The service builds the criteria from the request; the flag set next is the only field
		// this handler changes before querying.
		MapCriteria mapCriteria = creditMapService.packageMapCriteria(request);
		mapCriteria.setCreditElement(false);
	    Map<String, Object> map = creditMapService.queryEnterpriseList(mapCriteria);
		return ResponseUtils.toJSONString(map);
	}
	
	/**
	 * 查询信用要素列表
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/queryElementList")
	@RequiresPermissions("map.query")
	@ResponseBody
	public String queryElementList(HttpServletRequest request,HttpServletResponse response) throws Exception {
		
		// Unlike queryEnterpriseList, this handler leaves the creditElement flag as
		// packageMapCriteria set it.
		MapCriteria mapCriteria = creditMapService.packageMapCriteria(request);
	    Map<String, Object> map = creditMapService.queryElementList(mapCriteria);
		return ResponseUtils.toJSONString(map);
	}
		

}
