/*
 * Checks access, read-only and action-URL rules on the workflow stage, fetching each page through
 * WorkflowTest.pageAs with a user id. The stage is registered once before all tests, and the
 * instances it shows come from PurchaseWorkflow, with 500 pending and 501 a draft.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pt.bratevex.dif.presentation.views.jsp.taglibs.workflow.WorkflowTest.pageAs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * Rules: the instance and its actions are open only to holders of a workflow profile; the instance's state makes the
 * stage read-only; an action posts the request's own parameters back, without the form's and the workflow's.
 */
class WorkflowRulesTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(WorkflowStage.class);
	}

	@Test
	void userWithoutAWorkflowProfileGetsNoAccessAndOnlyDisabledActions() throws Exception {
		// A user without the Approver profile sees the locked icon, no action links, no read-only
		// block, and Submit listed as disabled.
		String guest = pageAs("guest", "page?stage=domainworkflow&workflowInstanceId=500");
		assertTrue(guest.contains("<img src=\"img/icon_locked.png\""), guest);
		assertFalse(guest.contains("id=\"approve\""));
		assertFalse(guest.contains("readonlyContent"));
		assertTrue(guest.contains("<li class=\"isDisabled\"><a href=\"#\">Submit</a></li>"));

		String approver = pageAs("jdoe", "page?stage=domainworkflow&workflowInstanceId=500");
		assertFalse(approver.contains("icon_locked"));
		assertFalse(approver.contains("isDisabled"));
		assertTrue(approver.contains("<a id=\"submit\""), approver);
	}

	@Test
	void pendingStateMakesTheStageReadonlyAndReadonlyModeAnyState() throws Exception {
		String pending = pageAs("jdoe", "page?stage=domainworkflow&workflowInstanceId=500");
		assertTrue(pending.contains("<div id=\"readonlyContent\"></div>"));
		assertFalse(pending.contains("editableContent"));

		String draft = pageAs("jdoe", "page?stage=domainworkflow&workflowInstanceId=501");
		assertTrue(draft.contains("<div id=\"editableContent\"></div>"));
		assertFalse(draft.contains("readonlyContent"));

		// workflowReadonlyMode=true makes even the draft read-only.
		assertTrue(pageAs("jdoe", "page?stage=domainworkflow&workflowInstanceId=501&workflowReadonlyMode=true").contains("readonlyContent"));
	}

	@Test
	void actionPostsTheRequestParametersButNotTheFormOrWorkflowOnes() throws Exception {
		// The query mixes a page parameter, tab=2, with a form name and a workflow action,
		// justification and hash that the approve link must not carry over.
		String page = pageAs("jdoe", "page?stage=domainworkflow&workflowInstanceId=500&tab=2&_formsubmitname=other"
				+ "&workflowAction=archive&workflowJustification=old&wfHash=x9");
		// Captures the URL passed to navigateToPOST on the line after the handleapprove function's
		// header.
		Matcher handler = Pattern.compile("function handleapprove\\(.*\\n\\s*dif.Util.navigateToPOST\\('([^']*)'").matcher(page);
		assertTrue(handler.find(), page);
		String url = handler.group(1);
		// The handler's own action keyword follows the stage, replacing the archive given in the
		// request.
		assertTrue(url.startsWith("page?stage=domainworkflow&workflowAction=approve&"), url);
		assertTrue(url.contains("&workflowInstanceId=500") && url.contains("&tab=2"), url);
		assertFalse(url.contains("archive") || url.contains("old") || url.contains("x9") || url.contains("_formsubmitname"), url);
	}
}
