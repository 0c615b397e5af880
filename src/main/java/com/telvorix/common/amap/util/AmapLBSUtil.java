/*
 * Wraps AMap web-service calls. getGeocode and getDistrict send HTTP GETs through
 * HttpRequestProxy, and the parsing helpers read the first geocode or district from the JSON reply
 * only when its infocode is "10000". getPolyArea chains the district request, polyline extraction
 * and conversion to a point list, and isPolygonContainsPoint tests points against that list by ray
 * casting. Every request decodes with the shared static recEncoding, and both request methods
 * write their own entries into the caller's params map.
 */
package com.telvorix.common.amap.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wa.framework.common.PropertyConfigurer;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AmapLBSUtil {
	
	/**
	 * Static and shared by the whole class, so a call to setRecEncoding changes the decoding of
	 * every later request.
	 */
	private static String recEncoding = "UTF-8";
	
	

	public static String getRecEncoding() {
		return recEncoding;
	}



	public static void setRecEncoding(String recEncoding) {
		AmapLBSUtil.recEncoding = recEncoding;
	}



	/**
	 * 根据中文地址或经纬度获取定位信息 地理/逆地理编码(Geocoding)
	 * @param params
	 * address 中文地址
	 * location 经纬度
	 */
	public static String getGeocode(Map params) {
		String url = "http://restapi.amap.com/v3/geocode/geo";
		// The caller's map must be mutable, since the key is added to it and stays there after the
		// call.
		params.put("key", PropertyConfigurer.getValue("amap.web.api.key"));
		String result = HttpRequestProxy.doGet(url, params, getRecEncoding());
		
		return result;
	}
	
	/**
	 * 获取行政区体（区面）信息
	 * @param params
	 * {"status":"1","info":"OK","infocode":"10000","districts":[{"polyline":"120.076405,31.984867;119.867501,31.926484","citycode":"0523","adcode":"321204","name":"姜堰区","center":"120.140059,32.510003","level":"district"}]}
	 */
	public static List<Point2D.Double> getPolyArea(Map params) {
		// Returns an empty list when the request fails, the reply has no usable polyline, or no
		// point parses.
		String districtJson = getDistrict(params);
		
		String polyline = getPolyline(districtJson);
		
		return packagePolyline(polyline);
	}
	
	
	private static String getDistrict(Map params) {
		String url = "http://restapi.amap.com/v3/config/district";
		params.put("key", "YOUR_AMAP_KEY");
		params.put("subdistrict", "0");
		params.put("showbiz", false);
		params.put("extensions", "all");
		// The fixed entries are written into the caller's map and overwrite any entries of the
		// same name.
		String result = HttpRequestProxy.doGet(url, params, getRecEncoding());
		
		return result;
	}
	
	/**
	 * 获取行政区划边界范围
	 * @param districtJson
	 * @return
	 */
	private static String getPolyline(String districtJson) {
		String polyline = "";
		
		// Returns "" for an empty reply, any other infocode, or an empty districts array.
		if(StringUtils.isNotEmpty(districtJson)) {
			JSONObject object = JSONObject.parseObject(districtJson);
			
			if(object != null) {
				String infoCode = object.getString("infocode");
				
				if("10000".equals(infoCode)) {
					JSONArray jsonArray = object.getJSONArray("districts");
					if(jsonArray != null && jsonArray.size() > 0) {
						JSONObject districtOb = jsonArray.getJSONObject(0);
						if(districtOb != null) {
							polyline = districtOb.getString("polyline");
						}
					}
				}
			}
		}
		
		return polyline;
	} 
	
	/**
	 * 将行政区边界信息转化为List
	 * @param polyline
	 * @return
	 */
	public static List<Point2D.Double> packagePolyline(String polyline) {
		List<Point2D.Double> polygon = new ArrayList<Point2D.Double>();
		if(StringUtils.isNotEmpty(polyline)) {
			// A boundary such as "120.07,31.98;119.86,31.92" splits into two segments, one point
			// each.
			String[] polylines = polyline.split(";");
			for(String segment : polylines) {
				String[] lnglats = segment.split(",");
				// A segment without a comma gives a one-element array, so reading index 1 throws;
				// the empty catch skips that point, as it does any value that is not a number.
				if(lnglats != null && lnglats.length >= 1) {
					try {
						polygon.add(new Point2D.Double(Double.parseDouble(lnglats[0]), Double.parseDouble(lnglats[1])));
					} catch(Exception e) {
						
					}
				}
			}
		}
		
		return polygon;
	}
	
	/**
	 * 判断坐标点是否在多边形边界内
	 * @param longitude
	 * @param latitude
	 * @param polygon
	 * @return
	 */
	public static boolean isDistrictContainThis(String longitude, String latitude, List<Point2D.Double> polygon) {
		// Double.parseDouble throws NumberFormatException for text that is not a number and
		// NullPointerException for null.
		Point2D.Double p = new Point2D.Double(Double.parseDouble(longitude), Double.parseDouble(latitude));
		return isPolygonContainsPoint(p, polygon); 
	}
	
	public static boolean isPolygonContainsPoint(Point2D.Double point, List<Point2D.Double> polygon) {  
        // Counts how often a ray from the point in the +y direction crosses polygon edges.
        int nCross=0;  
        for(int i=0; i<polygon.size(); i++) {  
            Point2D.Double p1 = polygon.get(i);  
            // The modulo joins the last vertex back to the first, which closes the ring.
            Point2D.Double p2 = polygon.get((i + 1) % polygon.size());
              
            if ( p1.x == p2.x ) // 多边形的此边平行于Y轴，直接忽略  
                continue;  
              
            // The interval is half-open, so a vertex shared by two edges is counted only once.
            if ( point.x < Math.min(p1.x, p2.x) ) // 交点在延长线上  
                continue;  
            if( point.x >= Math.max(p1.x, p2.x) ) // 交点在延长线上  
                continue;  
              
            // This is the edge's y at point.x: for the edge (0,0)-(2,2) and the point (1,0.5), it
            // gives 1 > 0.5, which counts as one crossing.
            double x = (point.x - p1.x) * (p2.y - p1.y) / (p2.x - p1.x) + p1.y;  
            if ( x > point.y )   
                nCross++; // 只统计单边跟射线相交的情况  
        }
          
        // An empty polygon gives zero crossings and therefore false.
        return (nCross % 2 == 1); // 奇数在多边形内，偶数在多边形外  
    }
	
	/**
	 * 根据响应的JSON数据，获取定位的经纬度
	 * @param locationJson
	 * @return
	 */
	public static String getLocation(String locationJson) {
		// Returns the first geocode's location field, or "" when the reply is empty, has a
		// different infocode, or contains no geocodes.
		String location = "";
		
		if(StringUtils.isNotEmpty(locationJson)) {
			JSONObject object = JSONObject.parseObject(locationJson);
			
			if(object != null) {
				String infoCode = object.getString("infocode");
				
				if("10000".equals(infoCode)) {
					JSONArray jsonArray = object.getJSONArray("geocodes");
					if(jsonArray != null && jsonArray.size() > 0) {
						JSONObject geocodeOb = jsonArray.getJSONObject(0);
						if(geocodeOb != null) {
							location = geocodeOb.getString("location");
						}
					}
				}
			}
		}
		
		return location;
	}
	
	/**
	 * 根据响应的JSON数据，获取地址省份名称
	 * @param locationJson
	 * @return
	 */
	public static String getProvince(String locationJson) {
		// Parsed the same way as getLocation, but reads the province field of the first geocode.
		String province = "";
		
		if(StringUtils.isNotEmpty(locationJson)) {
			JSONObject object = JSONObject.parseObject(locationJson);
			
			if(object != null) {
				String infoCode = object.getString("infocode");
				
				if("10000".equals(infoCode)) {
					JSONArray jsonArray = object.getJSONArray("geocodes");
					if(jsonArray != null && jsonArray.size() > 0) {
						JSONObject geocodeOb = jsonArray.getJSONObject(0);
						if(geocodeOb != null) {
							province = geocodeOb.getString("province");
						}
					}
				}
			}
		}
		
		return province;
	}
	
	/**
	 * A manual run that geocodes a fixed address and prints the parsed province and location.
	 */
	public static void main(String[] args) { 
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("address", "江苏");
		
		String url = "http://restapi.amap.com/v3/geocode/geo";
		dataMap.put("key", "YOUR_AMAP_KEY");
		String geoResponse = HttpRequestProxy.doGet(url, dataMap, getRecEncoding());
		
		String province = getProvince(geoResponse);
		
		String location = getLocation(geoResponse);
		System.out.println(province);
		System.out.println(location);
	} 
}
