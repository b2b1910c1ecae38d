<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<%@ taglib prefix="utils" uri="http://www.bratevex.pt/dif/tags/utils" %>
<dif:document title="Process">
	<span id="start">Start</span>
	<utils:serverProcess id="counter" ajaxEvent="count" bindTo="start" showProgressBar="true" showCallMask="true">
		<utils:success executeJavaScript="true">finished()</utils:success>
	</utils:serverProcess>
	<layout:progressBar id="bar" title="Loading" current="2" total="4" />
	<utils:jobInfo id="job" jobID="${param.job}" />
	<layout:wizardRunProcess name="imp" title="Import">
		<layout:wizardStep id="opts" title="Options">options here</layout:wizardStep>
	</layout:wizardRunProcess>
</dif:document>
