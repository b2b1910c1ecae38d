// Stand-in for the framework core's contract of indicators fed by an SQL query (bound to the project's IndicatorSQL).
package pt.bratevex.dif.dataminer.definition;

public interface IIndicatorSQL extends IIndicator {
}
