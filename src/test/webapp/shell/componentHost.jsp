<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="integration" uri="http://www.bratevex.pt/dif/tags/integration" %>
<dif:document title="Host">
	<p id="hostBody">Host</p>
	<integration:component stageID="shellcomponentinner" parameters="who=Ana" />
	<integration:component stageID="shellcomponentinner" renderImmediate="false" />
</dif:document>
