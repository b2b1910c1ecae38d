<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<%@ taglib prefix="panels" uri="http://www.bratevex.pt/dif/tags/panels" %>
<dif:document title="Actions" javaScriptAPI="extjs3">
	<panels:panelContainer id="pc">
		<panels:panel id="tools" title="Tools">
			<layout:toggleAction id="tog" text="Toggle" groupID="g3">toggled()</layout:toggleAction>
			content
		</panels:panel>
	</panels:panelContainer>
</dif:document>
