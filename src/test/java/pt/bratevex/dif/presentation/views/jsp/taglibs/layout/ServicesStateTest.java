/*
 * Registers the state page and reads the security token from the toggleArea request in its script.
 * The area and page container tests post changes to difservicesutil events with that token, then
 * re-fetch the page to see the kept state. This relies on the helpers' get and post sharing one
 * session. The job tests register recurrent jobs through DIFJobsManager and check that only a job
 * named in a page's "job" parameter can be read or listed.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.utils.jobs.DIFJobsManager;
import pt.bratevex.dif.utils.jobs.RecurrentJob;

/**
 * Through the "difservicesutil" stage: a collapsible area and a page container keep the state the page
 * sends in the session, and the job information reads a job the page was given.
 */
class ServicesStateTest extends HostTestSupport {

	private static String token;

	@BeforeAll
	static void stages() throws Exception {
		register(ServicesStateStage.class);
		// The group ([^']+) captures the quoted token, and the rest of the pattern pins the areaID
		// and state parameters the page sends.
		Matcher matcher = Pattern.compile("url: 'ajax/difservicesutil/toggleArea',\\s+params: \\{securityToken: '([^']+)', areaID: areaID, state: toggleAnimator.state\\}")
				.matcher(get("page?stage=servicesstate"));
		assertTrue(matcher.find());
		token = matcher.group(1);
	}

	/**
	 * Creates and registers a job under app "servicesapp" with a 3600-second default interval. The
	 * job info test reads that interval back as runIntervalInSeconds.
	 */
	private static RecurrentJob job(String name) throws Exception {
		RecurrentJob job = new RecurrentJob("servicesapp", name) {
			protected Long getDefaultRunIntervalInSeconds() {
				return 3600L;
			}

			protected boolean executeEachTime() {
				return true;
			}
		};
		DIFJobsManager.addJob(job, false);
		return job;
	}

	@Test
	void collapsedAreaStaysCollapsed() throws Exception {
		// Before any toggle, the area renders open: its hide div follows the id directly, with no
		// display style.
		assertTrue(get("page?stage=servicesstate").contains("<div id=\"svcArea\"><div id=\"svcAreaHideDiv\""));
		// state "false" collapses the area. The next render must then carry display: none, which
		// shows the state is kept across requests.
		JSONObject answer = new JSONObject(post("ajax/difservicesutil/toggleArea", Map.of("securityToken", token, "areaID", "svcArea", "state", "false")));
		assertTrue(answer.getBoolean("success"));
		assertTrue(get("page?stage=servicesstate").contains("<div id=\"svcArea\" style=\"display: none\">"));
	}

	@Test
	void pageContainerReopensTheLastActivePage() throws Exception {
		String page = get("page?stage=servicesstate");
		assertTrue(page.contains("url: 'ajax/difservicesutil/activePageContainerPanel',"), page);
		assertTrue(page.contains("params: {securityToken: '" + token + "', pageContainerID: 'svcPages', activeIndex: index}"));
		// The active panel id is the container id plus "p" plus the index. It starts as
		// svcPagesp1, and after activeIndex 2 is posted it becomes svcPagesp2.
		assertTrue(page.contains("var svcPagesActivePanel = 'svcPagesp1';"));

		JSONObject answer = new JSONObject(post("ajax/difservicesutil/activePageContainerPanel", Map.of("securityToken", token, "pageContainerID", "svcPages", "activeIndex", "2")));
		assertTrue(answer.getBoolean("success"));
		page = get("page?stage=servicesstate");
		assertTrue(page.contains("var svcPagesActivePanel = 'svcPagesp2';"));
	}

	@Test
	void jobInfoReadsOnlyTheJobsOfItsPages() throws Exception {
		RecurrentJob shown = job("Nightly cleanup");
		RecurrentJob other = job("Other");
		// Passing the job's id to the page is what makes it readable afterwards, according to the
		// failure check at the end of this test.
		String page = get("page?stage=servicesstate&job=" + shown.getJobID());
		assertTrue(page.contains("url: 'ajax/difservicesutil/getJobInfo',"), page);
		assertTrue(page.contains("svcJobAjaxRequestfunc({jobID:jobID,securityToken:'" + token + "'});"));

		JSONObject info = new JSONObject(get("ajax/difservicesutil/getJobInfo?securityToken=" + token + "&jobID=" + shown.getJobID()));
		assertEquals(shown.getJobID(), info.getString("id"));
		assertEquals("Nightly cleanup", info.getString("name"));
		assertEquals("servicesapp", info.getString("appName"));
		assertFalse(info.getBoolean("active"));
		assertEquals(3600, info.getInt("runIntervalInSeconds"));
		// The new job has never run, so it reports zero executions and is not running.
		assertEquals(0, info.getInt("totalExecutions"));
		assertFalse(info.getBoolean("isRunning"));

		// The other job is registered but was never given to a page, so reading it answers success
		// false.
		assertFalse(new JSONObject(get("ajax/difservicesutil/getJobInfo?securityToken=" + token + "&jobID=" + other.getJobID())).getBoolean("success"));
	}

	/** The job information's "Job" link opens the jobs explorer (the core's stand-in): the jobs the session was let see. */
	@Test
	void jobsExplorerListsTheJobsOfTheSession() throws Exception {
		RecurrentJob shown = job("Weekly report");
		RecurrentJob other = job("Hidden");
		// The page shows the link only when it is given a job; the link opens the explorer listing
		// the jobs this session may see.
		assertTrue(get("page?stage=servicesstate&job=" + shown.getJobID()).contains("<a href='page?stage=JobsExplorer'>Job</a>"));
		String jobs = get("page?stage=JobsExplorer");
		// Each row's id is "job" followed by the job id, and its first cells hold the id, name and
		// app name.
		assertTrue(jobs.contains("<tr id=\"job" + shown.getJobID() + "\"><td>" + shown.getJobID() + "</td><td>Weekly report</td><td>servicesapp</td>"), jobs);
		// "Hidden" is registered with DIFJobsManager but never passed to a page, so it is absent
		// from the list, and requesting it by id renders the error paragraph.
		assertFalse(jobs.contains("Hidden"));
		assertTrue(get("page?stage=JobsExplorer&jobID=" + shown.getJobID()).contains("<td>Weekly report</td>"));
		assertTrue(get("page?stage=JobsExplorer&jobID=" + other.getJobID()).contains("<p class=\"error\">No job " + other.getJobID() + "</p>"));
	}
}
