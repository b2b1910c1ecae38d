/*
 * Supplies an IndicatorData's content: getData builds the JSON response for a request, and
 * refreshData lets the provider reload its source.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats;

import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;

public interface IIndicatorDataProvider {
	
	IJSONResponse	getData(IndicatorData indicator, IDIFContext context, Map<String, Object> parameters) throws Exception;
	void			refreshData(IndicatorData indicator) throws Exception;
	
}
