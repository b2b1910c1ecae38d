<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="wf" uri="http://www.bratevex.pt/dif/tags/workflow" %>
<% if (request.getParameter("instance") != null) request.setAttribute("instance", pt.bratevex.dif.workflow.WorkflowManager.getInstance()
		.getWorkflowInstance(Long.valueOf(request.getParameter("instance"))).getWorkflowInstanceRecord()); %>
<dif:document title="Workflow diagram">
<% if (request.getParameter("summary") == null) { %>
	<wf:workflowViewer workflowID="5" workflowInstance="${instance}" editMode="${param.edit == 'true'}" />
<% } else { %>
	<wf:workflowSummary workflowInstanceId="${param.instance}" />
<% } %>
</dif:document>
