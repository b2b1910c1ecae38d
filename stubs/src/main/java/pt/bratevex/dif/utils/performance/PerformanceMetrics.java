// Stand-in for the framework core's base performance metrics of one request: holds the executing stage and
// whether monitoring is on (setting PerformanceMetrics.enabled of dif-core.properties, by default in
// developer mode) and logs each event and block at debug level; subclasses keep and render the measures.
package pt.bratevex.dif.utils.performance;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.startup.DIFCoreProperties;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.logging.DIFLogger;

public abstract class PerformanceMetrics implements IPerformanceMetrics {

	private final boolean performanceMonitoringEnabled = DIFCoreProperties.getBoolean("PerformanceMetrics.enabled",
			DIFStartupConfiguration.getDeveloperMode());
	private IStageInstance stageInstance;
	private boolean done;

	public boolean isPerformanceMonitoringEnabled() {
		return performanceMonitoringEnabled && !done;
	}

	public IStageInstance getStageInstance() {
		return stageInstance;
	}

	@Override
	public PerformanceMetrics setExecutingStage(IStageInstance stageInstance) {
		this.stageInstance = stageInstance;
		return this;
	}

	@Override
	public PerformanceMetrics stageExecutionStart() {
		return this;
	}

	@Override
	public PerformanceMetrics eventExecution(String eventID, long executionTime, PerformanceMetricType type) {
		if (isPerformanceMonitoringEnabled() && DIFLogger.getLogger().isDebugEnabled())
			DIFLogger.getLogger().debug("Performance | " + type + " " + eventID + ": " + executionTime + "ms");
		return this;
	}

	@Override
	public PerformanceMetrics executionBlockStart(String componentID, PerformanceMetricType type) {
		if (isPerformanceMonitoringEnabled() && DIFLogger.getLogger().isDebugEnabled())
			DIFLogger.getLogger().debug("Performance | " + type + " " + componentID + " started");
		return this;
	}

	@Override
	public PerformanceMetrics executionBlockEnd() {
		return this;
	}

	/** Ends the measuring: later reports are not kept. */
	@Override
	public void markAsDone() {
		done = true;
	}
}
