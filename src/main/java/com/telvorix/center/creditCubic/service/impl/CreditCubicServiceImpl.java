/*
 * Builds the data behind an enterprise relationship graph and exports a rendered graph as a PNG.
 * getEnterpriseCubicInfo loads one enterprise by id through CreditCubicDao, wraps its first row in
 * an EnterpriseInfo, and attaches five category nodes: executives, branches, court orders,
 * shareholders and outward investments, each filled by its own DAO query. The shareholder and
 * investment branches recurse through further DAO lookups, stopping at the depth set by the
 * cubic.level property, and packageJson gives enterprise nodes a shared set of detail fields.
 * exportImage takes SVG markup, strips its image elements and uses Batik to write a PNG into an
 * upload folder under the web application root, returning the relative file name.
 */
package com.telvorix.center.creditCubic.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvorix.center.creditCubic.dao.CreditCubicDao;
import com.telvorix.center.creditCubic.service.CreditCubicService;
import com.telvorix.common.enmu.TableEnmu;
import com.telvorix.common.model.EnterpriseInfo;
import com.wa.framework.common.PropertyConfigurer;
import com.wa.framework.log.ExpLog;
import com.wa.framework.util.DateUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@ExpLog(type = "信用立方管理")
public class CreditCubicServiceImpl implements CreditCubicService{

	/**
	 * Supplies every row used here; each row is a Map keyed by upper-case column names, read with
	 * MapUtils.getString and an empty-string default.
	 */
	@Autowired
	private CreditCubicDao creditCubicDao;
	
	/**
	 * Folder, relative to the servlet context root, that exportImage creates and puts in front of
	 * every file name it returns.
	 */
	public static  String BASE_DIR = "upload"+File.separator;
	public static String SUFFIX = ".png";
	
	@Override
	public List<Map<String,Object>> queryEnterpriseByName(String keyword){
		// The DAO rows are returned unchanged; only a null result is replaced by an empty list, so
		// callers can iterate without a null check.
		List<Map<String, Object>> enterpriseList = creditCubicDao.queryEnterpriseByName(keyword);
		if(enterpriseList == null){
			enterpriseList = new ArrayList<Map<String,Object>>();
		}
		return enterpriseList;
	}
	
	@Override
	public JSONArray getEnterpriseCubicInfo(String id){
		// Only the first row is used. An unknown id gives a null info and an empty array, while a
		// hit gives an array holding exactly one root node.
		List<Map<String, Object>> enterpriseList = creditCubicDao.queryEnterpriseById(id);
		EnterpriseInfo info = packageEnterprise(enterpriseList);
		JSONArray array = new JSONArray();
		if(info != null){
			JSONObject jsonObj = new JSONObject();
			//	企业
			jsonObj.put("name", info.getJgqc());

			// The five category nodes are added in a fixed order, which is the order their
			// children appear in the JSON.
			JSONArray subChildarray = new JSONArray();
			
			//	高管
			JSONObject executiveObj = getExecutiveInfo(info);
			subChildarray.add(executiveObj);
			
			//	分支机构
			JSONObject branchObj = getBranchInfo(info);
			subChildarray.add(branchObj);

			//	法院判决
			JSONObject courtOrderObj = getCourtOrderInfo(info);
			subChildarray.add(courtOrderObj);
			
			//	股东信息
			JSONObject shareholderObj = getShareholderInfo(info);
			subChildarray.add(shareholderObj);
			
			//	对外投资
			JSONObject fdiObj = getFdiInfo(info);
			subChildarray.add(fdiObj);
			
			jsonObj.put("children", subChildarray);
			array.add(jsonObj);
		}
		return array;
	}
	
