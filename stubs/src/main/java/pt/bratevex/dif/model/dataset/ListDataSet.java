// Stand-in for the framework core's list data set: the records are beans held in a list in memory.
package pt.bratevex.dif.model.dataset;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class ListDataSet<T extends IBeanAttributes> extends AbstractDataSet<T> {

	private final List<T> records;

	public ListDataSet(Class<T> beanClass, String idFieldName) {
		this(beanClass, idFieldName, new ArrayList<T>(), null);
	}

	public ListDataSet(Class<T> beanClass, String idFieldName, List<T> records, CaseInsensitiveHashMap<AttributeDefinition> attributesDefinition) {
		super(beanClass, idFieldName, attributesDefinition);
		this.records = records;
	}

	public void clear() {
		records.clear();
	}

	/** For beans whose attributes are known only from their values (no class definitions), those of the records held. */
	@Override
	public Map<String, AttributeDefinition> getAttributesDefinition() {
		Map<String, AttributeDefinition> definitions = super.getAttributesDefinition();
		if (!definitions.isEmpty())
			return definitions;
		CaseInsensitiveHashMap<AttributeDefinition> recordDefinitions = new CaseInsensitiveHashMap<AttributeDefinition>();
		for (T record : records)
			for (AttributeDefinition definition : record.getDefinitions().getDefinitions().values())
				recordDefinitions.putIfAbsent(definition.getName(), definition);
		return recordDefinitions;
	}

	/** The record whose id, as text, is the one given; null if none. */
	@Override
	public T get(String id) {
		for (T record : records)
			if (id != null && id.equals(record.getAttributeAsString(getIDFieldName())))
				return record;
		return null;
	}

	@Override
	protected List<T> loadRecords(Query<T> query) {
		return new ArrayList<T>(records);
	}

	@Override
	public void delete(String id) throws DataSetException {
		for (Iterator<T> iterator = records.iterator(); iterator.hasNext();)
			if (id != null && id.equals(iterator.next().getAttributeAsString(getIDFieldName())))
				iterator.remove();
	}

	/** Adds the record; one without an id gets the next number after the highest numeric id. */
	@Override
	public T insert(T bean) throws DataSetException {
		if (!isCompositeID() && bean.getAttribute(getIDFieldName()) == null) {
			BigDecimal highest = BigDecimal.ZERO;
			for (T record : records) {
				try {
					highest = highest.max(new BigDecimal(record.getAttributeAsString(getIDFieldName())));
				} catch (RuntimeException e) {
					// not a number
				}
			}
			bean.setAttributeFromString(getIDFieldName(), highest.add(BigDecimal.ONE).toPlainString());
		}
		records.add(bean);
		return bean;
	}

	/** Replaces the record with the same id, unless the bean is that record already. */
	@Override
	public T update(T bean) throws DataSetException {
		String id = bean.getAttributeAsString(getIDFieldName());
		for (int i = 0; i < records.size(); i++) {
			if (records.get(i) == bean)
				return bean;
			if (id != null && id.equals(records.get(i).getAttributeAsString(getIDFieldName()))) {
				records.set(i, bean);
				return bean;
			}
		}
		throw new DataSetException("No record with id " + id);
	}
}
