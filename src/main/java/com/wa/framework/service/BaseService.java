/*
 * Base service giving each subclass a log4j logger named after its runtime class.
 */
package com.wa.framework.service;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 服务基类
 */
@Service
public class BaseService {

	protected Logger logger = Logger.getLogger(getClass());
}
