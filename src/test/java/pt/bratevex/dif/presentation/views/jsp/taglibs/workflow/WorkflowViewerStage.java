package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/**
 * Stands in for the framework's BPMN viewer stage (id fixed by the project: "WorkflowViewerStage"), which the core
 * provides: its view shows the diagram parameters the viewer tags hand it.
 */
@StageDefinition(id = WorkflowViewer.WORKFLOW_VIEWER_STAGE_ID, name = "Workflow viewer", service = "testservice")
public class WorkflowViewerStage {

	@View(target = "/domain/workflowViewerStage.jsp")
	protected ViewObject view;
}
