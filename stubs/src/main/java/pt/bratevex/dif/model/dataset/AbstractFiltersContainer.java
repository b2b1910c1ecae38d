// Stand-in for the framework core's base of filter containers: subclasses keep the filters and nested sets,
// this class keeps the operator joining them.
package pt.bratevex.dif.model.dataset;

import pt.bratevex.utils.common.IBeanAttributes;

public abstract class AbstractFiltersContainer<T extends IBeanAttributes, U> {

	private ConditionOperator operator = ConditionOperator.AND;

	public void addFilter(Filter filter) {
		innerAddFilter(filter);
	}

	public abstract AbstractFiltersContainer<T, U> equalsInsensitive(String attribute, String value) throws DataSetException;

	public ConditionOperator getOperator() {
		return operator;
	}

	public void setOperator(ConditionOperator operator) {
		this.operator = operator;
	}

	protected abstract void innerAddFilter(Filter filter);

	protected abstract U innerNewFieldSet();
}
