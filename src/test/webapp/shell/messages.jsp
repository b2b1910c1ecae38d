<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<dif:document title="Messages">
	<layout:messageBox type="error" message="Not saved">The name is missing.</layout:messageBox>
	<layout:alertPopups>
		<layout:alertPopup id="expiry" title="Session ends soon" description="Save your work" type="error" timeout="5000" />
	</layout:alertPopups>
	<layout:pushNotification value="7" cssClass="inbox" />
	<layout:pushNotification value="150" type="error" position="right" cssClass="tasks" />
	<layout:pushNotification value="0" cssClass="none" />
	<layout:pushNotification value="Hello world" maxDigits="3" cssClass="text" />
	<layout:pushNotification value="1" notificationHandler="${stage.inboxHandler}" cssClass="handled" />
</dif:document>
