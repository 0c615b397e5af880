<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>企业评分查询</title></head>
<body>
<h3>企业评分查询</h3>
<p><a href="scoreModelQuery">启用的评分模型</a> <a href="modelList">评分模型管理</a></p>
<form method="get" action="getScoreList">
评分模型编号 <input name="mxbh" required><br>
组织机构代码 <input name="zzjgdm"> 工商注册号 <input name="gszch"><br>
机构全称 <input name="jgqc"> 统一社会信用代码 <input name="tyshxydm"><br>
<button type="submit">评分</button>
</form>
</body></html>
