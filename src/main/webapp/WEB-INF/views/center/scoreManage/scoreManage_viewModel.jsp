<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>查看评分模型</title></head>
<body>
<h3>查看评分模型</h3>
<p>模型编号 <c:out value="${mxbh}"/></p>
<fieldset disabled>
<%@ include file="scoreManage_modelForm.jspf" %>
</fieldset>
<p><a href="toEditModel?mxbh=<c:out value='${mxbh}'/>">修改</a> <a href="modelList">返回模型列表</a></p>
</body></html>
