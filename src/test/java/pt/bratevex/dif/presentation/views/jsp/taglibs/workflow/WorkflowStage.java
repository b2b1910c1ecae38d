package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A stage whose page shows the purchase workflow instance named by the parameter workflowInstanceId. */
@StageDefinition(id = "domainworkflow", name = "Workflow", service = "testservice")
public class WorkflowStage {

	static {
		PurchaseWorkflow.register();
	}

	@View(target = "/domain/workflow.jsp")
	protected ViewObject view;
}
