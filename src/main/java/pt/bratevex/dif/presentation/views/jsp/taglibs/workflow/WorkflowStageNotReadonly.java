/*
 * Shows its body only when the stage is not read-only.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

public class WorkflowStageNotReadonly extends WorkflowStageReadonly {

	@Override
	protected boolean getResultForReadonly() {
	    return false;
	}
	
}
