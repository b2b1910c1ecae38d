// Stand-in for the framework core's recurrent job: runs every getRunIntervalInSeconds() seconds once added to
// DIFJobsManager. The interval is the setting "RecurrentJob.<job name>.intervalInSeconds" of
// dif-core.properties, else the job's default.
package pt.bratevex.dif.utils.jobs;

import pt.bratevex.dif.startup.DIFCoreProperties;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class RecurrentJob extends DIFJob {

	private final String name;

	public RecurrentJob(String applicationName, String name) {
		super(applicationName, name);
		this.name = name;
	}

	protected abstract Long getDefaultRunIntervalInSeconds() throws ConfigurationException;

	@Override
	public Long getRunIntervalInSeconds() throws ConfigurationException {
		return DIFCoreProperties.getLong("RecurrentJob." + name + ".intervalInSeconds", getDefaultRunIntervalInSeconds());
	}
}