	/**
	 * A null or empty list returns null, which callers treat as not found; a null or empty first
	 * row returns an empty EnterpriseInfo rather than null. Otherwise the id, full name and three
	 * registration codes are copied, each defaulting to an empty string.
	 */
	private EnterpriseInfo packageEnterprise(List<Map<String, Object>> enterpriseList){
		if(enterpriseList == null || enterpriseList.isEmpty()){
			return null;
		}
		EnterpriseInfo info = new EnterpriseInfo();
		Map<String, Object> map = enterpriseList.get(0);
		if(map == null || map.isEmpty()){
			return info;
		}
		info.setId(MapUtils.getString(map, "ID", ""));
		info.setJgqc(MapUtils.getString(map, "JGQC", ""));
		info.setGszch(MapUtils.getString(map, "GSZCH", ""));
		info.setZzjgdm(MapUtils.getString(map, "ZZJGDM", ""));
		info.setTyshxydm(MapUtils.getString(map, "TYSHXYDM", ""));
		return info;
	}
	
	/**
	 * 构造高管信息 json
	 * @param info
	 * @return
	 */
	private JSONObject getExecutiveInfo(EnterpriseInfo info){
		JSONObject executiveObj = new JSONObject();
		executiveObj.put("name", "高管信息");
		executiveObj.put("Category", "executive");
		JSONArray subExecutive = new JSONArray();
		// Each executive becomes a leaf holding only the XM column as its name, with isEnterprise
		// false; the children array is set even when it is empty.
		List<Map<String, Object>> executives = creditCubicDao.queryInfoByTable(info,TableEnmu.董事监事高管信息.getValue());
		if(executives != null && executives.size() > 0){
			for(Map<String,Object> map : executives){
				JSONObject subObj = new JSONObject();
				subObj.put("name", MapUtils.getString(map, "XM", ""));
				subObj.put("isEnterprise", false);
				subExecutive.add(subObj);
			}
		}
		executiveObj.put("children", subExecutive);
		return executiveObj;
	}
	
	/**
	 * 构造分支机构 json
	 * @param info
	 * @return
	 */
	private JSONObject getBranchInfo(EnterpriseInfo info){
		JSONObject branchObj = new JSONObject();
		branchObj.put("name", "分支机构");
		branchObj.put("Category", "branch");
		JSONArray subBranch = new JSONArray();
		// Every branch row is given the full enterprise detail set, including its own JGQC name.
		List<Map<String, Object>> branchs = creditCubicDao.queryBranchInfo(info);
		if(branchs != null && branchs.size() > 0){
			for(Map<String,Object> map : branchs){
				JSONObject subObj = new JSONObject();
				packageJson(map, subObj, true);
				subBranch.add(subObj);
			}
		}
		branchObj.put("children", subBranch);
		return branchObj;
	}

	/**
	 * 封装企业明细信息
	 * @param map
	 * @param subObj
	 * @param isPackageName
	 */
	private void packageJson(Map<String,Object> map, JSONObject subObj,boolean isPackageName){
		// Shared by the branch, shareholder and investment builders; passing false leaves a name
		// the caller has already set, such as the shareholder GDMC value, in place.
		if(isPackageName){
			subObj.put("name", MapUtils.getString(map, "JGQC", ""));
		}
		subObj.put("isEnterprise", true);
		subObj.put("qyid", MapUtils.getString(map, "ID", ""));
		subObj.put("fddbrxm", MapUtils.getString(map, "FDDBRXM", ""));
		subObj.put("zl", MapUtils.getString(map, "ZL", ""));
		subObj.put("sshymc", MapUtils.getString(map, "SSHYMC", ""));
		String fzrq = MapUtils.getString(map, "FZRQ", "");
		String formatFzrq = "";
		// FZRQ arrives as a yyyy-MM-dd HH:mm:ss string, possibly followed by a .0 fraction. The .0
		// is removed before parsing, and the date is rendered again as zero-padded year 年 month 月
		// day 日. An empty value stays an empty string.
		if(StringUtils.isNotEmpty(fzrq)){
			SimpleDateFormat fmt=new SimpleDateFormat("yyyy年MM月dd日");
			formatFzrq = fmt.format(DateUtils.parseDate(fzrq.replace(".0", ""), "yyyy-MM-dd HH:mm:ss"));
		}
		subObj.put("fzrq", formatFzrq);
		subObj.put("jgdz", MapUtils.getString(map, "JGDZ", ""));
		subObj.put("zczj", MapUtils.getString(map, "ZCZJ", ""));
	}
	
