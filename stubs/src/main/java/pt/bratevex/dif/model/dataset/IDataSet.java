// Stand-in for the framework core's data set contract: the records of one bean class, with queries and
// record changes.
package pt.bratevex.dif.model.dataset;

import java.util.Map;

import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.collections.CaseInsentiveArrayList;

public interface IDataSet<T extends IBeanAttributes> {

	void delete(String id) throws DataSetException;

	/** The record with the given id (composite ids as the key values separated by ":"), or null. */
	T get(String id) throws DataSetException;

	/** The definition of an attribute, following relations for paths such as "relation.attribute". */
	AttributeDefinition getAttributeDefinition(String attribute);

	CaseInsentiveArrayList getAttributeList();

	Map<String, AttributeDefinition> getAttributesDefinition();

	Class<T> getBeanClass();

	/** The id attribute; the key attributes separated by commas for a composite id. */
	String getIDFieldName();

	T insert(T bean) throws DataSetException;

	boolean isAllowFilterSets();

	boolean isAllowSQLFilter();

	boolean isCompositeID();

	boolean isIgnoreDevelopmentErrors();

	T newDataInstance();

	Query<T> query();

	void refresh(T bean) throws DataSetException;

	T update(T bean) throws DataSetException;

	/** Sets the given attributes (from text) on the record with the given id and stores it. */
	T update(String id, Map<String, String> values) throws DataSetException;

	T updateBean(T bean) throws DataSetException;
}
