/*
 * Backs the legal-person management screens: page handlers return ModelAndView views, and the AJAX
 * handlers return JSON strings for the list grid, the credit-record tabs and the type dropdown.
 * Every handler hands the lookups to SocialLegalPersonService and only reshapes what comes back.
 * The grid endpoints read paging from the request through PageUtils.getDTParams and wrap the
 * resulting Pageable with PageUtils.buildDTData. Shiro permission annotations guard every
 * endpoint. The detail and credit endpoints accept any one of three permissions.
 */
package com.telvorix.center.socialLegalPerson.controller;

import com.alibaba.fastjson.JSON;
import com.telvorix.center.socialLegalPerson.service.SocialLegalPersonService;
import com.telvorix.common.controller.SuperController;
import com.telvorix.common.model.EnterpriseInfo;
import com.wa.framework.Page;
import com.wa.framework.Pageable;
import com.wa.framework.SimplePageable;
import com.wa.framework.common.DTBean.DTRequestParamsBean;
import com.wa.framework.log.MethodDescription;
import com.wa.framework.utils.PageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/center/socialLegalPerson")
public class SocialLegalPersonController extends SuperController {

	/**
	 * Used only by getCreditInfo to log a failed credit lookup before it falls back to an empty
	 * page.
	 */
	Logger logger = Logger.getLogger(SocialLegalPersonController.class);

	@Autowired
	private SocialLegalPersonService socialLegalPersonService;


	/**
	 * 法人管理 列表
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/toList")
	@MethodDescription(desc = "查询法人管理")
	@RequiresPermissions("center.socialLegalPerson")
	public ModelAndView toList(HttpServletRequest request, HttpServletResponse response) {
		// The category list fills the page's filter labels; the grid rows themselves are loaded
		// later through queryList.
		List<Map<String, Object>> labelMapList = socialLegalPersonService.getLabelList();
		ModelAndView view = new ModelAndView("/center/socialLegalPerson/socialLegalPersonList");
		view.addObject("labelMapList", labelMapList);

		return view;
	}

	/**
	 * 法人管理—列表
	 * 
	 * @param request
	 * @param response
	 * @param qymc
	 * @param zzjgdm
	 * @param gszch
	 * @param shxydm
	 * @param zcsjs
	 * @param zcsjz
	 * @param sshydm
	 * @param qylx
	 * @param qylxSelect
	 * @return
	 */
	@RequestMapping("/queryList")
	@RequiresPermissions("center.socialLegalPerson")
	@ResponseBody
	public String queryList(HttpServletRequest request, HttpServletResponse response, String qymc, String zzjgdm,
			String gszch, String shxydm, String zcsjs, String zcsjz, String sshydm, String qylx, String qylxSelect) {
		// Paging and sorting come from the DataTables parameters in the request; every filter
		// argument may be blank, and the DAO then leaves that condition out.
		DTRequestParamsBean dtParams = PageUtils.getDTParams(request);
		Pageable<Map<String, Object>> page = socialLegalPersonService.queryList(dtParams.getPage(), qymc, zzjgdm, gszch,
				shxydm, zcsjs, zcsjz, sshydm, qylx, qylxSelect);
		return PageUtils.buildDTData(page, request);
	}


	/**
	 * 查看社会法人页面
	 * 
	 * @param request
	 * @param response
	 * @param id
	 * @param isOpen
	 * @return
	 */
	@RequestMapping("/toView")
	@MethodDescription(desc = "查看社会法人详细")
	@RequiresPermissions(value = { "center.socialLegalPerson.toview", "map.query", "cubic.query" }, logical = Logical.OR)
	@ResponseBody
	public ModelAndView toView(HttpServletRequest request, HttpServletResponse response, String id, String isOpen) {
		// The whole table row for this id is passed to the detail view as "qyxx", and isOpen is
		// forwarded unchanged for the page to use.
		Map<String, Object> qyxx = socialLegalPersonService.findLegalPersonInfo(id);
		ModelAndView view = new ModelAndView("/center/socialLegalPerson/socialLegalPersonDetail");
		view.addObject("qyxx", qyxx);
		view.addObject("isOpen", isOpen);
		return view;
	}

