// Stand-in for the framework core's attribute definition of a data set bean: also names the bean class the
// attribute belongs to.
package pt.bratevex.dif.model.dataset;

import pt.bratevex.utils.common.AttributeDefinition;

public class DataSetAttributeDefinition extends AttributeDefinition {

	@SuppressWarnings("rawtypes")
	private final Class beanClass;

	public DataSetAttributeDefinition(String name, Class<?> type, Class<?> beanClass) {
		super(name, type);
		this.beanClass = beanClass;
	}

	@SuppressWarnings("rawtypes")
	public Class getBeanClass() {
		return beanClass;
	}
}
