package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * @param <T> The BeanClass for the dataset used in the response
 *
 */
public interface IDatasetResponseFilter<T extends IBeanAttributes> {

	/**
	 * Determines if the given record should be included in the response data set
	 * 
	 * @param record The record to evaluate
	 * @return true if it should be included, false otherwise
	 * @throws Exception
	 */
	public boolean includeRecord(T record) throws Exception;
	
}
