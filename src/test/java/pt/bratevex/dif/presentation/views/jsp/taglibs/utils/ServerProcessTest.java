package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** A server process started from the page and followed by polling its event; progress bars, job info, process wizard. */
class ServerProcessTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(ProcessStage.class);
	}

	private static JSONObject poll() throws Exception {
		return new JSONObject(get("ajax/layoutprocess/count"));
	}

	@Test
	void pagePollsTheProcessAndShowsItsProgress() throws Exception {
		String page = get("page?stage=layoutprocess&job=1");
		String js = page.replaceAll("\\s+", " ");
		// the request runs as a task every 2 s, with a progress box, until the process ends or fails
		assertTrue(js.contains("updateTimeTaskcounter = { run: function(){ if (!executingControlVarcounter) { executingControlVarcounter = true; conn.request({ url: 'ajax/layoutprocess/count',"), page);
		assertTrue(js.contains("pct = response.result.currentCount/response.result.totalCount;"));
		assertTrue(js.contains("running = !(response.result.hasEnded || response.result.hasFailed);"));
		assertTrue(js.contains("if (success) { finished() } else { dif.ajax.Util.showServerProcessError(response);"));
		assertTrue(js.contains("interval: 2000 } Ext.TaskManager.start(updateTimeTaskcounter);"));
		assertTrue(js.contains("on('click', function(e,t){counterfunc(e,t);});"));
		// a progress bar of 2 of 4
		assertTrue(js.contains("renderTo: 'barContainer', animate: true, value: 0.5"));
		// the job information is fetched from the jobs service
		assertTrue(page.contains("id=\"job_job_container\""));
		assertTrue(js.contains("url: 'ajax/difservicesutil/getJobInfo',"));
		// the process wizard: the given step, then the processing and results steps, polled by the process service
		assertTrue(page.contains("<section data-step=\"Options\">"));
		assertTrue(page.contains("<div id=\"impProcessingStep\" style=\"height:450px;\">"));
		assertTrue(page.contains("<div id=\"impResultsStep\" style=\"height:450px;\">"));
		assertTrue(js.contains("url: 'ajax/difservicesutil/serverProcessStage',"));
		assertTrue(js.contains("if (direction == 1 && oldStep.index == 0) {"));
	}

	@Test
	void processRunsInTheSessionUntilItEnds() throws Exception {
		JSONObject answer = poll();
		String jobID = answer.getString("jobID");
		JSONObject result = answer.getJSONObject("result");
		for (int i = 0; i < 50 && !result.getBoolean("hasEnded"); i++) {
			assertFalse(result.getBoolean("hasFailed"));
			Thread.sleep(100);
			answer = poll();
			assertEquals(jobID, answer.getString("jobID"));
			result = answer.getJSONObject("result");
		}
		assertTrue(result.getBoolean("hasEnded"), result.toString());
		assertEquals(3, result.getInt("currentCount"));
		assertEquals(3, result.getInt("totalCount"));
		assertEquals("step 3", result.getString("currentActionDescription"));
		assertTrue(result.has("finishDate"));

		// the ended process left the session: the next call starts another one, which the job info shows
		answer = poll();
		assertNotEquals(jobID, answer.getString("jobID"));
		assertTrue(get("page?stage=layoutprocess&job=" + jobID).contains("<span id='jobactions' class='actions'>"));
		assertFalse(get("page?stage=layoutprocess&job=999999").contains("<span id='jobactions'"));
	}
}
