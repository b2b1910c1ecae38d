<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<%@ taglib prefix="panels" uri="http://www.bratevex.pt/dif/tags/panels" %>
<dif:document title="Wizard">
	<layout:wizard name="trip" title="Trip">
		<panels:panel id="where" title="Where">step one body</panels:panel>
		<panels:panel id="when" title="When">step two body</panels:panel>
		<panels:panel id="confirm" title="Confirm">step three body</panels:panel>
		<layout:wizardStage stageID="layoutguides" name="Guide" parameters="tourStart=false" />
	</layout:wizard>
</dif:document>
