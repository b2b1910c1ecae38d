/*
 * Base for grid calculated fields that check whether a workflow action was logged for a given
 * profile and business id, using the workflow instance given at construction. Subclasses call
 * isActionExecuted, which finds the state's action definition and asks the workflow implementation
 * for the action log grouped by profile id.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow.calcfields;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.definition.StateActionDefinition;
import pt.bratevex.dif.workflow.definition.StateDefinition;

public abstract class AbstractWorkFlowActionStateLogCalcField extends
		AbstractCalcField {

	protected WorkflowAPIInstance workflowInstance;

	public AbstractWorkFlowActionStateLogCalcField(
			WorkflowAPIInstance workflowInstance) {
		this.workflowInstance = workflowInstance;
	}

	protected boolean isActionExecuted(String stateName, String action,
			Long profileId, String businessId) {

		boolean result = false;

		StateDefinition stateDefinition = workflowInstance.getWorkflow()
				.getStates().get(stateName);

		StateActionDefinition stateActionDefinition = stateDefinition
				.getActions().get(action);

		try {
			Map<Long, List<String>> map = workflowInstance.getWorkflow()
					.getWorkflowImplementation()
					.getWorkflowStateActionLogByProfileID(stateActionDefinition,workflowInstance);
			// True only when the profile has an entry whose list holds the business id; for
			// example, with log {7: ["A1"]}, profile 7 and "A1" give true, while profile 8 gives
			// false.
			result = (map.containsKey(profileId)
					&& map.get(profileId).contains(businessId));

		} catch (DataSetException e) {
			// On a DataSetException the trace is printed and false is returned.
			e.printStackTrace();
		}
		return result;
	}
}
