// Stand-in for the framework core's jobs manager: keeps the jobs in memory by id, runs recurrent jobs on their
// interval and single run jobs once, on background (daemon) threads, and records which sessions may see a job.
package pt.bratevex.dif.utils.jobs;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.utils.config.ConfigurationException;

public class DIFJobsManager {

	// in id order; a lookup of no id (null) finds no job
	private static final Map<Long, DIFJob> JOBS = Collections.synchronizedMap(new LinkedHashMap<Long, DIFJob>());
	private static final AtomicLong NEXT_ID = new AtomicLong(1);
	private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2, runnable -> {
		Thread thread = new Thread(runnable, "DIF job");
		thread.setDaemon(true);
		return thread;
	});

	private static final String AUTHORIZED_JOBS = "DIFJobsManager.authorizedJobs";

	private static void register(DIFJob job, boolean active) {
		job.setId(NEXT_ID.getAndIncrement());
		job.setActive(active);
		JOBS.put(Long.valueOf(job.getJobID()), job);
	}

	/** Adds the job; an active job with an interval runs every interval from then on. */
	public static void addJob(DIFJob job, boolean active) throws ConfigurationException {
		register(job, active);
		Long interval = job.getRunIntervalInSeconds();
		if (active && interval != null && interval > 0)
			EXECUTOR.scheduleWithFixedDelay(() -> {
				if (job.isActive())
					job.run();
			}, interval, interval, TimeUnit.SECONDS);
	}

	static void startSingleRunJob(SingleRunJob job) {
		register(job, true);
		EXECUTOR.execute(job);
	}

	public static Map<Long, DIFJob> getJobs() {
		return Collections.unmodifiableMap(JOBS);
	}

	/** Whether the session was let see the job. */
	@SuppressWarnings("unchecked")
	public static boolean isJobAccessAuthorizedForSession(IDIFSession session, Long jobID) {
		Map<Long, Boolean> authorized = session == null ? null : (Map<Long, Boolean>) session.getAttribute(AUTHORIZED_JOBS);
		return authorized != null && jobID != null && authorized.containsKey(jobID);
	}

	/** Lets the session see the job (and act on it when allowActions). */
	@SuppressWarnings("unchecked")
	public static void authorizeJobAccessForSession(IDIFSession session, Long jobID, Boolean allowActions) {
		if (session == null || jobID == null)
			return;
		Map<Long, Boolean> authorized = (Map<Long, Boolean>) session.getAttribute(AUTHORIZED_JOBS);
		if (authorized == null) {
			authorized = new ConcurrentHashMap<Long, Boolean>();
			session.addAttribute(AUTHORIZED_JOBS, authorized);
		}
		authorized.merge(jobID, Boolean.TRUE.equals(allowActions), Boolean::logicalOr);
	}
}
