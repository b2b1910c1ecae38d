// Stand-in base of the framework core's data sets: attribute definitions read from the bean class, queries
// run in memory over the records a subclass provides, and record lookup by id.
package pt.bratevex.dif.model.dataset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;
import pt.bratevex.utils.common.collections.CaseInsentiveArrayList;

public abstract class AbstractDataSet<T extends IBeanAttributes> implements IDataSet<T> {

	private Map<String, AttributeDefinition> attributesDefinition;
	private final Class<T> beanClass;
	private String idFieldName;
	private boolean ignoreDevelopmentErrors = false;

	protected AbstractDataSet(Class<T> beanClass, String idFieldName, Map<String, AttributeDefinition> attributesDefinition) {
		this.beanClass = beanClass;
		this.idFieldName = idFieldName;
		this.attributesDefinition = attributesDefinition;
	}

	/** The records a query starts from; a data set running SQL applies the query's SQL filters here. */
	protected abstract List<T> loadRecords(Query<T> query) throws DataSetException;

	/** The query's top-level SQL filters, as SQL conditions. */
	protected List<String> getSQLFilters(Query<T> query) {
		List<String> conditions = new ArrayList<String>();
		for (Filter filter : query.getFilterSet().getFilters())
			if (filter.getType() == FilterType.SQL)
				conditions.add(filter instanceof FilterExtendedSQL ? ((FilterExtendedSQL) filter).getSQL() : filter.getValue());
		return conditions;
	}

	@Override
	public void delete(String id) throws DataSetException {
		throw new UnsupportedDataSetFeature("Records of " + getClass().getSimpleName() + " cannot be deleted");
	}

	@Override
	public T get(String id) throws DataSetException {
		Query<T> query = query();
		if (isCompositeID()) {
			String[] keys = getIDFieldName().split(",");
			String[] values = id.split(":");
			for (int i = 0; i < keys.length; i++)
				query.equals("id." + keys[i].trim(), i < values.length ? values[i] : null);
		} else
			query.equals(getIDFieldName(), id);
		return query.singleValue();
	}

	@Override
	public AttributeDefinition getAttributeDefinition(String attribute) {
		Map<String, AttributeDefinition> definitions = getAttributesDefinition();
		String[] path = attribute.split("\\.");
		for (int i = 0; i < path.length - 1 && definitions != null; i++) {
			AttributeDefinition relation = definitions.get(path[i]);
			definitions = relation == null ? null : definitionsOf(relation.getType());
		}
		return definitions == null ? null : definitions.get(path[path.length - 1]);
	}

	@Override
	public CaseInsentiveArrayList getAttributeList() {
		CaseInsentiveArrayList list = new CaseInsentiveArrayList();
		list.addAll(getAttributesDefinition().keySet());
		return list;
	}

	@Override
	public Map<String, AttributeDefinition> getAttributesDefinition() {
		if (attributesDefinition == null)
			attributesDefinition = definitionsOf(beanClass);
		return attributesDefinition;
	}

	@Override
	public Class<T> getBeanClass() {
		return beanClass;
	}

	@Override
	public String getIDFieldName() {
		return idFieldName;
	}

	protected void setIDFieldName(String idFieldName) {
		this.idFieldName = idFieldName;
	}

	@Override
	public T insert(T bean) throws DataSetException {
		throw new UnsupportedDataSetFeature("Records cannot be added to " + getClass().getSimpleName());
	}

	@Override
	public boolean isAllowFilterSets() {
		return true;
	}

	@Override
	public boolean isAllowSQLFilter() {
		return false;
	}

	@Override
	public boolean isCompositeID() {
		return idFieldName != null && idFieldName.contains(",");
	}

	@Override
	public boolean isIgnoreDevelopmentErrors() {
		return ignoreDevelopmentErrors;
	}

	public void setIgnoreDevelopmentErrors(boolean ignoreDevelopmentErrors) {
		this.ignoreDevelopmentErrors = ignoreDevelopmentErrors;
	}

	@Override
	public T newDataInstance() {
		try {
			return beanClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create a " + beanClass.getName(), e);
		}
	}

	@Override
	public Query<T> query() {
		return new Query<T>(this);
	}

	/** Records held in memory are always current. */
	@Override
	public void refresh(T bean) throws DataSetException {}

	@Override
	public T update(T bean) throws DataSetException {
		throw new UnsupportedDataSetFeature("Records of " + getClass().getSimpleName() + " cannot be changed");
	}

	@Override
	public T update(String id, Map<String, String> values) throws DataSetException {
		T bean = get(id);
		if (bean == null)
			throw new DataSetException("No record with id " + id);
		for (Map.Entry<String, String> value : values.entrySet())
			bean.setAttributeFromString(value.getKey(), value.getValue());
		return update(bean);
	}

	@Override
	public T updateBean(T bean) throws DataSetException {
		return update(bean);
	}

	/** The attribute definitions a bean class declares (none for classes that are not beans). */
	static Map<String, AttributeDefinition> definitionsOf(Class<?> type) {
		CaseInsensitiveHashMap<AttributeDefinition> definitions = new CaseInsensitiveHashMap<AttributeDefinition>();
		if (type != null && IBeanAttributes.class.isAssignableFrom(type)) {
			try {
				IBeanAttributes bean = (IBeanAttributes) type.getDeclaredConstructor().newInstance();
				definitions.putAll(bean.getDefinitions().getDefinitions());
			} catch (ReflectiveOperationException e) {
				// no definitions
			}
		}
		return definitions;
	}
}
