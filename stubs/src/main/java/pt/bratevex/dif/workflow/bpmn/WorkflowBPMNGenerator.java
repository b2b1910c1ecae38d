// Stand-in for the framework core's BPMN diagram generator: the diagram ids of workflow elements.
package pt.bratevex.dif.workflow.bpmn;

import pt.bratevex.dif.workflow.definition.StateActionDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowRecord;

public class WorkflowBPMNGenerator {

	/** The diagram task of a state action, named after its record id. */
	public static String getTaskID(StateActionDefinition stateAction) {
		return "Task_" + stateAction.getStateActionRecord().getId();
	}

	public static String getWorkflowVersion(WorkflowRecord workflowRecord) {
		return workflowRecord.getVersion();
	}
}
