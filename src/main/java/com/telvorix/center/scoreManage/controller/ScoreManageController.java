/*
 * Serves the enterprise scoring pages under /center/scoreManage, each handler gated by a Shiro
 * permission: center.scoreManage.query for score lookup, center.scoreManage.Model for model
 * upkeep. Page handlers only pick a view name, while data handlers write JSON to the response
 * writer or return it as the body. Score lookups go to kieService; model listing, status changes,
 * deletion and saving go to scoreManageService. Adding and editing a model share one service call
 * and differ only in the model number passed.
 */
package com.telvorix.center.scoreManage.controller;

import com.alibaba.fastjson.JSONObject;
import com.telvorix.center.drools.service.KieService;
import com.telvorix.center.scoreManage.exception.ScoreException;
import com.telvorix.center.scoreManage.service.ScoreManageService;
import com.telvorix.common.controller.SuperController;
import com.telvorix.common.model.XyPfPfmx;
import com.wa.framework.Page;
import com.wa.framework.Pageable;
import com.wa.framework.common.DTBean.DTRequestParamsBean;
import com.wa.framework.log.MethodDescription;
import com.wa.framework.util.easyui.ResponseUtils;
import com.wa.framework.utils.PageUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Spring keeps one instance for all requests, so the fields hold only injected services and the
 * logger, never per-request data.
 */
@Controller
@RequestMapping("/center/scoreManage")
public class ScoreManageController extends SuperController{
	
	/**
	 * Only getScoreList logs through this; the other handlers print stack traces instead.
	 */
	private Logger log = Logger.getLogger(ScoreManageController.class);

	@Autowired
	private ScoreManageService scoreManageService;
	/**
	 * Used by getScoreList alone.
	 */
	@Autowired
	private KieService kieService;


    /**
     * Reads no parameters and calls no service; it only names the page to render.
     */
    @RequestMapping(value = { "/scoreQuery" })
    @MethodDescription(desc = "查询企业评分")
    @RequiresPermissions(value = { "center.scoreManage.query" })
	public ModelAndView scoreQuery(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	ModelAndView view = new ModelAndView();
    	view.setViewName("/center/scoreManage/scoreManage_scoreQuery");
    	return view;
    }
    
    /**
     * Spring binds the five string arguments from request parameters of the same name, so an
     * absent parameter arrives as null. The reply is JSON even when scoring fails.
     */
    @RequestMapping(value = { "/getScoreList" })
    @RequiresPermissions(value = { "center.scoreManage.query" })
    public void getScoreList(HttpServletRequest request, HttpServletResponse response, Writer writer, String mxbh, String zzjgdm, String gszch, String jgqc,
    		String tyshxydm) throws Exception{
    	// It is created before the try so that both catch blocks have a map to fill.
    	Map<String, Object> map = new HashMap<String, Object>();
    	try {
    		// On failure map stays the empty map created above, so the reply holds only result and
    		// message.
    		map = kieService.executeDrl(mxbh,zzjgdm, gszch, jgqc, tyshxydm);
		}catch(NoSuchBeanDefinitionException e) {
			// This catch must come before the general one, because Java rejects a catch for a
			// subtype placed after its supertype.
			log.error(e.getMessage());
			map.put("result", false);
			map.put("message", "评分查询失败(数据接口不存在)！");
		}catch (Exception e) {
			// Only the message is logged, so the stack trace of other failures is lost.
			log.error(e.getMessage());
			map.put("result", false);
			map.put("message", "评分查询失败！");
		}
    	// The JSON carries whatever keys executeDrl put in the map.
    	JSONObject jo = new JSONObject(map);
    	String json = jo.toJSONString();
		response.setContentType("text/html;charset=UTF-8");
		writer.write(json);
    }
    
    
    @RequestMapping(value = { "/scoreModelQuery" })
    @RequiresPermissions(value = { "center.scoreManage.query" })
	public void scoreModelQuery(HttpServletRequest request, HttpServletResponse response, Writer writer) throws Exception {
		// Every model is returned in one unpaged list.
		List<XyPfPfmx> xyPfPfmxList = scoreManageService.getAllModel();
		String json = ResponseUtils.toJSONString(xyPfPfmxList);
		response.setContentType("text/html;charset=UTF-8");
		writer.write(json);
	}
    
    @RequestMapping(value={"/modelList"})
    @MethodDescription(desc="查询企业评分模型")
    @RequiresPermissions(value={"center.scoreManage.Model"})
    public String modelList() {
      return "/center/scoreManage/scoreManage_modelList";
    }
    
    /**
     * Returns a table-data string built from the paged result instead of writing to a Writer.
     */
    @RequestMapping(value={"/queryModelList"})
    @RequiresPermissions("center.scoreManage.Model")
    @ResponseBody
    public String queryMoldelList(String mxbh, String mxmc, String cjr,
        String cjsjs, String cjsjz) throws Exception
    {
    	  // request is the field inherited from SuperController, not a method parameter.
    	  Page page = PageUtils.buildPage(request);
	      // The service takes mxmc, cjr, mxbh in that order, which differs from this method's
	      // parameter order.
	      Pageable<XyPfPfmx> pageable = this.scoreManageService.queryMoldelList(page, mxmc, cjr, mxbh,
	        cjsjs, cjsjz);
	      // Date values in the rows are formatted with this pattern, for example 2 as the hour of
	      // 14:05:09 reads 14:05:09.
	      return PageUtils.buildDTData(pageable, request, "yyyy-MM-dd HH:mm:ss");
    }
    
