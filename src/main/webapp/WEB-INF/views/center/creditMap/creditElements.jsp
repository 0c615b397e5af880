<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>信用要素分布</title></head>
<body>
<h1>信用要素分布</h1>
<p>中心城市：<c:out value="${centerCity}"/>（<c:out value="${cityCode}"/>），县级市：<c:out value="${countyCity}"/></p>
<p>多个值以英文逗号分隔；注册规模 ZHUCEA～ZHUCEF，成立年限 NFA～NFD；地图范围形如 lng,lat;lng,lat。</p>
<c:set var="filters">
  行政区划 adcode <input name="adcode" value="<c:out value='${cityCode}'/>"><br>
  关键字 <input name="keyWord"> 行业门类 <input name="industryType"> 产业 <input name="domainType" placeholder="QB1,QB2,QB3">
  企业类型 <input name="type"><br>
  注册规模 <input name="registeredScale"> 成立年限 <input name="topicYear"> 地图范围 <input name="mapBoundary"><br>
</c:set>
<h2>企业分布</h2>
<form method="get" action="${pageContext.request.contextPath}/center/creditMap/queryEnterpriseList">
  ${filters}
  <button type="submit">查询企业</button>
</form>
<h2>信用要素</h2>
<form method="get" action="${pageContext.request.contextPath}/center/creditMap/queryElementList">
  ${filters}
  要素 <select name="elementType">
    <option value="xzxk">行政许可</option><option value="xzcf">行政处罚</option><option value="bzry">表彰荣誉</option>
    <option value="qsxx">欠税</option><option value="qjfxx">欠缴费</option><option value="cbqj">参保欠缴</option>
  </select>
  自定义维度 <input name="customDimension"><br>
  开始时间 <input name="startDate" placeholder="yyyy-MM-dd HH:mm:ss"> 结束时间 <input name="endDate" placeholder="yyyy-MM-dd HH:mm:ss">
  <button type="submit">查询要素</button>
</form>
</body></html>
