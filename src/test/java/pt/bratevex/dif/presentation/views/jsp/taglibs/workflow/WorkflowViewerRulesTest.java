/*
 * Requests the workflow viewer page stage over HTTP through get and checks the rendered markup.
 * With an instance parameter, the embedded viewer URL and the state list carry that instance's
 * current state and last action. With edit=true the page loads the modeler script in place of the
 * viewer script. With summary=true the page adds a link that calls refreshWorkflowViewer with the
 * workflow, state, task and version. Each test asserts on exact substrings, so a change in the
 * rendered whitespace or attribute order fails them.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * Rules: a viewer given an instance shows the instance's state and last action (as the diagram's task), the edit mode
 * loads the BPMN modeler instead of the viewer, and the workflow summary links the state to the diagram.
 */
class WorkflowViewerRulesTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(WorkflowViewerPageStage.class);
	}

	@Test
	void instanceGivesTheStateAndTheLastActionTask() throws Exception {
		// Only the first assertion of each test passes the page as its failure message, so a
		// mismatch there prints the whole rendered HTML.
		String page = get("page?stage=domainworkflowviewer&instance=502");
		// The diagram task id Task_57 goes with action id 57, and the URL also names state 52 and
		// workflow 5 of instance 502.
		assertTrue(page.contains("url: 'page?stage=WorkflowViewerStage&workflowCurrentStateActionDiagramID=Task_57&renderInPlace=false"
				+ "&workflowCurrentStateActionID=57&workflowCurrentStateID=52&workflowID=5&"), page);
		assertTrue(page.contains("<li id=\"workflowState52\" class=\"current\">Pending<ul>"));
		assertTrue(page.contains("<li id=\"workflowStateAction57\" class=\"current\">Submit</li>"));
		// Instance 501 is in state 56 (Draft), so the current marker follows the instance and is
		// not fixed on state 52.
		assertTrue(get("page?stage=domainworkflowviewer&instance=501").contains("<li id=\"workflowState56\" class=\"current\">Draft<ul>"));
	}

	@Test
	void editModeLoadsTheModelerInsteadOfTheViewer() throws Exception {
		String page = get("page?stage=domainworkflowviewer&edit=true");
		assertTrue(page.contains("<script id=\"dif:bpmnModeler\" type=\"text/javascript\" src=\"js/bpmn.io/js/bpmn-modeler.development.js?v=1\""), page);
		// Checks that no bpmn-viewer text appears anywhere on the page, so the viewer and the
		// modeler are not loaded together.
		assertFalse(page.contains("bpmn-viewer"));
	}

	@Test
	void summaryLinksTheStateToTheDiagram() throws Exception {
		String page = get("page?stage=domainworkflowviewer&instance=502&summary=true");
		assertTrue(page.contains("<div id=\"WorkflowViewerStageInnerStage\">"), page);
		// The link repeats workflow 5, state 52 and task Task_57 of the instance test, and passes
		// '3' as the version argument of the function defined on the next line.
		assertTrue(page.contains("onClick=\"javascript:refreshWorkflowViewer(5,52,'Task_57','3');; return false;\""));
		assertTrue(page.contains("refreshWorkflowViewer = function(workflowID, stateID, taskID, version) {"));
	}
}
