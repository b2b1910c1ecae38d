/*
 * Declares a stage that exposes its data set, whose elements are typed by T.
 */
package pt.bratevex.dif.presentation.views.jsp.entities.interfaces;

import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.utils.common.IBeanAttributes;

public interface IDataSetStage<T extends IBeanAttributes> {

	public IDataSet<T> getDataSet();

}
