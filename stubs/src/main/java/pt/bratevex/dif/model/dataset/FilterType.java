// Stand-in for the framework core's data set filter types.
package pt.bratevex.dif.model.dataset;

public enum FilterType {
	BETWEEN,
	EQUALS,
	EQUALS_INSENSITIVE,
	GRATER_OR_EQUALS_THAN,
	GRATER_THAN,
	IN,
	IS_NOT_NULL,
	IS_NULL,
	LESSER_OR_EQUALS_THAN,
	LESSER_THAN,
	LIKE,
	NOT_BETWEEN,
	NOT_EQUALS,
	NOT_IN,
	NOT_LIKE,
	SQL;

	public FilterOperation toFilterOperation() {
		return FilterOperation.valueOf(name());
	}
}
