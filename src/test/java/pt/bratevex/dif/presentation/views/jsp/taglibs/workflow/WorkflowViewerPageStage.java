package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A stage whose page shows the diagram of the purchase workflow, or of the instance named by the parameter "instance". */
@StageDefinition(id = "domainworkflowviewer", name = "Workflow diagram", service = "testservice")
public class WorkflowViewerPageStage {

	static {
		PurchaseWorkflow.register();
	}

	@View(target = "/domain/workflowViewer.jsp")
	protected ViewObject view;
}
