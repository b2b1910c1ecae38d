<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="wf" uri="http://www.bratevex.pt/dif/tags/workflow" %>
<dif:document title="Workflow">
	<wf:workflowContext workflowInstanceId="${param.workflowInstanceId}">
		<wf:workflowStageReadonly><div id="readonlyContent"></div></wf:workflowStageReadonly>
		<wf:workflowStageNotReadonly><div id="editableContent"></div></wf:workflowStageNotReadonly>
		<wf:workflowActions />
		<wf:workflowSummary linkToWorkflowDetails="false" />
	</wf:workflowContext>
	<wf:workflowActions workflowInstanceId="501" />
</dif:document>
