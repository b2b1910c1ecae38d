<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="grid" uri="http://www.bratevex.pt/dif/tags/grid" %>
<dif:document title="Purchases">
	<grid:grid id="purchases" title="Purchases" ajaxEvent="purchases">
		<grid:column attribute="id" title="Purchase" />
		<grid:columnWorkflow attribute="workflowInstance" title="State" canChangeState="true" canCreate="true" workflowUID="purchase" createMessage="Start" />
	</grid:grid>
</dif:document>
