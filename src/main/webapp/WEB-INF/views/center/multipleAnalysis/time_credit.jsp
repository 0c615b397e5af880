<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>企业年龄分析</title></head>
<body><h3>企业年龄分析</h3>
<form method="get" action="queryTimeCredit">
<%@ include file="filters.jspf" %>
<p>统计图：<select name="chartTheme"><option value="1">存续年限分布</option><option value="2">月度趋势</option><option value="3">各年限逐年分布</option></select>
存续年限 <select name="enterpriseAge"><option value="">全部</option><option value="NLA">3年以下</option><option value="NLB">3-5年</option>
<option value="NLC">5-10年</option><option value="NLD">10-20年</option><option value="NLE">20-30年</option><option value="NLF">30年以上</option></select>（月度趋势只看该年限）</p>
<button type="submit">统计图</button>
</form></body></html>
