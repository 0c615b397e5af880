<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>行业信用分析</title></head>
<body><h3>行业信用分析</h3>
<form method="get" action="queryIndustryCredit">
<%@ include file="filters.jspf" %>
<p>统计图：<select name="chartTheme"><option value="1">行业分布</option><option value="2">月度趋势</option><option value="3">四级行业分布</option></select>
行业名称 <input name="industryName" placeholder="制造业">（月度趋势或表格只看该行业）</p>
<%@ include file="table.jspf" %>
<button type="submit">统计图</button> <button type="submit" formaction="queryIndustryCreditTable">表格</button>
</form></body></html>
