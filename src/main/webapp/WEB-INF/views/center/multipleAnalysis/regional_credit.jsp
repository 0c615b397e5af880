<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>区域信用分析</title></head>
<body><h3>区域信用分析</h3>
<form method="get" action="queryRegionalCredit">
<%@ include file="filters.jspf" %>
<p>统计图：<select name="chartTheme"><option value="1">区域分布</option><option value="2">月度趋势</option></select>
区域名称 <input name="regionalName" placeholder="昆山市">（月度趋势或表格只看该区域）</p>
<%@ include file="table.jspf" %>
<button type="submit">统计图</button> <button type="submit" formaction="queryRegionalCreditTable">表格</button>
</form></body></html>
