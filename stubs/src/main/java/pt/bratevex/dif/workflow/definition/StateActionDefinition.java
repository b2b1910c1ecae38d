// Stand-in for the framework core's workflow state action definition: the stored action record, its state,
// and the stage (if any) that runs when the action is executed.
package pt.bratevex.dif.workflow.definition;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowStateAction;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;
import pt.bratevex.utils.common.StringUtils;

public class StateActionDefinition {

	private final String onExecuteStageID;
	private final WorkflowStateAction stateActionRecord;
	private final StateDefinition stateDefinition;

	/** Adds the action to its state, under the action record's name. */
	public StateActionDefinition(StateDefinition stateDefinition, WorkflowStateAction stateActionRecord, String onExecuteStageID) {
		this.stateDefinition = stateDefinition;
		this.stateActionRecord = stateActionRecord;
		this.onExecuteStageID = onExecuteStageID;
		stateDefinition.getActions().put(stateActionRecord.getName(), this);
	}

	/**
	 * JavaScript that asks the user for the action's comment and then runs the handler code, which reads the
	 * comment as value (and its translation as valueTrans). Cancelling runs nothing.
	 */
	public String getCommentBodyForJSFunction(String actionID, WorkflowAPIInstance workflowInstance, WorkflowExecutionContext context,
			String handlerCode) {
		return "var value = window.prompt('" + StringEscapeUtils.escapeJavaScript(stateActionRecord.getName()) + "', '');\n"
				+ "if (value != null) {\n    var valueTrans = '';\n" + handlerCode + "}\n";
	}

	public String getKeywordAsVariableName() {
		return StringUtils.toVariableName(stateActionRecord.getKeyword());
	}

	/** The stand-in defines no forms for actions. */
	public Object getOnExecuteFormDefinition(String language) {
		return null;
	}

	/** The stage that runs when the action is executed; null for a simple action. */
	public Object getOnExecuteStageDefinition(String language) {
		return onExecuteStageID;
	}

	public WorkflowStateAction getStateActionRecord() {
		return stateActionRecord;
	}

	public StateDefinition getStateDefinition() {
		return stateDefinition;
	}
}
