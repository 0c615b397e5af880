<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>发展趋势分析</title></head>
<body><h3>发展趋势分析</h3>
<form method="get" action="queryDevelopmentTrend">
<p>维度：<select name="category"><option value="1">行业</option><option value="2">区域</option><option value="3">企业存续年限</option></select></p>
<%@ include file="filters.jspf" %>
<button type="submit">逐年企业数、记录数与注册企业累计</button>
</form></body></html>
