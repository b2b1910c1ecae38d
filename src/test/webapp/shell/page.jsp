<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<dif:document title="Shell page" templateID="${param.tpl}">
	<layout:contribution id="pageCSS" fileURL="css/page.css" />
	<layout:contribution id="pageLib" type="JS_FILE" fileURL="js/page.js" />
	<layout:contribution id="pageJS" type="JS_SCRIPTLET" scope="ON_LOAD">pageReady();</layout:contribution>
	<p id="pageBody">Body of the page</p>
</dif:document>
