<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>高管来源分析</title></head>
<body>
<h1>高管来源分析</h1>
<c:set var="base" value="${pageContext.request.contextPath}/center/executivesSource"/>
<p><a href="<c:out value='${base}'/>/getTotalExecutivesNum">高管总数</a>
 <a href="<c:out value='${base}'/>/getCenterLocation">中心位置</a></p>
<form method="get" action="<c:out value='${base}'/>/queryExecutivesList">
  高管类型 <select name="executiveType"><option value="0">法定代表人</option><option value="1">董事监事高管</option></select>
  职务 <select name="post"><option value="">全部</option><option value="0">有职务</option><option value="1">无职务</option></select><br>
  性别 <input name="sex" placeholder="0 男,1 女"> 年龄 <input name="age" placeholder="出生年代 5～9,其他 99">
  行业门类 <input name="industryType"><br>
  注册规模 <input name="registeredScale" placeholder="ZHUCEA～ZHUCEF"> 成立年限 <input name="topicYear" placeholder="NFA～NFD">
  <button type="submit">查询</button>
</form>
</body></html>
