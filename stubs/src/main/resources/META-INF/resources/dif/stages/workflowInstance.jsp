<%-- Stand-in view of the framework core's "WorkflowInstanceStage": the instance's workflow, state and the actions of the state. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<dif:document title="Workflow instance">
<div class="workflowInstance">
<p class="error">${stage.error}</p>
<p class="workflowInstanceID">${stage.instanceID}</p>
<p class="workflowName">${stage.workflowName}</p>
<p class="workflowState">${stage.stateName}</p>
<ul class="workflowActions">${stage.actionsHTML}</ul>
</div>
</dif:document>
