package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** J42: the workflow viewer loads the BPMN viewer and embeds the viewer stage with the workflow's diagram parameters. */
class WorkflowViewerTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(WorkflowViewerPageStage.class, WorkflowViewerStage.class);
	}

	@Test
	void viewerEmbedsTheViewerStageForTheWorkflow() throws Exception {
		String page = get("page?stage=domainworkflowviewer");
		assertTrue(page.contains("<script id=\"dif:bpmnViewer\" type=\"text/javascript\" src=\"js/bpmn.io/js/bpmn-viewer.development.js?v=1\""), page);
		assertFalse(page.contains("bpmn-modeler"));
		assertTrue(page.contains("<div id=\"WorkflowViewerStageInnerStage\">"));
		assertTrue(page.contains("<div id=\"bpmnDiagram\" data-workflow=\"5\" data-state=\"\" data-action=\"\" data-task=\"\" data-in-place=\"false\">"));
		assertTrue(page.contains("refreshWorkflowViewerStage = function(params, callback) {"));
		assertTrue(page.contains("url: 'page?stage=WorkflowViewerStage&renderInPlace=false&workflowID=5&sessionpersistentstagestorageareauniqueid="));
	}
}
