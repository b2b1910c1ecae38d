<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="wf" uri="http://www.bratevex.pt/dif/tags/workflow" %>
<dif:document title="Messages">
	<wf:messageBoard workflowInstanceId="500" showAddMessage="true" />
	<wf:messageBoardContainer workflowInstanceId="500" />
</dif:document>
