/*
 * Serves the credit atlas page and its JSON endpoints under /center/creditCubic, each guarded by
 * either of two permissions. toCreditAtlas renders the page with request parameters and a
 * configured level. The other handlers pass request parameters to CreditCubicService and return
 * JSON text. The client flow runs from a name search, to an enterprise's data, to an SVG export,
 * to viewImg, which downloads the file path that exportImage returned.
 */
package com.telvorix.center.creditCubic.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvorix.center.creditCubic.service.CreditCubicService;
import com.telvorix.center.creditCubic.service.impl.CreditCubicServiceImpl;
import com.telvorix.common.controller.SuperController;
import com.telvorix.common.util.FileUtils;
import com.wa.framework.common.PropertyConfigurer;
import com.wa.framework.log.MethodDescription;
import com.wa.framework.service.BaseService;
import com.wa.framework.util.easyui.ResponseUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 信用图谱Controller
 */
@Controller
@RequestMapping("/center/creditCubic")
public class CreditCubicController extends SuperController {


    @Autowired
    private CreditCubicService creditCubicService;
    @Autowired
    private BaseService baseService;
    /**
     * 信用图谱首页
     */
    @RequestMapping("/toCreditAtlas")
    @MethodDescription(desc = "查询信用图谱")
    @RequiresPermissions(value = {"cubic.query","center.socialLegalPerson.toview"}, logical = Logical.OR)
    @ResponseBody
    public ModelAndView toCreditAtlas(HttpServletResponse response, HttpServletRequest request){
        // qyid and isOpen go into the view as received, so they are null when absent; level comes
        // from the cubic.level configuration key.
        ModelAndView view = new ModelAndView();
        view.setViewName("/center/creditCubic/creditAtlas");
        String isOpen = request.getParameter("isOpen");
        String qyid = request.getParameter("qyid");
        String level = PropertyConfigurer.getValue("cubic.level");
        view.addObject("qyid",qyid);
        view.addObject("isOpen",isOpen);
        view.addObject("level",level);
        return view;
    }

    /**
     * 搜索企业
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping("/queryEnterpriseByName")
    @RequiresPermissions(value = {"cubic.query","center.socialLegalPerson.toview"}, logical = Logical.OR)
    @ResponseBody
    public String queryEnterpriseByName(HttpServletRequest request,HttpServletResponse response) throws Exception {
        String keyWord = request.getParameter("keyWord");
        // A missing or blank keyword skips the query and returns null, which leaves the response
        // body empty.
        if (StringUtils.isNotBlank(keyWord)) {
            List<Map<String, Object>> list = creditCubicService.queryEnterpriseByName(keyWord);
            return ResponseUtils.toJSONString(list);
        }
        return null;
    }

    /**
     * 获取企业信用数据
     */
    @RequestMapping("/getEnterpriseCubicInfo")
    @RequiresPermissions(value = {"cubic.query","center.socialLegalPerson.toview"}, logical = Logical.OR)
    @ResponseBody
    public String getEnterpriseCubicInfo(HttpServletRequest request,HttpServletResponse response) throws Exception{
        String id = request.getParameter("id");
        // The id goes to the service unchecked; the service decides what an unknown or null id
        // yields.
        JSONArray array = creditCubicService.getEnterpriseCubicInfo(id);
        return array.toString();
    }

    /**
     * 导出图片
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping("/exportImage")
    @RequiresPermissions(value = {"cubic.query","center.socialLegalPerson.toview"}, logical = Logical.OR)
    @ResponseBody
    public String exportImage(HttpServletRequest request,HttpServletResponse response) throws Exception{
        String svg = request.getParameter("svg");
        String name = request.getParameter("name");
        // The service turns the posted SVG markup into a file and returns its path. The path is
        // wrapped as {"filePath": ...} so the client can pass it to viewImg.
        String filePath =  creditCubicService.exportImage(name,svg,request,response);
        JSONObject obj = new JSONObject();
        obj.put("filePath",filePath);
        return ResponseUtils.toJSONString(obj);
    }

    /**
     * Streams an exported file back as a download, but only for paths that start with
     * CreditCubicServiceImpl.BASE_DIR and contain no "..".
     */
    @RequestMapping("/viewImg")
    @RequiresPermissions(value = {"cubic.query","center.socialLegalPerson.toview"}, logical = Logical.OR)
    public void viewImg(HttpServletResponse response,String path)throws Exception{
        // 只允许下载导出图片目录（upload）下的文件
        if(StringUtils.contains(path, "..") || !StringUtils.startsWith(path, CreditCubicServiceImpl.BASE_DIR)){
            // Rejected paths return without writing a response. A null path also lands here,
            // because startsWith is false for null.
            return;
        }
        String fileName="";
        if(StringUtils.isNotBlank(path)){
            // The download name is the part after the last File.separator. For example,
            // "upload/x/a.png" with "/" gives "a.png"; with no separator, lastIndexOf gives -1, so
            // the whole path is used.
            fileName = path.substring(path.lastIndexOf(File.separator)+1, path.length());
        }
        // The checked relative path is resolved against the web application's real root directory
        // before it is read.
        String realPath= new File(request.getSession().getServletContext().getRealPath("/"), path).getPath();
        FileUtils.downLoadFile(response,request,fileName,realPath);
    }
}
