/*
 * Collects filters for one data set into a tree of groups. Each condition method wraps the
 * attribute, a FilterType and its values in a Filter, passes it to the inherited addFilter and
 * returns this set for chaining. innerAddFilter keeps a filter in this set's own list, while
 * innerNewFieldSet and addFilterSet hang nested sets beneath it. The inherited operator, the
 * filters and the nested sets together make up the text dump that toString produces.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.model.dataset.AbstractFiltersContainer;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.IBeanReferenceClass;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;

public class FilterSetList<T extends IBeanAttributes> extends AbstractFiltersContainer<T, FilterSetList<T>> implements IBeanReferenceClass<T>, IObjectFormatter {
	/**
	 * The data set the filters apply to; it is passed unchanged to every set made by
	 * innerNewFieldSet.
	 */
	private IDataSet<T> dataSet;
	private List<Filter> filters;
	/**
	 * Child groups, each carrying its own operator, filters and children.
	 */
	private ArrayList<FilterSetList<T>> filterSets;
	
	public FilterSetList(IDataSet<T> dataSet) {
		this.filters = new ArrayList<Filter>();
		this.filterSets = new ArrayList<FilterSetList<T>>();
		this.dataSet = dataSet;
	}
	
	/**
	 * Appends the set as given, with no check for repeats, so adding one set twice lists it twice.
	 */
	public FilterSetList<T> addFilterSet(FilterSetList<T> filterSet) {
		this.filterSets.add(filterSet);
		return this;
	}
	
	/**
	 * BETWEEN and NOT_BETWEEN carry two bound values, first and last, in that order.
	 */
	public FilterSetList<T> between(String attribute, String first, String last) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.BETWEEN, first, last));
		return this;
	}
	
	public FilterSetList<T> equals(String attribute, String value) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.EQUALS, value));
		return this;
	}
	
	@Override
	public AbstractFiltersContainer<T, FilterSetList<T>> equalsInsensitive(String attribute, String value) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.EQUALS_INSENSITIVE, value));
		return this;
	}
	
	protected IDataSet<T> getDataSet() {
		return this.dataSet;
	}

	/**
	 * Returns the live list, so changes made through it alter this set.
	 */
	public ArrayList<FilterSetList<T>> getFilterSets() {
		return filterSets;
	}
	
	public List<Filter> getFilters() {
		return filters;
	}
	
	public FilterSetList<T> graterOrEqualsThan(String attribute, String value) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.GRATER_OR_EQUALS_THAN, value));
		return this;
	}
	
	public FilterSetList<T> graterThan(String attribute, String value) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.GRATER_THAN, value));
		return this;
	}

	/**
	 * The list is turned by listToCommaSeparatedString into a single string, the same form the
	 * String overload takes directly.
	 */
	public FilterSetList<T> in(String attribute, List<? extends Object> valueList) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.IN, CollectionUtils.listToCommaSeparatedString(valueList)));
		return this;
	}
	
	public FilterSetList<T> in(String attribute, String valueList) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.IN, valueList));
		return this;
	}
	
	/**
	 * Stores a filter in this set's own list and does nothing else.
	 */
	protected void innerAddFilter(Filter filter) {
		filters.add(filter);
	}
	
	@Override
	protected FilterSetList<T> innerNewFieldSet() {
		FilterSetList<T> filterSet = new FilterSetList<T>(getDataSet());
		filterSets.add(filterSet);		
		return filterSet;
	}
	
	/**
	 * IS_NULL and IS_NOT_NULL take only the attribute and no value.
	 */
	public FilterSetList<T> isNotNull(String attribute) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.IS_NOT_NULL));
		return this;
	}
	
	public FilterSetList<T> isNull(String attribute) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.IS_NULL));
		return this;
	}
	
	public FilterSetList<T> lesserOrEqualsThan(String attribute, String value) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.LESSER_OR_EQUALS_THAN, value));
		return this;
	}
	
	public FilterSetList<T> lesserThan(String attribute, String value) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.LESSER_THAN, value));
		return this;
	}
	
	public FilterSetList<T> like(String attribute, String expression) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.LIKE, expression));
		return this;
	}
	public FilterSetList<T> notBetween(String attribute, String first, String last) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.NOT_BETWEEN, first, last));
		return this;
	}
	
	public FilterSetList<T> notEquals(String attribute, String value) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.NOT_EQUALS, value));
		return this;
	}

	public FilterSetList<T> notIn(String attribute, List<?> valueList) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.NOT_IN, CollectionUtils.listToCommaSeparatedString(valueList)));
		return this;
	}
	
	public FilterSetList<T> notIn(String attribute, String valueList) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.NOT_IN, valueList));
		return this;
	}


	public FilterSetList<T> notLike(String attribute, String expression) throws DataSetException {
		this.addFilter(new Filter(attribute, FilterType.NOT_LIKE, expression));
		return this;
	}

	/**
	 * Writes the operator, the filters and the child sets in that order, with dumpedObjects passed
	 * to the formatter as received.
	 */
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {
		ObjectFormatter formatter = new ObjectFormatter(format,  dumpedObjects);
		formatter.addItem("Operator", this.getOperator());
		formatter.addItem("Filters", this.getFilters());
		formatter.addItem("FilterSets", this.getFilterSets());
		return formatter;
	}

	/**
	 * Uses the text format and passes no list of dumped objects.
	 */
	public String toString() {
		return this.toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}


}
