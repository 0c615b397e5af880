<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>评分模型</title></head>
<body>
<h3>评分模型</h3>
<p><a href="toAddModel">新增评分模型</a> <a href="scoreQuery">企业评分查询</a></p>
<form method="get" action="queryModelList">
模型编号 <input name="mxbh"> 模型名称 <input name="mxmc"> 创建人 <input name="cjr">
创建日期 <input type="date" name="cjsjs"> 至 <input type="date" name="cjsjz">
起始行 <input name="start" value="0" size="4"> 每页 <input name="length" value="10" size="4">
<button type="submit">查询</button>
</form>
<form method="get">
<p>模型编号 <input name="mxbh" required>
<button formaction="toViewModel">查看</button>
<button formaction="toEditModel">修改</button>
<button formaction="handleModel" name="status" value="0">启用</button>
<button formaction="handleModel" name="status" value="1">禁用</button>
<button formaction="deleteModel" formmethod="post">删除</button></p>
</form>
</body></html>
