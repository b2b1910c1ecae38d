// Stand-in for the framework core's performance metrics contract: the controller reports the executing stage,
// nested execution blocks and events with their durations; the metrics render themselves as JSON.
package pt.bratevex.dif.utils.performance;

import pt.bratevex.dif.dem.interfaces.IStageInstance;

public interface IPerformanceMetrics {

	PerformanceMetrics eventExecution(String eventID, long executionTime, PerformanceMetricType type);

	PerformanceMetrics executionBlockStart(String componentID, PerformanceMetricType type);

	PerformanceMetrics executionBlockEnd();

	PerformanceMetrics stageExecutionStart();

	PerformanceMetrics setExecutingStage(IStageInstance stageInstance);

	void markAsDone();

	String toJSON();
}
