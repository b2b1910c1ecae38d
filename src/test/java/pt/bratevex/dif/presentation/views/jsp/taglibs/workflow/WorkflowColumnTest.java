package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * Rules of the workflow column of a grid: each row shows its instance's state (with the last action where states may be
 * changed), a link to the instance and to the change dialog; a row without an instance offers to start one.
 */
class WorkflowColumnTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(WorkflowGridStage.class);
	}

	@Test
	void stateLinksAndStartOfEachRow() throws Exception {
		String page = get("page?stage=domainworkflowgrid");
		assertTrue(page.contains("url: 'ajax/difservicesutil/createWorkflowInstanceFromColAjax',"), page);
		assertTrue(page.contains("createWorkflowInstanceFromCol = function(businessId,workflowUID,workflowInstanceField) {"));

		// the rows, as the grid's store asks for them (with the page's storage area, as the browser sends it)
		Matcher area = Pattern.compile("sessionStorage.setItem\\('SessionPersistentStageStorageAreaUniqueID', '([^']+)'").matcher(page);
		assertTrue(area.find());
		String rows = get("ajax/domainworkflowgrid/purchases?SessionPersistentStageStorageAreaUniqueID=" + area.group(1));
		assertTrue(rows.contains("<div class=\\\"gridColumnLeft\\\">Pending<\\/div>"), rows);
		assertTrue(rows.contains("href=\\\"page?stage=WorkflowInstanceStage&workflowInstanceID=500\\\""));
		assertTrue(rows.contains("<a href=\\\"javascript:openChangeDialog('1',500);\\\">"));
		assertTrue(rows.contains("<div class=\\\"gridColumnLeft\\\">Pending [Submit]<\\/div>"));
		assertTrue(rows.contains("createWorkflowInstanceFromCol('3','purchase','workflowInstance');\\\">Start<\\/a>\""));
	}
}
