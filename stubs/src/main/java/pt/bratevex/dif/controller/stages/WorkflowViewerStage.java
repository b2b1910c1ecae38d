// Stand-in for the framework core's "WorkflowViewerStage" (the BPMN viewer that the workflow viewer, summary and
// pickers embed): no diagram is drawn; its page lists the states of the workflow "workflowID" and their actions,
// marking the current state ("workflowCurrentStateID") and action ("workflowCurrentStateActionID" or its diagram task
// "workflowCurrentStateActionDiagramID"), and defines refreshWorkflowViewer(workflowID, stateID, taskID, version),
// which the summary's links call. Without a workflow the page is empty; an unknown one gives its error.
package pt.bratevex.dif.controller.stages;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.bpmn.WorkflowBPMNGenerator;
import pt.bratevex.dif.workflow.definition.StateActionDefinition;
import pt.bratevex.dif.workflow.definition.StateDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowDefinition;

@StageDefinition(id = "WorkflowViewerStage", name = "Workflow viewer", service = "dataproviderservice")
public class WorkflowViewerStage extends AbstractStandInStage {

	@View(target = "/dif/stages/workflowViewer.jsp")
	protected ViewObject view;

	private WorkflowDefinition workflow;

	@Execute
	public void execute() throws Exception {
		if (parameter("workflowID") == null)
			return;
		workflow = WorkflowManager.getInstance().getWorkflowDefinitions().stream()
				.filter(definition -> String.valueOf(definition.getWorkflowDatabaseRecord().getId()).equals(parameter("workflowID"))).findFirst()
				.orElse(null);
		if (workflow == null)
			error = "No workflow " + html(parameter("workflowID"));
	}

	/** The workflow's name and version. */
	static String workflowName(WorkflowDefinition workflow) {
		return html(workflow.getWorkflowImplementation().getName() + " " + workflow.getCurrentVersionString());
	}

	/** The workflow's name and version; null without a workflow. */
	public String getWorkflowName() {
		return workflow == null ? null : workflowName(workflow);
	}

	/** The states, each with its actions, the current ones with the class "current". */
	public String getStatesHTML() {
		if (workflow == null)
			return "";
		StringBuilder states = new StringBuilder();
		for (StateDefinition state : workflow.getStates().values()) {
			Long stateID = state.getStateRecord().getId();
			states.append("<li id=\"workflowState" + stateID + "\"" + (String.valueOf(stateID).equals(parameter("workflowCurrentStateID")) ? " class=\"current\"" : "")
					+ ">" + html(state.getStateRecord().getName()) + "<ul>");
			for (StateActionDefinition action : state.getActions().values()) {
				Long actionID = action.getStateActionRecord().getId();
				boolean current = String.valueOf(actionID).equals(parameter("workflowCurrentStateActionID"))
						|| WorkflowBPMNGenerator.getTaskID(action).equals(parameter("workflowCurrentStateActionDiagramID"));
				states.append("<li id=\"workflowStateAction" + actionID + "\"" + (current ? " class=\"current\"" : "") + ">"
						+ html(action.getStateActionRecord().getName()) + "</li>");
			}
			states.append("</ul></li>");
		}
		return states.toString();
	}
}
