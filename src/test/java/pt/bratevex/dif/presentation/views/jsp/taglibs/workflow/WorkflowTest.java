package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowManager;

/**
 * The workflow instance page of a user holding a profile of the workflow shows the instance's state and the user's
 * profile, and offers the actions of the state, each posting its keyword back to the stage, which executes it.
 */
class WorkflowTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(WorkflowStage.class);
	}

	/** The page as a new browser session of the user (of dif-users.properties, password = id) gets it after logging in. */
	static String pageAs(String user, String path) throws Exception {
		HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		browser.send(HttpRequest.newBuilder(URI.create(url("page?stage=domainworkflow&workflowInstanceId=501")))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("_formsubmitname=login&_user=" + user + "&_pass=" + user)).build(),
				HttpResponse.BodyHandlers.discarding());
		HttpResponse<String> page = browser.send(HttpRequest.newBuilder(URI.create(url(path))).build(), HttpResponse.BodyHandlers.ofString());
		if (page.statusCode() != 200)
			throw new AssertionError("HTTP " + page.statusCode() + " for " + path + ":\n" + page.body());
		return page.body();
	}

	@Test
	void instancePageShowsStateProfileAndTheActionsOfTheState() throws Exception {
		String page = pageAs("jdoe", "page?stage=domainworkflow&workflowInstanceId=500");
		assertTrue(page.contains("<span class=\"textHighlightFirstLetter\">P</span><span  class=\"  textHighlight \">ending</span>"), page);
		assertTrue(page.contains("<div class=\"marginleft10 overflowElipsis\">Approver</div>"));
		assertTrue(page.contains("history.pushState({id:'WorkflowInstanceStage'},'','page?stage=WorkflowInstanceStage&workflowinstanceid=500');"));

		// Approve asks for a confirmation, Reject for a comment; both post the action's keyword; the hidden Archive is not offered
		assertTrue(page.contains("<a id=\"approve\" href=\"#null\" title=\"Approve\""));
		assertTrue(page.contains("<a id=\"reject\" href=\"#\" title=\"Reject\""));
		assertFalse(page.contains("Archive"));
		assertTrue(page.contains("function handleapprove(workflowJustification, workflowJustificationTranslation){\n"
				+ "      dif.Util.navigateToPOST('page?stage=domainworkflow&workflowAction=approve&workflowInstanceId=500',true,"
				+ "{workflowjustification: workflowJustification,workflowjustificationtranslation: workflowJustificationTranslation});"));
		assertTrue(page.contains("fn: function(btn){if(btn == 'yes'){ handleapprove('','');;}}"));
		assertTrue(page.contains("var value = window.prompt('Reject', '');"));
		assertTrue(page.contains("handlereject (value, valueTrans);"));
	}

	/** The instance page that the context's URL names (the core's stand-in): the instance's workflow, state and its actions. */
	@Test
	void instanceStageShowsTheInstanceTheURLNames() throws Exception {
		String pending = get("page?stage=WorkflowInstanceStage&workflowinstanceid=500");
		assertTrue(pending.contains("<p class=\"workflowName\">Purchase v3</p>\n<p class=\"workflowState\">Pending</p>\n<ul class=\"workflowActions\">"
				+ "<li id=\"workflowActionapprove\">Approve</li><li id=\"workflowActionreject\">Reject</li></ul>"), pending);
		assertTrue(get("page?stage=WorkflowInstanceStage&workflowInstanceID=501").contains("<p class=\"workflowState\">Draft</p>\n<ul class=\"workflowActions\">"
				+ "<li id=\"workflowActionsubmit\">Submit</li></ul>"));
		assertTrue(get("page?stage=WorkflowInstanceStage&workflowInstanceId=77").contains("<p class=\"error\">No workflow instance 77</p>"));
	}

	@Test
	void postedActionMovesTheInstanceToTheStateItLeadsTo() throws Exception {
		WorkflowAPIInstance instance = WorkflowManager.getInstance().createWorkflowInstance("purchase");
		instance.getWorkflowInstanceRecord().setAttribute("conversationId", 10L); // the page's message board needs one
		String page = pageAs("jdoe", "page?stage=domainworkflow&workflowAction=reject&workflowInstanceId=" + instance.getWorkflowInstanceID());
		assertTrue(page.contains("<span class=\"textHighlightFirstLetter\">D</span><span  class=\"  textHighlight \">raft</span>"), page);
	}
}
