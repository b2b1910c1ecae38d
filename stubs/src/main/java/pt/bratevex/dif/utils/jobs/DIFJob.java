// Stand-in for the framework core's background job: an identified task run by DIFJobsManager, with its
// schedule (an interval in seconds or a time of day), state and last run date.
package pt.bratevex.dif.utils.jobs;

import java.util.Date;

import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class DIFJob implements Runnable {

	private final String applicationName;
	private final String name;
	private Long id;
	private volatile boolean active;
	private volatile boolean running;
	private volatile Date lastRunDate;
	private volatile int totalExecutions;

	protected DIFJob(String applicationName, String name) {
		this.applicationName = applicationName;
		this.name = name;
	}

	/** One run of the job's work; true when it succeeded. */
	protected abstract boolean executeEachTime() throws Exception;

	@Override
	public void run() {
		running = true;
		try {
			if (!executeEachTime())
				DIFLogger.getLogger().warn("Job " + this + " did not succeed");
		} catch (Exception e) {
			DIFLogger.getLogger().error("Job " + this + " failed: " + e);
		} finally {
			lastRunDate = new Date();
			totalExecutions++;
			running = false;
		}
	}

	void setId(Long id) {
		this.id = id;
	}

	void setActive(boolean active) {
		this.active = active;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public String getName() {
		return name;
	}

	/** How many runs ended so far. */
	public int getTotalExecutions() {
		return totalExecutions;
	}

	public String getJobID() {
		return id == null ? null : id.toString();
	}

	public boolean isActive() {
		return active;
	}

	public boolean isRunning() {
		return running;
	}

	public Date getLastRunDate() {
		return lastRunDate;
	}

	/** Seconds between runs, or null when the job does not repeat. */
	public Long getRunIntervalInSeconds() throws ConfigurationException {
		return null;
	}

	/** The time of day (HH:mm) the job runs at, or null. */
	public String getRunTimeOfDay() throws ConfigurationException {
		return null;
	}

	@Override
	public String toString() {
		return "#" + id + " " + applicationName + ": " + name;
	}
}
