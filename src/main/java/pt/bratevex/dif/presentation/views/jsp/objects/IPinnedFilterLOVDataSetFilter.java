package pt.bratevex.dif.presentation.views.jsp.objects;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;

/**
 * 
 * Used to implement a custom apply of the grid filters to <b>fill</b> the LOV AJAX dataset: it is possible to customize the filter on the ajax response dataset used to be the LOV. 
 *
 */
public interface IPinnedFilterLOVDataSetFilter {
	
	/**
	 * Filters the dataset used to populate the ajax JSONResponse (initLOV); 
	 * 
	 * @throws Exception
	 */
    public void applyLOVDatasetFilters(PinnedFilter pinnedFilter, JSONResponseDataSetGrid ajaxResponse, IDIFContext context) throws Exception;
	
}
