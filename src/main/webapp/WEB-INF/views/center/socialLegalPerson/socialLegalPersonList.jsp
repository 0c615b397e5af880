<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>法人管理</title></head>
<body>
<h1>法人管理</h1>
<form method="get" action="${pageContext.request.contextPath}/center/socialLegalPerson/queryList">
企业名称 <input name="qymc"> 组织机构代码 <input name="zzjgdm"> 工商注册号 <input name="gszch">
统一社会信用代码 <input name="shxydm"><br>
注册时间 <input name="zcsjs" placeholder="yyyy-MM-dd"> 至 <input name="zcsjz" placeholder="yyyy-MM-dd">
所属行业（门类） <input name="sshydm" size="2"><br>
分类 <select name="qylx"><option value="">全部</option>
<c:forEach items="${labelMapList}" var="label"><option value="<c:out value='${label.FRFL}'/>"><c:out value="${label.FRFL}"/></option></c:forEach>
</select>
类型 <input name="qylxSelect" placeholder="FRLX_CODE">
（<a href="${pageContext.request.contextPath}/center/socialLegalPerson/getQylxSelect">类型代码</a>）<br>
<input type="hidden" name="draw" value="1"> 起始 <input name="start" value="0" size="4"> 条数 <input name="length" value="10" size="4">
<button type="submit">查询</button>
</form>
<form method="get" action="${pageContext.request.contextPath}/center/socialLegalPerson/toView">
ID <input name="id"> <input type="hidden" name="isOpen" value="1"> <button type="submit">查看</button>
</form>
</body></html>
