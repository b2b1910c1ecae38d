/*
 * Runs lambda processes through GenericServerProcessWorker.getInstance and checks which end state
 * each ServerProcessResult reaches and how the worker is kept in a DIFSession under its id. The
 * process runs apart from the test thread, so finish polls the result before any assertion.
 * getResultAndCleanupAfterFinish then reads the result and removes the worker from the session.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

import pt.bratevex.dif.controller.interfaces.DIFSession;

/** How a server process worker ends, fails and is kept in the session. */
class GenericServerProcessWorkerTest {

	private static ServerProcessResult finish(GenericServerProcessWorker worker) throws InterruptedException {
		ServerProcessResult result = worker.getResult();
		// Polls at most 100 times, 20 ms apart (about 2 s), stopping once the result shows ended
		// or failed; after that it returns the last result, so a hung process fails the assertions
		// instead of blocking the test.
		for (int i = 0; i < 100 && !result.isHasEnded() && !result.isHasFailed(); i++) {
			Thread.sleep(20);
			result = worker.getResult();
		}
		return result;
	}

	@Test
	void processLeftShortOfItsTotalHasFailed() throws Exception {
		DIFSession session = new DIFSession("layoutworker1");
		GenericServerProcessWorker worker = GenericServerProcessWorker.getInstance((process, params, language) -> {
			// The process reports 2 of a total of 4 and then returns, so it stops short and counts
			// as failed, not ended.
			process.setTotal(4);
			process.notify("half", 2);
		}, session, "half", new HashMap<String, Object>(), false);
		assertSame(worker, session.getAttribute("half"));
		ServerProcessResult result = finish(worker);
		assertTrue(result.isHasFailed());
		assertFalse(result.isHasEnded());
		// a finished worker leaves the session when its result is read
		worker.getResultAndCleanupAfterFinish();
		assertNull(session.getAttribute("half"));
	}

	@Test
	void processThatThrowsHasFailedAndOneThatCompletesHasEnded() throws Exception {
		DIFSession session = new DIFSession("layoutworker2");
		ServerProcessResult failed = finish(GenericServerProcessWorker.getInstance((process, params, language) -> {
			throw new IllegalStateException("broken");
		}, session, "broken", new HashMap<String, Object>(), false));
		assertTrue(failed.isHasFailed());

		// Here the count reaches the total (2 of 2), so this process ends without failing.
		ServerProcessResult ended = finish(GenericServerProcessWorker.getInstance((process, params, language) -> {
			process.setTotal(2);
			process.notify("all", 2);
		}, session, "complete", new HashMap<String, Object>(), false));
		assertTrue(ended.isHasEnded());
		assertFalse(ended.isHasFailed());
	}
}
