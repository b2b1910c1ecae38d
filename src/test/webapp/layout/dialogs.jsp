<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<%@ taglib prefix="panels" uri="http://www.bratevex.pt/dif/tags/panels" %>
<dif:document title="Dialogs">
	<layout:dialog id="confirm" title="Confirm" width="300">
		Are you sure?
		<layout:dialogButton id="ok" />
		<layout:dialogButton id="cancelAll" title="No" />
		<layout:dialogJSHandler>doSubmit(btn)</layout:dialogJSHandler>
	</layout:dialog>
	<layout:dialog id="save" title="Save">
		<layout:dialogButton id="store" title="Store" submitForm="order" />
		<layout:dialogButton id="close" title="Close" />
	</layout:dialog>
	<layout:dialog id="staged" title="Staged" stageID="layoutdialogs" stageParameters="a=1" />
	<panels:iFrameDialog id="frame" title="Frame" url="http://example.org/x" height="600" />
	<layout:dialog id="asked" title="Asked" bindTo="askBtn:click">
		<layout:dialogJSCondition>ready</layout:dialogJSCondition>
	</layout:dialog>
</dif:document>
