/*
 * Computes a column value as a string from one record of type T.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.config.ConfigurationException;

public interface ICalcFieldSimplified<T> {

	public String getValue(T record) throws ConfigurationException;

}
