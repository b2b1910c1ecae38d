// Stand-in for the framework core's workflow instance API: one stored workflow instance record with its
// workflow definition, current state, last executed action, cache, profiles and available actions.
package pt.bratevex.dif.workflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowInstance;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.workflow.definition.AvailableStateAction;
import pt.bratevex.dif.workflow.definition.ProfileDefinition;
import pt.bratevex.dif.workflow.definition.StateActionDefinition;
import pt.bratevex.dif.workflow.definition.StateDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowDefinition;

public class WorkflowAPIInstance {

	private final Map<String, Object> cacheItems = new HashMap<String, Object>();
	private final StateActionDefinition stateAction;
	private final WorkflowDefinition workflow;
	private final WorkflowInstance workflowInstanceRecord;

	/** The instance of the workflow stored in the record; stateAction is the last action executed, or null. */
	public WorkflowAPIInstance(WorkflowDefinition workflow, WorkflowInstance workflowInstanceRecord, StateActionDefinition stateAction) {
		this.workflow = workflow;
		this.workflowInstanceRecord = workflowInstanceRecord;
		this.stateAction = stateAction;
	}

	/** The available action whose keyword is the one given (ignoring case); null if none. */
	public AvailableStateAction getAvailableAction(WorkflowExecutionContext context, String keyword) throws IdentityManagerException {
		for (AvailableStateAction action : getAvailableActions(context, true))
			if (action.getStateActionDefinition().getStateActionRecord().getKeyword().equalsIgnoreCase(keyword))
				return action;
		return null;
	}

	/** The actions of the current state; enabled for users holding a profile of the workflow. */
	public List<AvailableStateAction> getAvailableActions(WorkflowExecutionContext context, boolean includeDisabled)
			throws IdentityManagerException {
		List<AvailableStateAction> actions = new ArrayList<AvailableStateAction>();
		boolean enabled = !getUserProfileIDs(context).isEmpty();
		if (getState() != null && (enabled || includeDisabled))
			for (StateActionDefinition action : getState().getActions().values())
				actions.add(new AvailableStateAction(action, enabled));
		return actions;
	}

	public Map<String, Object> getCacheItems() {
		return cacheItems;
	}

	/** The state definition of the record's current state; null if the workflow does not define it. */
	public StateDefinition getState() {
		if (workflowInstanceRecord.getWorkflowState() == null)
			return null;
		String stateID = String.valueOf(workflowInstanceRecord.getWorkflowState().getId());
		for (StateDefinition state : workflow.getStates().values())
			if (stateID.equals(String.valueOf(state.getStateRecord().getId())))
				return state;
		return null;
	}

	public StateActionDefinition getStateAction() {
		return stateAction;
	}

	/** The ids of the workflow profiles the context's user holds. */
	public List<Long> getUserProfileIDs(WorkflowExecutionContext context) throws IdentityManagerException {
		List<Long> profileIDs = new ArrayList<Long>();
		for (ProfileDefinition profile : workflow.getProfiles())
			if (validateProfile(context, profile))
				profileIDs.add(profile.getProfileRecord().getId());
		return profileIDs;
	}

	public WorkflowDefinition getWorkflow() {
		return workflow;
	}

	public Long getWorkflowInstanceID() {
		return workflowInstanceRecord.getId();
	}

	public WorkflowInstance getWorkflowInstanceRecord() {
		return workflowInstanceRecord;
	}

	/** Whether the current state makes the stage read-only. */
	public boolean hasStageACLReadonly(IDIFContext context, String stageID) {
		return getState() != null && getState().isStageReadonly(stageID);
	}

	/** Whether the context's user holds the profile: a member of the group named by its business id. */
	public boolean validateProfile(WorkflowExecutionContext context, ProfileDefinition profile) throws IdentityManagerException {
		return context.getUser() != null && context.getUser().getGroups().containsKey(profile.getProfileRecord().getProfileBusinessId());
	}
}
