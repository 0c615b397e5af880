/*
 * Service contract behind the credit atlas controller: enterprise search, the enterprise's cubic
 * data as a JSON array, and SVG image export returning a file path.
 */
package com.telvorix.center.creditCubic.service;

import com.alibaba.fastjson.JSONArray;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface CreditCubicService {


    List<Map<String, Object>> queryEnterpriseByName(String keyWord);

    JSONArray getEnterpriseCubicInfo(String id);

    String exportImage(String name, String svg, HttpServletRequest request, HttpServletResponse response);
}
