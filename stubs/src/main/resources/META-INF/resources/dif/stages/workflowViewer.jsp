<%-- Stand-in view of the framework core's "WorkflowViewerStage": the workflow's states and actions, the current ones marked. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<dif:document title="Workflow">
<script type="text/javascript">
refreshWorkflowViewer = function(workflowID, stateID, taskID, version) {
	refreshWorkflowViewerStage({workflowID: workflowID, workflowCurrentStateID: stateID, workflowCurrentStateActionDiagramID: taskID});
};
</script>
<div class="workflowViewer">
<p class="error">${stage.error}</p>
<p class="workflowName">${stage.workflowName}</p>
<ul class="workflowStates">${stage.statesHTML}</ul>
</div>
</dif:document>
