package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * The workflow viewer loads the BPMN viewer and embeds the viewer stage (the core's stand-in) with the workflow's
 * diagram parameters: it shows that workflow's states; an unknown workflow gives the stage's error.
 */
class WorkflowViewerTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(WorkflowViewerPageStage.class);
	}

	@Test
	void viewerEmbedsTheViewerStageForTheWorkflow() throws Exception {
		String page = get("page?stage=domainworkflowviewer");
		assertTrue(page.contains("<script id=\"dif:bpmnViewer\" type=\"text/javascript\" src=\"js/bpmn.io/js/bpmn-viewer.development.js?v=1\""), page);
		assertFalse(page.contains("bpmn-modeler"));
		assertTrue(page.contains("<div id=\"WorkflowViewerStageInnerStage\">"));
		assertTrue(page.contains("<p class=\"workflowName\">Purchase v3</p>\n<ul class=\"workflowStates\"><li id=\"workflowState52\">Pending<ul>"));
		assertTrue(page.contains("refreshWorkflowViewerStage = function(params, callback) {"));
		assertTrue(page.contains("url: 'page?stage=WorkflowViewerStage&renderInPlace=false&workflowID=5&sessionpersistentstagestorageareauniqueid="));
		assertTrue(get("page?stage=WorkflowViewerStage&renderInPlace=false&workflowID=9").contains("<p class=\"error\">No workflow 9</p>"));
	}
}
