// Stand-in for the framework core's workflow definition: the stored workflow record, its implementation,
// its profiles and its states (each with its actions), all held in memory.
package pt.bratevex.dif.workflow.definition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.workflow.IWorkflow;

public class WorkflowDefinition {

	private final List<ProfileDefinition> profiles = new ArrayList<ProfileDefinition>();
	private final Map<String, StateDefinition> states = new LinkedHashMap<String, StateDefinition>();
	private final IWorkflow workflowImplementation;
	private final WorkflowRecord workflowRecord;

	public WorkflowDefinition(WorkflowRecord workflowRecord, IWorkflow workflowImplementation) {
		this.workflowRecord = workflowRecord;
		this.workflowImplementation = workflowImplementation;
	}

	public String getCurrentVersionString() {
		return "v" + workflowRecord.getVersion();
	}

	public List<ProfileDefinition> getProfiles() {
		return profiles;
	}

	/** The action, of any state, named after the sub-process (the action that enters it); null if none. */
	public StateActionDefinition getStateActionForSubProcess(Object subProcessName) {
		for (StateDefinition state : states.values())
			for (StateActionDefinition action : state.getActions().values())
				if (subProcessName != null && subProcessName.toString().equalsIgnoreCase(action.getStateActionRecord().getName()))
					return action;
		return null;
	}

	/** The states by name. */
	public Map<String, StateDefinition> getStates() {
		return states;
	}

	public WorkflowRecord getWorkflowDatabaseRecord() {
		return workflowRecord;
	}

	public IWorkflow getWorkflowImplementation() {
		return workflowImplementation;
	}
}