	/**
	 * 构造法院判决 json
	 * @param info
	 * @return
	 */
	private JSONObject getCourtOrderInfo(EnterpriseInfo info){
		JSONObject courtOrderObj = new JSONObject();
		courtOrderObj.put("name", "法院判决");
		courtOrderObj.put("Category", "courtOrder");
		JSONArray subCourtOrder = new JSONArray();
		List<Map<String, Object>> courtOrders = creditCubicDao.queryInfoByTable(info,TableEnmu.企业法院判决信息.getValue());
		if(courtOrders != null && courtOrders.size() > 0){
			for(Map<String,Object> map : courtOrders){
				JSONObject subObj = new JSONObject();
				// The case number AH is the display name; LASJ gets the same .0 stripping and
				// reformatting as FZRQ in packageJson.
				subObj.put("name", MapUtils.getString(map, "AH", ""));
				String lasj = MapUtils.getString(map, "LASJ", "");
				String formatLasj = "";
				if(StringUtils.isNotEmpty(lasj)){
					SimpleDateFormat fmt=new SimpleDateFormat("yyyy年MM月dd日");
					formatLasj = fmt.format(DateUtils.parseDate(lasj.replace(".0", ""), "yyyy-MM-dd HH:mm:ss"));
				}
				subObj.put("lasj", formatLasj);
				subObj.put("bzxrmc", MapUtils.getString(map, "BZXRMC", ""));
				subObj.put("zxbd", MapUtils.getString(map, "ZXBD", ""));
				subObj.put("zxfy", MapUtils.getString(map, "ZXFY", ""));
				subObj.put("ajzt", MapUtils.getString(map, "AJZT", ""));
				subCourtOrder.add(subObj);
			}
		}
		courtOrderObj.put("children", subCourtOrder);
		return courtOrderObj;
	}
	
	/**
	 * 构造股东信息 json
	 * @param info
	 * @return
	 */
	private JSONObject getShareholderInfo(EnterpriseInfo info){
		JSONObject shareholderObj = new JSONObject();
		shareholderObj.put("name", "股东信息");
		shareholderObj.put("Category", "shareholder");
		
		// Recursion starts at level 0 with the enterprise's direct shareholders. Unlike the
		// investment node, this node gets a children key even when the tree is empty.
		List<Map<String, Object>> shareholders = creditCubicDao.queryInfoByTable(info,TableEnmu.股东信息.getValue());
		JSONArray subShareholder = buildShareholderTree(shareholders,0);
		shareholderObj.put("children", subShareholder);
		return shareholderObj;
	}
	
	/**
	 * 构造股东信息树
	 * @param shareholders
	 * @param level
	 * @return
	 */
	private JSONArray buildShareholderTree(List<Map<String, Object>> shareholders,int level){
		JSONArray array = new JSONArray();
		if(shareholders != null && shareholders.size() > 0){
			for(Map<String,Object> map : shareholders){
				 // 设置层级，配置文件设置
				if(level < Integer.valueOf(PropertyConfigurer.getValue("cubic.level"))){
					JSONObject jsonObj = new JSONObject();
					//	股东企业名称
					String name = MapUtils.getString(map, "GDMC", "");
					jsonObj.put("name", name);
					//	根据股东名称查找对应企业
					List<Map<String,Object>> shareholderEn = creditCubicDao.queryEnterpriseByShareholder(name);
					JSONArray subChildarray = new JSONArray();
					if(shareholderEn != null && shareholderEn.size() > 0){
						//	只取第一个企业
						if(shareholderEn != null && !shareholderEn.isEmpty()){
							Map<String, Object> enMap = shareholderEn.get(0);
							if(enMap != null && !enMap.isEmpty()){
								// The enterprise's details are copied onto the node, but the name
								// stays the GDMC value.
								packageJson(enMap, jsonObj, false);
							}
						}
						
						//	递归
						EnterpriseInfo info = packageEnterprise(shareholderEn);
						//	获取下层股东
						List<Map<String, Object>> subholders = creditCubicDao.queryInfoByTable(info,TableEnmu.股东信息.getValue());
						
						JSONArray subarray = buildShareholderTree(subholders,level + 1);
						if(subarray.size() > 0){
							subChildarray.addAll(subarray);
						}
					}else{
						jsonObj.put("isEnterprise", false);
					}
					// Only nodes with at least one sub-shareholder get a children key, so leaves
					// carry no empty array.
					if(subChildarray.size() > 0){
						jsonObj.put("children", subChildarray);
					}
					array.add(jsonObj);
				}
			}
		}
		return array;
	}
	
