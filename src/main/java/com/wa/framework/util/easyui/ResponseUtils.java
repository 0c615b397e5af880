/*
 * Serializes values to JSON with fastjson for responses, including small result or
 * result-and-message objects.
 */
package com.wa.framework.util.easyui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * 应答 JSON 工具
 */
public class ResponseUtils {

	public static String toJSONString(Object obj) {
		// Null map values are kept as null keys, and dates use fastjson's default date format.
		return JSON.toJSONString(obj, SerializerFeature.WriteDateUseDateFormat, SerializerFeature.WriteMapNullValue);
	}

	public static String buildResultJson(Boolean result) {
		JSONObject obj = new JSONObject();
		obj.put("result", result);
		return obj.toJSONString();
	}

	public static String buildResultJson(boolean result, String message) {
		// The ordered JSONObject writes result before message.
		JSONObject obj = new JSONObject(true);
		obj.put("result", result);
		obj.put("message", message);
		return obj.toJSONString();
	}
}
