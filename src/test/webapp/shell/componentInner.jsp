<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<dif:document>
	<layout:contribution id="innerCSS" fileURL="css/inner.css" />
	<p id="innerBody">Hello ${stage.who}</p>
</dif:document>
