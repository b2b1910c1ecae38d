// Stand-in for the framework core's filter set: filters and nested filter sets joined by one operator
// (AND/OR), evaluated against beans held in memory.
package pt.bratevex.dif.model.dataset;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.utils.common.IBeanAttributes;

public class FilterSet<T extends IBeanAttributes> {

	private final ConditionOperator operator;
	private final List<Filter> filters = new ArrayList<Filter>();
	private final List<FilterSet<T>> filterSets = new ArrayList<FilterSet<T>>();

	FilterSet(ConditionOperator operator) {
		this.operator = operator == null ? ConditionOperator.AND : operator;
	}

	public FilterSet<T> addFilter(Filter filter) {
		filters.add(filter);
		return this;
	}

	public FilterSet<T> equals(String attribute, String value) {
		return addFilter(new Filter(attribute, FilterType.EQUALS, value));
	}

	/** A nested filter set, which this set joins with its own operator. */
	public FilterSet<T> filterSet(ConditionOperator operator) {
		FilterSet<T> filterSet = new FilterSet<T>(operator);
		filterSets.add(filterSet);
		return filterSet;
	}

	public FilterSet<T> isNull(String attribute) {
		return addFilter(new Filter(attribute, FilterType.IS_NULL));
	}

	public FilterSet<T> like(String attribute, String expression) {
		return addFilter(new Filter(attribute, FilterType.LIKE, expression));
	}

	void clear() {
		filters.clear();
		filterSets.clear();
	}

	List<Filter> getFilters() {
		return filters;
	}

	/** Whether the bean passes; null when nothing here can be evaluated in memory (SQL filters only). */
	Boolean accepts(Object bean) {
		Boolean result = null;
		List<Object> parts = new ArrayList<Object>(filters);
		parts.addAll(filterSets);
		for (Object part : parts) {
			Boolean accepted = part instanceof Filter ? ((Filter) part).accepts(bean) : ((FilterSet<?>) part).accepts(bean);
			if (accepted == null)
				continue;
			if (operator == ConditionOperator.OR ? accepted : !accepted)
				return accepted;
			result = accepted;
		}
		return result;
	}
}
