// Stand-in for the framework core's dashboard storage that keeps nothing: dashboards live only as defined.
package pt.bratevex.dif.dataminer.definition;

public class DashboardPersistenceNoneImpl implements IDashboardPersistence {
}
