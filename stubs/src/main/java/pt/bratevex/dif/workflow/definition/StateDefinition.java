// Stand-in for the framework core's workflow state definition: the stored state record, its actions, and
// the stages that are read-only while an instance is in this state.
package pt.bratevex.dif.workflow.definition;

import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowState;

public class StateDefinition {

	private final Map<String, StateActionDefinition> actions = new LinkedHashMap<String, StateActionDefinition>();
	private final String[] readonlyStageIDs;
	private final WorkflowState stateRecord;

	/** Adds the state to the workflow, under the state record's name. */
	public StateDefinition(WorkflowDefinition workflow, WorkflowState stateRecord, String... readonlyStageIDs) {
		this.stateRecord = stateRecord;
		this.readonlyStageIDs = readonlyStageIDs;
		workflow.getStates().put(stateRecord.getName(), this);
	}

	/** The actions by name. */
	public Map<String, StateActionDefinition> getActions() {
		return actions;
	}

	public WorkflowState getStateRecord() {
		return stateRecord;
	}

	public boolean isStageReadonly(String stageID) {
		for (String readonlyStageID : readonlyStageIDs)
			if (readonlyStageID.equalsIgnoreCase(stageID))
				return true;
		return false;
	}
}
