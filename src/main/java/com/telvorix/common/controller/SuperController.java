/*
 * Base class that gives subclass controllers the injected current request and the shared
 * CreditCommonService as protected fields.
 */
package com.telvorix.common.controller;

import com.telvorix.common.service.CreditCommonService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 控制器基类：当前请求（供不带请求参数的方法使用）与公共服务
 */
public class SuperController {

	@Autowired
	protected HttpServletRequest request;

	@Autowired
	protected CreditCommonService commonService;
}
