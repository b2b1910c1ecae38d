/*
 * Test stage whose "count" AJAX event starts or rejoins a server process kept in the session under
 * the key "layoutprocessCount". The process reports three steps about 100 ms apart. Each call
 * returns the process's current result and its job ID. Once the process has finished, the result
 * is cleaned up, so the next call starts a new job.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.util.HashMap;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.GenericServerProcessWorker;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;

/** A page that starts a server process and follows it; the process counts to three, one step at a time. */
@StageDefinition(id = "layoutprocess", name = "Process", service = "testservice")
public class ProcessStage {

	@Context
	protected IDIFContext context;

	@View(target = "/layout/process.jsp")
	protected ViewObject view;

	@OnAJAX("count")
	public JSONResponse count() {
		GenericServerProcessWorker worker = GenericServerProcessWorker.getInstance((process, params, language) -> {
			for (int i = 1; i <= 3; i++) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// An interrupt ends the job early, with no further steps reported.
					return;
				}
				// Reports step i of 3. After the last step the result shows currentCount and
				// totalCount as 3 and the description "step 3".
				process.notify("step " + i, i, 3);
			}
		}, context.getSession(), "layoutprocessCount", new HashMap<String, Object>(), false);
		return new JSONResponse(true).addItem("result", worker.getResultAndCleanupAfterFinish()).addItem("jobID", worker.getJobID());
	}
}
