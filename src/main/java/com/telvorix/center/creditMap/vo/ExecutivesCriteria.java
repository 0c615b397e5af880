/*
 * Carries the seven executive-source filters as plain strings from the request to the DAO query.
 * Every field is set in the constructor and can be replaced later through its setter; nothing is
 * validated, so any of them may be null.
 */
package com.telvorix.center.creditMap.vo;

public class ExecutivesCriteria {
	
	//企业高管类型
	private String executiveType;
	// 职务等级
	private String post;
	// 性别
	private String sex;
	// 年龄区间
	private String age;
	// 工商登记规模
	private String registeredScale;
	// 专题库年份
	private String topicYear;
	// 企业所属行业
	private String industryType;
	
	/**
	 * The parameter order here is the order packageExecutivesCriteria passes its values in; since
	 * all seven are Strings, a swapped argument compiles without warning.
	 */
	public ExecutivesCriteria(String executiveType, String post, 
			String sex, String age, String registeredScale, String topicYear, 
			String industryType) {
		
		this.executiveType = executiveType;
		this.post = post;
		this.sex = sex;
		this.age = age;
		this.registeredScale = registeredScale;
		this.topicYear = topicYear;
		this.industryType = industryType;
	}
	
	public String getExecutiveType() {
		return executiveType;
	}
	public void setExecutiveType(String executiveType) {
		this.executiveType = executiveType;
	}
	public String getPost() {
		return post;
	}
	public void setPost(String post) {
		this.post = post;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getRegisteredScale() {
		return registeredScale;
	}
	public void setRegisteredScale(String registeredScale) {
		this.registeredScale = registeredScale;
	}
	public String getTopicYear() {
		return topicYear;
	}
	public void setTopicYear(String topicYear) {
		this.topicYear = topicYear;
	}
	public String getIndustryType() {
		return industryType;
	}
	public void setIndustryType(String industryType) {
		this.industryType = industryType;
	}
	
	
}
