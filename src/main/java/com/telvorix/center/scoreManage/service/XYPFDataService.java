package com.telvorix.center.scoreManage.service;

import java.lang.reflect.Method;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class XYPFDataService {
	Logger log = Logger.getLogger(XYPFDataService.class);

    /**
     * 反射调用指定处理方法
     *
     * @param params:method 指定处理方法名
     * @return
     */
    public Object getZBData(Map<String, String> params) {
        String method = params.get("method");
        Object result = null;
        try {
            // Target must be a public method taking one Map. A missing method or any exception
            // thrown inside it is logged and thrown on to the caller.
            Method m = getClass().getMethod(method, Map.class);
            result = m.invoke(this, params);
        } catch (NoSuchMethodException e) {
            log.error("没有找到指定处理方法：" + method);
            throw new RuntimeException("没有找到指定处理方法：" + method, e);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("系统忙，请稍后再试！");
            throw new RuntimeException("系统忙，请稍后再试！", e);
        }
        return result;
    }

}