    @RequestMapping(value={"/handleModel"})
    @MethodDescription(desc="启用或禁用企业评分模型")
    @RequiresPermissions(value={"center.scoreManage.Model"})
    public void handleMoldel(HttpServletRequest request, HttpServletResponse response, Writer writer)
    	      throws Exception
    {
    String json = null;
    // The service reads the model number and new status from the request itself; the result is the
    // count of rows changed.
    int updRes = this.scoreManageService.updateModelStatus(request);
    // Success means exactly one row was updated; an unknown mxbh (0 rows) or a duplicated one (2
    // or more) reports false.
    if (updRes == 1) {
      json = ResponseUtils.buildResultJson(true);
    } else {
      json = ResponseUtils.buildResultJson(false);
    }
    response.setContentType("text/html;charset=UTF-8");
    writer.write(json);
    }
    
    @RequestMapping(value={"/deleteModel"})
    @MethodDescription(desc="删除企业评分模型")
    @RequiresPermissions(value={"center.scoreManage.Model"})
    public void deleteModel(HttpServletRequest request, HttpServletResponse response, Writer writer)
  	      throws Exception
    	{
    // Any exception from the service, of any type, becomes a false result, so the client never
    // sees an error message here.
    String json = null;
    try {
      this.scoreManageService.deleteModel(request);
      json = ResponseUtils.buildResultJson(true);
    } catch (Exception e) {
      json = ResponseUtils.buildResultJson(false);
      e.printStackTrace();
    }
    response.setContentType("text/html;charset=UTF-8");
    writer.write(json);
    }
    
    @RequestMapping(value = { "/toAddModel" })
    @MethodDescription(desc = "新增企业评分模型")
    @RequiresPermissions(value = { "center.scoreManage.Model" })
	public ModelAndView toAddModel(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	// Serves only the empty form; the data is submitted to addModel.
    	ModelAndView view = new ModelAndView();
    	view.setViewName("/center/scoreManage/scoreManage_addModel");
    	return view;
    }
    

    @RequestMapping(value = { "/queryQYZZZS"})
    @MethodDescription(desc = "查询企业资质")
    @RequiresPermissions(value = { "center.scoreManage.Model" })
    @ResponseBody
    public String queryQYZZZS(HttpServletRequest request, HttpServletResponse response)throws IOException {
      // Only paging is taken from the request, since queryQYZZ receives nothing but the page.
      DTRequestParamsBean dtParams = PageUtils.getDTParams(request);
      Pageable<Map<String, Object>> pageable = scoreManageService.queryQYZZ(dtParams.getPage());
      return PageUtils.buildDTData(pageable, request);
    }
    
    @RequestMapping(value = { "/addModel" })
    @RequiresPermissions(value = { "center.scoreManage.Model" })
    @ResponseBody
    public String addModel(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	// msg stays empty unless a ScoreException is thrown, so other failures reach the client as
    	// false with a blank message.
    	boolean res = false;
    	String msg = "";
    	try {
    		// Passing null for the model number marks a new model; saveEditModel passes the
    		// existing number instead.
    		scoreManageService.addModel(request, null);
    		res = true;
    	} catch(ScoreException e) {
    		res = false;
    		// The ScoreException text is passed through to the client as the reason for the
    		// failure.
    		msg = e.getMessage();
    		e.printStackTrace();
    	} catch(Exception e) {
    		res = false;
        	e.printStackTrace();
    	}
    	return ResponseUtils.buildResultJson(res, msg);
    }
    
    /**
     * Shares its steps with toEditModel; the two differ only in the view name they set.
     */
    @RequestMapping(value = { "/toViewModel" })
    @MethodDescription(desc = "查看企业评分模型")
    @RequiresPermissions(value = { "center.scoreManage.Model" })
    public ModelAndView toViewModel(HttpServletRequest request, HttpServletResponse response, Writer writer) {
    	// A missing mxbh parameter reaches getModelDetail as null.
    	String mxbh = request.getParameter("mxbh");
        ModelAndView view = new ModelAndView();
        // mxbh is put on the view before the service call, so the page gets it even if the service
        // adds nothing.
        view.addObject("mxbh",mxbh);
        
        // The service receives the same view object, and any return value is ignored.
        scoreManageService.getModelDetail(mxbh, view);
        
        view.setViewName("/center/scoreManage/scoreManage_viewModel");
      return view;
    }
    
    @RequestMapping(value = { "/toEditModel" })
    @MethodDescription(desc = "修改企业评分模型")
    @RequiresPermissions(value = { "center.scoreManage.Model" })
    public ModelAndView toEditModel(HttpServletRequest request, HttpServletResponse response, Writer writer) {
    	String mxbh = request.getParameter("mxbh");
        ModelAndView view = new ModelAndView();
        view.addObject("mxbh",mxbh);
        
        scoreManageService.getModelDetail(mxbh, view);
        
        view.setViewName("/center/scoreManage/scoreManage_editModel");
      return view;
    }
    
    @RequestMapping(value = { "/saveEditModel" })
    @RequiresPermissions(value = { "center.scoreManage.Model" })
    @ResponseBody
    public String saveEditModel(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	// A request without mxbh passes null to addModel, the same call addModel makes for a new
    	// model.
    	String mxbh = request.getParameter("mxbh");
    	boolean res = false;
    	String msg = "";
    	try {
    		// addModel removes the old rows itself, in the transaction that saves the new ones.
    		scoreManageService.addModel(request, mxbh);
    		res = true;
    	} catch(ScoreException e) {
    		res = false;
    		msg = e.getMessage();
    		e.printStackTrace();
    	} catch(Exception e) {
    		res = false;
        	e.printStackTrace();
    	}
    	return ResponseUtils.buildResultJson(res, msg);
    }
}
