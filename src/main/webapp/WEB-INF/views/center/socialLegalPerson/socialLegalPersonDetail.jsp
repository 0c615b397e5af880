<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>法人详细</title></head>
<body>
<h1><c:out value="${qyxx.JGQC}"/></h1>
<table border="1">
<c:forEach items="${qyxx}" var="e"><tr><th><c:out value="${e.key}"/></th><td><c:out value="${e.value}"/></td></tr></c:forEach>
</table>
<p>isOpen: <c:out value="${isOpen}"/></p>
<h2>诚信信息</h2>
<form method="get" action="${pageContext.request.contextPath}/center/socialLegalPerson/getCreditInfo">
<input type="hidden" name="jgqc" value="<c:out value='${qyxx.JGQC}'/>">
<input type="hidden" name="zzjgdm" value="<c:out value='${qyxx.ZZJGDM}'/>">
<input type="hidden" name="gszch" value="<c:out value='${qyxx.GSZCH}'/>">
<input type="hidden" name="tyshxydm" value="<c:out value='${qyxx.TYSHXYDM}'/>">
<select name="tableKey">
<option value="YW_L_XZXK">行政许可</option><option value="YW_L_XZCF">行政处罚信息</option>
<option value="YW_L_QYBZRY">表彰荣誉</option><option value="YW_L_QS">欠税信息</option>
<option value="YW_L_QJF">欠缴费信息</option><option value="YW_L_QYCBQJ">参保欠缴信息</option>
<option value="YW_L_DSJSGG">董事监事高管信息</option><option value="YW_L_FYPJ">企业法院判决信息</option>
<option value="YW_L_GD">股东信息</option><option value="YW_L_JGBGINFO">变更信息</option>
</select>
排序列 <input name="oderColName"> <select name="orderType"><option value="">不排序</option><option>ASC</option><option>DESC</option></select>
<input type="hidden" name="draw" value="1"> 起始 <input name="start" value="0" size="4"> 条数 <input name="length" value="10" size="4">
<button type="submit">查询</button>
</form>
</body></html>
