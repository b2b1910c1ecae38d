// Stand-in for the framework core's data set query: filters, filter sets, joins, sorts and paging applied
// to the records its data set provides, all in memory.
package pt.bratevex.dif.model.dataset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public class Query<T extends IBeanAttributes> {

	private final AbstractDataSet<T> dataSet;
	private final FilterSet<T> filters = new FilterSet<T>(ConditionOperator.AND);
	private final Map<String, JoinType> joins = new LinkedHashMap<String, JoinType>();
	private final List<Sort> sorts = new ArrayList<Sort>();
	private boolean distinct = false;
	private Integer firstResult;
	private Integer lastResult;

	Query(AbstractDataSet<T> dataSet) {
		this.dataSet = dataSet;
	}

	/** Every attribute of a bean held in memory is available, so field selection changes nothing. */
	public Query<T> addField(String attribute) {
		return this;
	}

	public Query<T> addFields(String attributes) {
		return this;
	}

	public Query<T> addFilter(Filter filter) {
		filters.addFilter(filter);
		return this;
	}

	public Query<T> addJoin(AbstractBeanRelationsAttributes.AbstractRelations relation, JoinType joinType) {
		return addJoin(relation.path(), joinType);
	}

	public Query<T> addJoin(String path, JoinType joinType) {
		joins.put(path, joinType);
		return this;
	}

	/** Relations are read as the beans hold them, so eager fetching changes nothing. */
	public Query<T> addJoin(String path, JoinType joinType, boolean eagerJoin) {
		return addJoin(path, joinType);
	}

	public List<T> asList() throws DataSetException {
		List<T> records = filteredRecords();
		int first = firstResult == null ? 0 : Math.max(0, firstResult);
		int end = lastResult == null ? records.size() : Math.min(records.size(), lastResult + 1);
		return first >= end ? new ArrayList<T>() : new ArrayList<T>(records.subList(first, end));
	}

	/** The number of matching records, paging aside. */
	public long count() throws DataSetException {
		return filteredRecords().size();
	}

	public Query<T> equals(String attribute, Object value) {
		return addFilter(new Filter(attribute, FilterType.EQUALS, value == null ? null : value.toString()));
	}

	/** Pages the result: the records from position first to position last, both included. */
	public void filterResults(int first, Integer last) {
		this.firstResult = first;
		this.lastResult = last;
	}

	public FilterSet<T> filterSet(ConditionOperator operator) {
		return filters.filterSet(operator);
	}

	public IDataSet<T> getDataSet() {
		return dataSet;
	}

	public List<String> getJoins() {
		return new ArrayList<String>(joins.keySet());
	}

	/** Values as a comma-separated list. */
	public Query<T> in(String attribute, String values) {
		return addFilter(new Filter(attribute, FilterType.IN, values));
	}

	public Query<T> in(String attribute, List<?> values) {
		StringBuilder list = new StringBuilder();
		for (Object value : values)
			list.append(list.length() == 0 ? "" : ",").append(value);
		return in(attribute, list.toString());
	}

	public Query<T> isNull(String attribute) {
		return addFilter(new Filter(attribute, FilterType.IS_NULL));
	}

	public Query<T> like(String attribute, String expression) {
		return addFilter(new Filter(attribute, FilterType.LIKE, expression));
	}

	public void processList(AbstractBasicListProcessor<? super T> processor) throws DataSetException, ConfigurationException {
		for (T bean : asList())
			processor.processBean(bean);
	}

	public void removeFilters() {
		filters.clear();
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	/** Each bean held in memory is one entity already. */
	public void setDistinctEntities(boolean distinctEntities) {
		setDistinct(distinctEntities);
	}

	public void setDistinctEntities(boolean distinctEntities, boolean filterOnlyRootEntities) {
		setDistinct(distinctEntities);
	}

	/** The first matching record (paging applied), or null. */
	public T singleValue() throws DataSetException {
		List<T> records = asList();
		return records.isEmpty() ? null : records.get(0);
	}

	public Query<T> sortBy(String attribute) {
		return sortBy(attribute, SortMode.ASCENDING);
	}

	public Query<T> sortBy(String attribute, SortMode mode) {
		sorts.add(new Sort(mode, attribute));
		return this;
	}

	FilterSet<T> getFilterSet() {
		return filters;
	}

	/** The data set's records that pass the filters and inner joins, sorted. */
	private List<T> filteredRecords() throws DataSetException {
		List<T> records = new ArrayList<T>();
		for (T bean : dataSet.loadRecords(this)) {
			if (Boolean.FALSE.equals(filters.accepts(bean)))
				continue;
			boolean joined = true;
			for (Map.Entry<String, JoinType> join : joins.entrySet())
				if (join.getValue() == JoinType.NORMAL && BeanPathValues.value(bean, join.getKey()) == null)
					joined = false;
			if (joined)
				records.add(bean);
		}
		if (distinct)
			records = new ArrayList<T>(new LinkedHashSet<T>(records));
		if (!sorts.isEmpty())
			Collections.sort(records, new Comparator<T>() {

				@Override
				public int compare(T first, T second) {
					for (Sort sort : sorts) {
						int result = BeanPathValues.compareValues(BeanPathValues.value(first, sort.getAttribute()),
								BeanPathValues.value(second, sort.getAttribute()));
						if (result != 0)
							return sort.getMode() == SortMode.DESCENDING ? -result : result;
					}
					return 0;
				}
			});
		return records;
	}
}
