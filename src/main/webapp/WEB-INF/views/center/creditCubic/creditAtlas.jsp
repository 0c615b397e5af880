<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>信用图谱</title></head>
<body>
<h1>信用图谱</h1>
<c:set var="base" value="${pageContext.request.contextPath}/center/creditCubic"/>
<p>企业：<c:out value="${qyid}"/>，展开：<c:out value="${isOpen}"/>，股东及对外投资层数：<c:out value="${level}"/></p>
<form method="get" action="<c:out value='${base}'/>/queryEnterpriseByName">
  企业名称、法定代表人或统一社会信用代码 <input name="keyWord"> <button type="submit">搜索</button>
</form>
<form method="get" action="<c:out value='${base}'/>/getEnterpriseCubicInfo">
  企业 ID <input name="id" value="<c:out value='${qyid}'/>"> <button type="submit">图谱</button>
</form>
<form method="post" action="<c:out value='${base}'/>/exportImage">
  图片名 <input name="name"><br>
  SVG <textarea name="svg" rows="6" cols="80"></textarea><br>
  <button type="submit">导出 PNG</button>
</form>
<form method="get" action="<c:out value='${base}'/>/viewImg">
  图片路径（导出返回的 filePath） <input name="path"> <button type="submit">下载</button>
</form>
</body></html>
