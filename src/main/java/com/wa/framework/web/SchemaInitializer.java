/*
 * At startup, checks through JDBC metadata whether checkTable exists and, if it does not, runs
 * script on the same connection; dataSource, script and checkTable must all be set before
 * afterPropertiesSet runs.
 */
package com.wa.framework.web;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * 启动时若库中还没有标志表（空库），执行建表与基础数据脚本
 */
public class SchemaInitializer implements InitializingBean {

	private Logger log = Logger.getLogger(SchemaInitializer.class);

	private DataSource dataSource;
	private Resource script;
	private String checkTable;

	@Override
	public void afterPropertiesSet() throws Exception {
		try (Connection connection = dataSource.getConnection();
				ResultSet tables = connection.getMetaData().getTables(null, null, checkTable, new String[] { "TABLE" })) {
			if (!tables.next()) {
				log.info("空库，执行 " + script.getFilename());
				ResourceDatabasePopulator populator = new ResourceDatabasePopulator(script);
				populator.setSqlScriptEncoding("UTF-8");
				// A failing statement raises an exception, which stops bean creation; the try
				// block still closes the result set and the connection.
				populator.populate(connection);
			}
		}
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setScript(Resource script) {
		this.script = script;
	}

	public void setCheckTable(String checkTable) {
		this.checkTable = checkTable;
	}
}
