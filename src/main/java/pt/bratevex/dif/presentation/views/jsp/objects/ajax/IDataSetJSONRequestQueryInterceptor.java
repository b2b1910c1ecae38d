package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * @param <T> The the type of data set related to the JSON request made
 *
 */
public interface IDataSetJSONRequestQueryInterceptor<T extends IBeanAttributes> {
	
	/**
	 * This is the final filter we can apply before results are returned to the user. Change this method to intercept
	 * any value/dynamic filter before the query is executed.
	 * 
	 * Do not instantiate a new query through the <code>dataSetResponse</code> method, but rather use the provided
	 * <code>query</code>. A new {@link Query} may be initialized, from the Data Set in the given
	 * <code>dataSetResponse</code> but this needs to be passed along to the query param so that all current filters
	 * can be kept, if the new Filter is made as an OR clause.
	 * 
	 * @param dataSetResponse The Data Set response
	 * @param context the DIFContext for the request
	 * @param query The query instance that will execute the requested Filters
	 * @throws DataSetException
	 */
	public void processQuery(AbstractJSONResponseDataSet dataSetResponse, IDIFContext context, Query<T> query) throws DataSetException;

}
