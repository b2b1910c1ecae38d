<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<%@ taglib prefix="panels" uri="http://www.bratevex.pt/dif/tags/panels" %>
<%@ taglib prefix="utils" uri="http://www.bratevex.pt/dif/tags/utils" %>
<dif:document title="State">
	<layout:collapsibleArea id="svcArea" linkTitle="More">area text</layout:collapsibleArea>
	<layout:pageContainer id="svcPages" height="300">
		<panels:panel id="p1" title="Page 1">page one</panels:panel>
		<panels:panel id="p2" title="Page 2">page two</panels:panel>
	</layout:pageContainer>
	<utils:jobInfo id="svcJob" jobID="${param.job}" />
</dif:document>
