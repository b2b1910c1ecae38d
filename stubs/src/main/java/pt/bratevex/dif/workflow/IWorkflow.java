// Stand-in for the framework core's contract of a workflow implementation (applications implement it).
package pt.bratevex.dif.workflow;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.workflow.definition.ProfileDefinition;
import pt.bratevex.dif.workflow.definition.StateActionDefinition;

public interface IWorkflow {

	boolean canFreezeWorkflowInstance(WorkflowAPIInstance workflowInstance, WorkflowExecutionContext context);

	boolean canUnfreezeWorkflowInstance(WorkflowAPIInstance workflowInstance, WorkflowExecutionContext context);

	String getName();

	/** The workflow's profiles by profile id. */
	Map<String, ProfileDefinition> getProfileDefinitions();

	/** For each profile id, the business ids for which the action was executed on the instance. */
	Map<Long, List<String>> getWorkflowStateActionLogByProfileID(StateActionDefinition stateAction, WorkflowAPIInstance workflowInstance)
			throws DataSetException;

	boolean isAdministrator(WorkflowAPIInstance workflowInstance, WorkflowExecutionContext context);
}
