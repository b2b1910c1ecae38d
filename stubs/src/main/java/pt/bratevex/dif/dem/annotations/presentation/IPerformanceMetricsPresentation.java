// Stand-in for the framework core's marker of presentation-layer performance metrics implementations.
package pt.bratevex.dif.dem.annotations.presentation;

public interface IPerformanceMetricsPresentation {
}
