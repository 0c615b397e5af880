/*
 * Sends an HTTP GET request through HttpURLConnection and returns the response body as text. Any
 * failure is logged and turned into an empty string.
 */
package com.telvorix.common.amap.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * HTTP 请求工具
 */
public class HttpRequestProxy {

	private static Logger log = Logger.getLogger(HttpRequestProxy.class);

	/**
	 * Milliseconds, applied separately to connecting and to each wait for data.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * GET 请求：参数按 encoding 编码拼入查询串，应答按 encoding 读取；失败返回 ""
	 */
	@SuppressWarnings("rawtypes")
	public static String doGet(String url, Map params, String encoding) {
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			if (params != null) {
				// A raw Map is iterated in its own key order. A null value is sent as an empty
				// string; for example, {q=a b, n=null} gives q=a+b&n= with URLEncoder.
				for (Object key : params.keySet()) {
					Object value = params.get(key);
					if (query.length() > 0) {
						query.append("&");
					}
					query.append(URLEncoder.encode(String.valueOf(key), encoding)).append("=")
							.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), encoding));
				}
			}
			// Uses & when the url already has a query string, otherwise ?. When there are no
			// parameters the url is used unchanged.
			String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
			conn = (HttpURLConnection) new URL(fullUrl).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200 is treated as failure and returns the empty string without
			// reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				log.error("请求失败：" + url + "，状态码 " + conn.getResponseCode());
				return "";
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return new String(out.toByteArray(), encoding);
			}
		} catch (Exception e) {
			log.error("请求失败：" + url + "，" + e.getMessage());
			return "";
		} finally {
			// Runs on every path, including the early returns and the catch.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