	/**
	 * 构造对外投资 json
	 * @param info
	 * @return
	 */
	private JSONObject getFdiInfo(EnterpriseInfo info){
		JSONObject fdiObj = new JSONObject();
		fdiObj.put("name", "对外投资");
		fdiObj.put("Category", "fdi");
		
		// The enterprise's full name is looked up as a shareholder. The first match's
		// establishment and change registration rows become the level-0 investments. With no
		// match, or an empty tree, the node has no children key.
		List<Map<String,Object>> shareholders = creditCubicDao.queryShareholderByName(info.getJgqc());
		EnterpriseInfo shareholder = packageEnterprise(shareholders);
		
		if(shareholder != null){
			List<Map<String, Object>> enterprises = creditCubicDao.queryInfoByTable(shareholder,TableEnmu.机构设立变更登记信息.getValue());
			JSONArray subShareholder = buildFdiTree(enterprises, 0);
			if(subShareholder.size() > 0){
				fdiObj.put("children", subShareholder);
			}
		}
		
		return fdiObj;
	}
	
	/**
	 * 构造对外投资树
	 * @param enterprises
	 * @param level
	 * @return
	 */
	private JSONArray buildFdiTree(List<Map<String, Object>> enterprises,int level){
		JSONArray array = new JSONArray();
		if(enterprises != null && enterprises.size() > 0){
			for(Map<String,Object> map : enterprises){
				// 设置层级，配置文件设置
				if(level < Integer.valueOf(PropertyConfigurer.getValue("cubic.level"))){
					JSONObject jsonObj = new JSONObject();
					//	对外投资企业名称
					String name = MapUtils.getString(map, "JGQC", "");
					jsonObj.put("name", name);
					// Details come straight from the registration row; the name was already set
					// from JGQC, so packageJson is told not to set it again.
					packageJson(map, jsonObj, false);
					//根据投资企业名称查找股东信息
					List<Map<String,Object>> shareholderEn = creditCubicDao.queryShareholderByName(name);
					EnterpriseInfo shareholder = packageEnterprise(shareholderEn);
					if(shareholder != null){
						//查找该股东的机构设立变更登记信息，作为下层对外投资企业
						List<Map<String, Object>> subEnterprises = creditCubicDao.queryInfoByTable(shareholder,TableEnmu.机构设立变更登记信息.getValue());
						JSONArray subChildarray = new JSONArray();
						if(subEnterprises != null && subEnterprises.size() > 0){
							JSONArray subarray = buildFdiTree(subEnterprises,level + 1);
							if(subarray.size() > 0){
								subChildarray.addAll(subarray);
							}
							if(subChildarray.size() > 0){
								jsonObj.put("children", subChildarray);
							}
						}
					}
					// The node is added whether or not deeper investments were found.
					array.add(jsonObj);
				}
			}
		}
		return array;
	}
	
