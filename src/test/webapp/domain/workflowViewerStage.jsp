<%@ page contentType="text/html; charset=UTF-8" %>
<div id="bpmnDiagram" data-workflow="${param.workflowID}" data-state="${param.workflowCurrentStateID}" data-action="${param.workflowCurrentStateActionID}" data-task="${param.workflowCurrentStateActionDiagramID}" data-in-place="${param.renderInPlace}"></div>