	/**
	 * 获取企业诚信信息
	 * 
	 * @param ei
	 * @return
	 */
	@RequestMapping("/getCreditInfo")
	@RequiresPermissions(value = { "center.socialLegalPerson.toview", "map.query", "cubic.query" }, logical = Logical.OR)
	@ResponseBody
	public String getCreditInfo(EnterpriseInfo ei) {
		// The request used here and the commonService used below are inherited members rather than
		// method parameters.
		DTRequestParamsBean dtParams = PageUtils.getDTParams(request);
		Page page = dtParams.getPage();
		Pageable<Map<String, Object>> pageable = new SimplePageable();
		// A blank table key skips every lookup, so the grid receives an empty page.
		if (StringUtils.isNotBlank(ei.getTableKey())) {
			try {
				// The change-history table is read with its own fixed ordering and no flags; every
				// other table key goes through the generic credit query and then gets objection
				// and repair flags.
				if (StringUtils.equalsIgnoreCase("YW_L_JGBGINFO", ei.getTableKey())) {
					pageable = socialLegalPersonService.getJgbgInfo(ei, page);
				} else {
					pageable = socialLegalPersonService.getCreditInfo(ei, page);

					// 异议、修复处理
					Map<String, List<String>> objectionData = commonService.getObjectionData(ei.getJgqc(), ei.getZzjgdm(), ei.getGszch(), ei.getTyshxydm());
					Map<String, List<String>> repairData = commonService.getRepairData(ei.getJgqc(), ei.getZzjgdm(), ei.getGszch(), ei.getTyshxydm());
					String tableName = ei.getTableKey();
					List<String> objectionDataIds = objectionData.get(tableName);
					List<String> repairDataIds = repairData.get(tableName);
					List<Map<String, Object>> data = pageable.getList();
                    if (data != null) {
                        // Each row gets both flags, set by whether its ID appears in that table's
                        // list; for example, a row with ID "A1" where only the objection list
                        // holds "A1" gets isObjection true and isRepair false, and a missing list
                        // marks every row false.
                        for (Map<String, Object> map : data) {
                            String id = MapUtils.getString(map, "ID");
                            if (objectionDataIds != null && objectionDataIds.contains(id)) {
                                map.put("isObjection", true);
                            } else {
                                map.put("isObjection", false);
                            }
                            if (repairDataIds != null && repairDataIds.contains(id)) {
                                map.put("isRepair", true);
                            } else {
                                map.put("isRepair", false);
                            }
                        }
                    }
				}
			} catch (Exception e) {
				// Any failure in the lookups or the flagging drops partial results and returns an
				// empty page, so the grid still gets a well-formed response.
				pageable = new SimplePageable();
				logger.error(e.getMessage(), e);
			}
		}
		// Date values in the rows are formatted as yyyy-MM-dd in the JSON.
		return PageUtils.buildDTData(pageable, request, "yyyy-MM-dd");
	}

	/**
	 * 法人类型下拉数据
	 * 
	 * @return
	 */
	@RequestMapping("/getQylxSelect")
	@RequiresPermissions("center.socialLegalPerson")
	@ResponseBody
	public String getQylxSelect() {
		// Reshapes each type row into an id/text pair for the dropdown; for example, FRLX_CODE
		// "01" with FRLX_NAME "X" becomes {"id":"01","text":"X"}, and a missing column becomes an
		// empty string.
		List<Map<String, Object>> qylxSelectList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> qylxList = socialLegalPersonService.getQylxSelect();
		for (Map<String, Object> qylxSelectMap : qylxList) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("id", MapUtils.getString(qylxSelectMap, "FRLX_CODE", ""));
			item.put("text", MapUtils.getString(qylxSelectMap, "FRLX_NAME", ""));
			qylxSelectList.add(item);
		}
		return JSON.toJSONString(qylxSelectList);
	}
}