	@Override
	public String exportImage(String name, String svg, HttpServletRequest request, HttpServletResponse response) {
		
		// The PNG is written inside the deployed web application, and the name this method returns
		// is relative to that root.
		String realPath = request.getSession().getServletContext().getRealPath("/");
		// getRealPath("/") 是否以分隔符结尾随容器而定（Jetty 不带），统一补上
		String path = new File(realPath).getPath() + File.separator;
		// 只保留文件名部分，防止路径穿越
		String safeName = name == null ? null : new File(name).getName();
		// For example, name "report" with a millisecond count of 42 gives upload/report42.png. The
		// stamp separates exports of one name made in different milliseconds, and this same string
		// is returned.
		String newname = BASE_DIR + safeName + System.currentTimeMillis() + SUFFIX;
		// mkdir creates only the upload folder itself and relies on the context root already
		// existing.
		File file=new File(path+BASE_DIR);
		if(!file.exists()){
			file.mkdir();
		}
		String filenamepath = path + newname;
		 try {
			// Checked I/O and transcoding failures are rethrown unchecked, so a failed export
			// reaches the caller as a RuntimeException and no name is returned.
			convertToPng(svg, filenamepath);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (TranscoderException e) {
			throw new RuntimeException(e);
		}
		return newname;
	}
	
	/**
	 * Creates the target file if it is absent and hands an open stream to the stream overload. The
	 * finally block closes the stream whether or not transcoding succeeds, printing a failed close
	 * instead of rethrowing it.
	 */
	public static void convertToPng(String svgCode, String pngFilePath) throws IOException, TranscoderException{
		File file = new File(pngFilePath);
		FileOutputStream outputStream = null;
		try {
			file.createNewFile();
			outputStream = new FileOutputStream(file);
			convertToPng(svgCode, outputStream);
		} finally {
			if(outputStream != null){
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * The markup is parsed with Jsoup's HTML parser, and the serialized svg element is passed to
	 * Batik as UTF-8 bytes. The given stream is flushed and, when non-null, closed here, so
	 * callers cannot keep writing to it afterward.
	 */
	public static void convertToPng(String svgCode, OutputStream outputStream) throws TranscoderException, IOException{
		try {
			Document doc = Jsoup.parse(svgCode);  
			// Only image elements are removed; circles, paths and text stay in the rendered PNG.
			Elements eles = doc.getElementsByTag("image");
			eles.remove();  
			// select collects every svg element and toString joins their outer markup; a single
			// root svg yields exactly one document for Batik.
			String  svg = doc.select("svg").toString();
			byte[] bytes = svg.getBytes("utf-8");
			PNGTranscoder transcoder = new PNGTranscoder();
			TranscoderInput input = new TranscoderInput(new ByteArrayInputStream(bytes));
			TranscoderOutput output = new TranscoderOutput(outputStream);
			transcoder.transcode(input, output);
			outputStream.flush();
		} finally {
			if(outputStream != null){
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Runs the file overload on an embedded sample graph with a root and its five category nodes,
	 * writing to a fixed local path and printing any failure.
	 */
	public static void main(String[] args) {
		String svg="<svg xmlns=\"http://www.w3.org/2000/svg\" id=\"svg0\" width=\"900\" height=\"515\"><g transform=\"translate(450 257.5) scale(0.6)\"><g><path class=\"link\" style=\"fill: none; stroke-opacity: 1; stroke-width: 1.5px;\" stroke=\"#6e94d2\" d=\"M 0 0 C 4.59243e-015 75 44.0839 -60.6763 88.1678 -121.353\"/><path class=\"link\" style=\"fill: none; stroke-opacity: 1; stroke-width: 1.5px;\" stroke=\"#ffab13\" d=\"M 0 0 C 4.59243e-015 75 71.3292 23.1763 142.658 46.3526\"/><path class=\"link\" style=\"fill: none; stroke-opacity: 1; stroke-width: 1.5px;\" stroke=\"#888888\" d=\"M 0 0 C 4.59243e-015 75 4.59243e-015 75 9.18485e-015 150\"/><path class=\"link\" style=\"fill: none; stroke-opacity: 1; stroke-width: 1.5px;\" stroke=\"#1caf9a\" d=\"M 0 0 C 4.59243e-015 75 -71.3292 23.1763 -142.658 46.3526\"/><path class=\"link\" style=\"fill: none; stroke-opacity: 1; stroke-width: 1.5px;\" stroke=\"#ff7070\" d=\"M 0 0 C 4.59243e-015 75 -44.0839 -60.6763 -88.1678 -121.353\"/></g><g class=\"node\" transform=\"\"><circle fill=\"#f3523e\" stroke=\"#f3523e\" stroke-opacity=\"0.5\" stroke-width=\"10\" r=\"12\"/><path fill=\"#ffffff\" stroke=\"#ffffff\" stroke-width=\"0.2\"/><text style=\"font-size: 16px; fill-opacity: 1; text-anchor: end;\" fill=\"#f3523e\" transform=\"rotate(0)\" x=\"128\" dy=\"-1.5em\">示例企业</text><image style=\"font-size: 16px; fill-opacity: 1; text-anchor: end;\" transform=\"rotate(0)\" x=\"128\" y=\"-15\" dy=\"-1.5em\"/></g><g class=\"node\" transform=\"translate(88.1678 -121.353)\"><circle fill=\"#6e94d2\" stroke=\"#6e94d2\" stroke-opacity=\"0.5\" stroke-width=\"6\" r=\"10\"/><path fill=\"#ffffff\" stroke=\"#ffffff\" stroke-width=\"0.2\"/><text style=\"font-size: 14px; fill-opacity: 1; text-anchor: start;\" fill=\"#6e94d2\" transform=\"rotate(-74)\" x=\"35\" dy=\"0.31em\">高管信息</text><image style=\"font-size: 14px; fill-opacity: 1; text-anchor: start;\" transform=\"rotate(-74)\" x=\"12\" y=\"-15\" dy=\"0.31em\"/></g><g class=\"node\" transform=\"translate(142.658 46.3526)\"><circle fill=\"#ffab13\" stroke=\"#ffab13\" stroke-opacity=\"0.5\" stroke-width=\"6\" r=\"10\"/><path fill=\"#ffffff\" stroke=\"#ffffff\" stroke-width=\"0.2\"/><text style=\"font-size: 14px; fill-opacity: 1; text-anchor: start;\" fill=\"#ffab13\" transform=\"rotate(-2)\" x=\"35\" dy=\"0.31em\">分支机构</text><image style=\"font-size: 14px; fill-opacity: 1; text-anchor: start;\" transform=\"rotate(-2)\" x=\"12\" y=\"-15\" dy=\"0.31em\"/></g><g class=\"node\" transform=\"translate(9.18485e-015 150)\"><circle fill=\"#888888\" stroke=\"#888888\" stroke-opacity=\"0.5\" stroke-width=\"6\" r=\"10\"/><path fill=\"#ffffff\" stroke=\"#ffffff\" stroke-width=\"0.2\"/><text style=\"font-size: 14px; fill-opacity: 1; text-anchor: end;\" fill=\"#888888\" transform=\"rotate(250)\" x=\"-35\" dy=\"0.31em\">法院判决</text><image style=\"font-size: 14px; fill-opacity: 1; text-anchor: end;\" transform=\"rotate(250)\" x=\"-30\" y=\"-15\" dy=\"0.31em\"/></g><g class=\"node\" transform=\"translate(-142.658 46.3526)\"><circle fill=\"#1caf9a\" stroke=\"#1caf9a\" stroke-opacity=\"0.5\" stroke-width=\"6\" r=\"10\"/><path fill=\"#ffffff\" stroke=\"#ffffff\" stroke-width=\"0.2\"/><text style=\"font-size: 14px; fill-opacity: 1; text-anchor: end;\" fill=\"#1caf9a\" transform=\"rotate(322)\" x=\"-35\" dy=\"0.31em\">股东信息</text><image style=\"font-size: 14px; fill-opacity: 1; text-anchor: end;\" transform=\"rotate(322)\" x=\"-30\" y=\"-15\" dy=\"0.31em\"/></g><g class=\"node\" transform=\"translate(-88.1678 -121.353)\"><circle fill=\"#ff7070\" stroke=\"#ff7070\" stroke-opacity=\"0.5\" stroke-width=\"6\" r=\"10\"/><path fill=\"#ffffff\" stroke=\"#ffffff\" stroke-width=\"0.2\"/><text style=\"font-size: 14px; fill-opacity: 1; text-anchor: end;\" fill=\"#ff7070\" transform=\"rotate(394)\" x=\"-35\" dy=\"0.31em\">对外投资</text><image style=\"font-size: 14px; fill-opacity: 1; text-anchor: end;\" transform=\"rotate(394)\" x=\"-30\" y=\"-15\" dy=\"0.31em\"/></g></g></svg>";
		try {
			convertToPng(svg,"D:\\aa.png");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TranscoderException e) {
			e.printStackTrace();
		}
	}
}
