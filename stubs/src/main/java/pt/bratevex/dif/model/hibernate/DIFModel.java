// Stand-in for the framework core's model helper: table business names and large data set detection.
package pt.bratevex.dif.model.hibernate;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.utils.common.StringUtils;

public class DIFModel {

	/** Data sets with more records than this are large: they get no full list of values. */
	private static final long LARGE_DATASET_RECORDS = 1000;

	/** A readable name for a database table: "SCHEMA.USER_GROUP" gives "User group"; null for no table. */
	public static String getTableBusinessName(Object databaseTable) {
		if (databaseTable == null || StringUtils.isBlank(databaseTable.toString()))
			return null;
		String table = databaseTable.toString();
		String name = table.substring(table.lastIndexOf('.') + 1).replace('_', ' ').trim().toLowerCase();
		return name.isEmpty() ? null : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	/** Whether the bean class's data set holds more records than suit a list of values. */
	@SuppressWarnings({"deprecation", "rawtypes"})
	public static boolean isLargeDataset(Class<?> beanClass) throws IllegalAccessException, InstantiationException, DataSetException {
		Object bean = beanClass.newInstance();
		return bean instanceof IBeanAttributesDataSet && ((IBeanAttributesDataSet) bean).getDataSet().query().count() > LARGE_DATASET_RECORDS;
	}
}
