// Stand-in for the framework core's sort directions.
package pt.bratevex.dif.model.dataset;

public enum SortMode {
	ASCENDING,
	DESCENDING
}
