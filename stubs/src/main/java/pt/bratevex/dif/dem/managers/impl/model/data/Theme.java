// Stand-in for the framework core's theme data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.ListDataSet;

public class Theme extends AbstractDataBean {

	private static final IDataSet<Theme> DATA_SET = new ListDataSet<Theme>(Theme.class, "id");

	public static IDataSet<Theme> getDataSetInstance() {
		return DATA_SET;
	}

	/** The record of the id, or null (also when the data set fails). */
	public static Theme getInstance(Long id) {
		try {
			return id == null ? null : DATA_SET.get(id.toString());
		} catch (DataSetException e) {
			return null;
		}
	}

	private Long id;
	private String configuration;

	public String getConfiguration() {
		return configuration;
	}
}
