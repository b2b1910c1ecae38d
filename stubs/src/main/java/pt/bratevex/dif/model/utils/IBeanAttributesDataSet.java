// Stand-in for the framework core's contract of data beans that come with their own data set.
package pt.bratevex.dif.model.utils;

import java.util.List;

import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.utils.common.IBeanAttributes;

public interface IBeanAttributesDataSet<T extends IBeanAttributes> extends IBeanAttributes {

	IDataSet<T> getDataSet();

	/** The attribute that describes a record to users (e.g. in combos), or null. */
	String getDescriptionField();

	/** The key attributes: one for a simple id, several for a composite id. */
	List<String> getPKFields();

	boolean isCompositePK();
}
