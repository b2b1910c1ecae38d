<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<dif:document>
	<div id="templateHeader">Header</div>
	<dif:pageContent />
	<div id="templateFooter">Footer of ${contentStage.name}</div>
</dif:document>
