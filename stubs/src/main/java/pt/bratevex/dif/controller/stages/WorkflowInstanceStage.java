// Stand-in for the framework core's "WorkflowInstanceStage" (the page of a workflow instance that the workflow
// context, columns and row actions link to): its page shows the instance "workflowInstanceId" (any case), its workflow
// and state, and the actions of that state that are not hidden. An unknown instance gives its error.
package pt.bratevex.dif.controller.stages;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.definition.StateActionDefinition;

@StageDefinition(id = "WorkflowInstanceStage", name = "Workflow instance", service = "dataproviderservice")
public class WorkflowInstanceStage extends AbstractStandInStage {

	@View(target = "/dif/stages/workflowInstance.jsp")
	protected ViewObject view;

	private WorkflowAPIInstance instance;

	@Execute
	public void execute() throws Exception {
		instance = WorkflowManager.getInstance().getWorkflowInstance(parameterAsLong("workflowInstanceId"), context);
		if (instance == null)
			error = "No workflow instance " + html(parameter("workflowInstanceId"));
	}

	public Long getInstanceID() {
		return instance == null ? null : instance.getWorkflowInstanceID();
	}

	/** The workflow's name and version. */
	public String getWorkflowName() {
		return instance == null ? null : WorkflowViewerStage.workflowName(instance.getWorkflow());
	}

	public String getStateName() {
		return instance == null || instance.getState() == null ? null : html(instance.getState().getStateRecord().getName());
	}

	/** The actions of the state that are not hidden, with their keywords. */
	public String getActionsHTML() {
		StringBuilder actions = new StringBuilder();
		if (instance != null && instance.getState() != null)
			for (StateActionDefinition action : instance.getState().getActions().values())
				if (!action.getStateActionRecord().isHidden())
					actions.append("<li id=\"workflowAction" + html(action.getStateActionRecord().getKeyword()) + "\">" + html(action.getStateActionRecord().getName())
							+ "</li>");
		return actions.toString();
	}
}
