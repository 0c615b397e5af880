package com.wa.framework.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.Filter;
import javax.sql.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;

/**
 * 以应用自身的 Spring 配置（根上下文 + DispatcherServlet 上下文）启动，数据库为内存中的 H2（Oracle 替身），
 * 请求经过编码过滤器与 Shiro 过滤器
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({ @ContextConfiguration("classpath:applicationContext.xml"),
		@ContextConfiguration("classpath:spring-mvc.xml") })
public abstract class WebAppTestBase {

	public static final String ADMIN = "admin:admin123";
	public static final String GUEST = "guest:guest123";

	@Autowired
	protected WebApplicationContext wac;
	@Autowired
	protected DataSource dataSource;

	protected MockMvc mockMvc;
	protected JdbcTemplate jdbc;

	@Before
	public void setUpMockMvc() {
		CharacterEncodingFilter encodingFilter = new CharacterEncodingFilter("UTF-8", true);
		mockMvc = MockMvcBuilders.webAppContextSetup(wac)
				.addFilters(encodingFilter, wac.getBean("shiroFilter", Filter.class)).build();
		jdbc = new JdbcTemplate(dataSource);
	}

	/**
	 * 以 HTTP Basic 登录的 GET 请求，user 形如 "admin:admin123"
	 */
	protected static MockHttpServletRequestBuilder getAs(String user, String url) {
		return get(url).header("Authorization",
				"Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)));
	}
}
