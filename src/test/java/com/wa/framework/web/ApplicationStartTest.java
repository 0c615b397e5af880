package com.wa.framework.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;

/**
 * 应用以自身配置启动后，登录与权限注解生效
 */
public class ApplicationStartTest extends WebAppTestBase {

	private static final String URL = "/center/socialLegalPerson/getQylxSelect";

	@Test
	public void fullUserGetsTypeListAsChineseJson() throws Exception {
		String body = mockMvc.perform(getAs(ADMIN, URL)).andExpect(status().isOk())
				.andExpect(content().contentTypeCompatibleWith("application/json")).andReturn().getResponse()
				.getContentAsString();
		org.junit.Assert.assertTrue(body, body.contains("{\"id\":\"1100\",\"text\":\"有限责任公司\"}"));
	}

	@Test
	public void userWithoutPermissionAndAnonymousAreRefused() throws Exception {
		mockMvc.perform(getAs(GUEST, URL)).andExpect(status().isForbidden());
		mockMvc.perform(get(URL)).andExpect(status().isUnauthorized());
		mockMvc.perform(getAs("admin:wrong", URL)).andExpect(status().isUnauthorized());
	}
}
