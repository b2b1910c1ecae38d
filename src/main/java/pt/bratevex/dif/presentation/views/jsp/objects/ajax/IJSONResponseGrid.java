package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.Map;

import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;

/**
 * Interface to handle AJAX requests and responses for grid data. It extends
 * {@link IJSONResponse} and predicts the capacity to add calculated fields to
 * the response.
 */
public interface IJSONResponseGrid extends IJSONResponse {

	/**
	 * Registers a calculated field under the given name; getCalculatedFields returns them keyed by
	 * that name.
	 */
	public abstract void addCalculatedField(String field, ICalcField calcField);

	public abstract Map<String, ICalcField> getCalculatedFields();

}
