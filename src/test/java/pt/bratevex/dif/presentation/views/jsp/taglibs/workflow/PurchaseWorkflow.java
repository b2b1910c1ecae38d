/*
 * Builds the purchase workflow's definition once, in the static initializer, and registers it and
 * three instances with the WorkflowManager singleton. The profile, states and actions are each
 * constructed with their parent definition, and small helpers make the state, action and instance
 * records by setting attributes. The instance id constants are shared with the grid stage, and
 * register exists only so that other stages can force class loading. As the workflow's
 * presentation, the class gives fixed answers: no freezing or unfreezing, never an administrator,
 * and empty profile and action-log maps.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowInstance;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowState;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowStateAction;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.definition.ProfileDefinition;
import pt.bratevex.dif.workflow.definition.ProfileRecord;
import pt.bratevex.dif.workflow.definition.StateActionDefinition;
import pt.bratevex.dif.workflow.definition.StateDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowRecord;

/**
 * The purchase workflow of the workflow tests (id 5, version 3). Its profile "Approver" is held by the group "users". In
 * state "Pending" the stage "domainworkflow" is read-only and the actions are "Approve", "Reject" (with a comment, back to
 * "Draft") and the hidden "Archive"; in state "Draft" the action is "Submit" (id 57). Instance 500 is pending, instance 501 a draft,
 * instance 502 pending after its "Submit"; each has the conversation ten times its id.
 */
public class PurchaseWorkflow implements IWorkflowPresentation {

	/**
	 * Instance ids. The conversation of each is ten times its id, so 500 gives the message board's
	 * conversation 5000.
	 */
	static final Long PENDING_INSTANCE = 500L;

	static final Long DRAFT_INSTANCE = 501L;

	static final Long SUBMITTED_INSTANCE = 502L;

	static {
		WorkflowDefinition workflow = new WorkflowDefinition(new WorkflowRecord(5L, "purchase", "3"), new PurchaseWorkflow());
		new ProfileDefinition(workflow, new ProfileRecord(51L, "Approver", "users"));
		// Only the pending state names a stage, the one made read-only while an instance is
		// pending.
		StateDefinition pending = new StateDefinition(workflow, state(52L, "Pending"), "domainworkflow");
		// The two flags are mustComment and hidden: Reject requires a comment and Archive is
		// hidden.
		new StateActionDefinition(pending, action(53L, "Approve", "approve", false, false), null);
		StateActionDefinition reject = new StateActionDefinition(pending, action(54L, "Reject", "reject", true, false), null);
		new StateActionDefinition(pending, action(55L, "Archive", "archive", false, true), null);
		StateDefinition draft = new StateDefinition(workflow, state(56L, "Draft"));
		// Reject's next state is set on its record afterwards, because the draft state does not
		// exist yet when Reject is created.
		reject.getStateActionRecord().setAttribute("nextState", draft.getStateRecord());
		StateActionDefinition submit = new StateActionDefinition(draft, action(57L, "Submit", "submit", false, false), null);
		WorkflowManager.getInstance().addWorkflow(workflow);
		WorkflowManager.getInstance().addWorkflowInstance(new WorkflowAPIInstance(workflow, instance(PENDING_INSTANCE, pending), null));
		WorkflowManager.getInstance().addWorkflowInstance(new WorkflowAPIInstance(workflow, instance(DRAFT_INSTANCE, draft), null));
		// The third argument is the instance's last action, so instance 502 is pending after
		// Submit, which the grid shows as "Pending [Submit]".
		WorkflowManager.getInstance().addWorkflowInstance(new WorkflowAPIInstance(workflow, instance(SUBMITTED_INSTANCE, pending), submit));
	}

	/** Registers the workflow and its instances (once, when the class loads). */
	static void register() {
	}

	private static WorkflowState state(Long id, String name) {
		WorkflowState state = new WorkflowState();
		state.setAttribute("id", id);
		state.setAttribute("name", name);
		return state;
	}

	private static WorkflowStateAction action(Long id, String name, String keyword, boolean mustComment, boolean hidden) {
		WorkflowStateAction action = new WorkflowStateAction();
		action.setAttribute("id", id);
		action.setAttribute("name", name);
		action.setAttribute("keyword", keyword);
		action.setAttribute("mustComment", mustComment);
		action.setAttribute("hidden", hidden);
		return action;
	}

	private static WorkflowInstance instance(Long id, StateDefinition state) {
		WorkflowInstance instance = new WorkflowInstance();
		instance.setAttribute("id", id);
		// Matches the id 5 of the WorkflowRecord above.
		instance.setAttribute("workflowId", 5L);
		// Long arithmetic on the unboxed id: 500 gives 5000, 501 gives 5010 and 502 gives 5020.
		instance.setAttribute("conversationId", id * 10);
		instance.setAttribute("workflowState", state.getStateRecord());
		return instance;
	}

	@Override
	public boolean canFreezeWorkflowInstance(WorkflowAPIInstance workflowInstance, WorkflowExecutionContext context) {
		return false;
	}

	@Override
	public boolean canUnfreezeWorkflowInstance(WorkflowAPIInstance workflowInstance, WorkflowExecutionContext context) {
		return false;
	}

	@Override
	public String getName() {
		return "Purchase";
	}

	@Override
	public Map<String, ProfileDefinition> getProfileDefinitions() {
		return Map.of();
	}

	@Override
	public Map<Long, List<String>> getWorkflowStateActionLogByProfileID(StateActionDefinition stateAction, WorkflowAPIInstance workflowInstance) {
		return Map.of();
	}

	@Override
	public boolean isAdministrator(WorkflowAPIInstance workflowInstance, WorkflowExecutionContext context) {
		return false;
	}
}
