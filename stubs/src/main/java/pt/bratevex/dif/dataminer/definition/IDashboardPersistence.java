// Stand-in for the framework core's contract of dashboard configuration storage.
package pt.bratevex.dif.dataminer.definition;

public interface IDashboardPersistence {
}
