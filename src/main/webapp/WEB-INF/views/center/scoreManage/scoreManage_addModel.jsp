<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>新增评分模型</title></head>
<body>
<h3>新增评分模型</h3>
<form method="post" action="addModel">
<%@ include file="scoreManage_modelForm.jspf" %>
<p><button type="submit">保存</button> <a href="modelList">返回模型列表</a></p>
</form>
</body></html>
