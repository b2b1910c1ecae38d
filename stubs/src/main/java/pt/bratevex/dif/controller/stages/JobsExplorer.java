// Stand-in for the framework core's "JobsExplorer" stage (linked from the job information of the job info tag): its
// page lists the jobs the session was let see ("jobID": only that one) and their state: name, application, type,
// active, running, executions and last run. A job the session may not see gives its error.
package pt.bratevex.dif.controller.stages;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.utils.jobs.DIFJob;
import pt.bratevex.dif.utils.jobs.DIFJobsManager;
import pt.bratevex.utils.common.DateUtils;

@StageDefinition(id = "JobsExplorer", name = "Jobs explorer", service = "dataproviderservice")
public class JobsExplorer extends AbstractStandInStage {

	@View(target = "/dif/stages/jobsExplorer.jsp")
	protected ViewObject view;

	private final List<DIFJob> jobs = new ArrayList<DIFJob>();

	@Execute
	public void execute() {
		for (DIFJob job : DIFJobsManager.getJobs().values())
			if (DIFJobsManager.isJobAccessAuthorizedForSession(context.getSession(), Long.valueOf(job.getJobID()))
					&& (parameter("jobID") == null || job.getJobID().equals(parameter("jobID"))))
				jobs.add(job);
		if (parameter("jobID") != null && jobs.isEmpty())
			error = "No job " + html(parameter("jobID"));
	}

	/** A row per job. */
	public String getJobsHTML() {
		StringBuilder rows = new StringBuilder();
		for (DIFJob job : jobs)
			rows.append("<tr id=\"job" + job.getJobID() + "\"><td>" + job.getJobID() + "</td><td>" + html(job.getName()) + "</td><td>"
					+ html(job.getApplicationName()) + "</td><td>" + html(job.getClass().getSimpleName()) + "</td><td>" + (job.isActive() ? "active" : "inactive")
					+ "</td><td>" + (job.isRunning() ? "running" : "idle") + "</td><td>" + job.getTotalExecutions() + "</td><td>"
					+ (job.getLastRunDate() == null ? "" : DateUtils.simpleDateTimeToString(job.getLastRunDate())) + "</td></tr>");
		return rows.toString();
	}
}
