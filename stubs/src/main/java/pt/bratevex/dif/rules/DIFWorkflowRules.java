// Stand-in for the framework core's workflow rules: freezing or unfreezing a workflow instance's version is
// open to the administrators of its workflow.
package pt.bratevex.dif.rules;

import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;

public class DIFWorkflowRules {

	private static final DIFWorkflowRules INSTANCE = new DIFWorkflowRules();

	public static DIFWorkflowRules getInstance() {
		return INSTANCE;
	}

	public RuleResult canFreezeWorkflowInstance(WorkflowAPIInstance instance, WorkflowExecutionContext context) {
		return new RuleResult(isWorkflowAdministrator(instance, context));
	}

	public RuleResult canUnfreezeWorkflowInstance(WorkflowAPIInstance instance, WorkflowExecutionContext context) {
		return new RuleResult(isWorkflowAdministrator(instance, context));
	}

	private boolean isWorkflowAdministrator(WorkflowAPIInstance instance, WorkflowExecutionContext context) {
		return instance != null && instance.getWorkflow() != null && instance.getWorkflow().getWorkflowImplementation() != null
				&& instance.getWorkflow().getWorkflowImplementation().isAdministrator(instance, context);
	}
}
