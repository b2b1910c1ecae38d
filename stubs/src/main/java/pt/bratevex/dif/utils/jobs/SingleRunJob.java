// Stand-in for the framework core's single run job: started on demand for a session, it runs once in the
// background.
package pt.bratevex.dif.utils.jobs;

import pt.bratevex.dif.controller.interfaces.IDIFSession;

public abstract class SingleRunJob extends DIFJob {

	public SingleRunJob(IDIFSession session, boolean mustHaveEncryptedDataAccess) {
		super(session == null ? null : "Session " + session.getSessionID(), "Single run job");
	}

	/** Registers the job and runs it once, in the background. */
	public void start() {
		DIFJobsManager.startSingleRunJob(this);
	}
}
