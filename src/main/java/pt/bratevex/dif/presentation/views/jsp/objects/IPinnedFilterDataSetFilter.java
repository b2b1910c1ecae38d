package pt.bratevex.dif.presentation.views.jsp.objects;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.Query;

/**
 * 
 * Used to implement custom logic for a  {@link PinnedFilter}
 *
 */
public interface IPinnedFilterDataSetFilter {
	
	/**
	 * Applies a custom rule to the {@link Query}
	 * 
	 */
    public void applyDatasetFilters(PinnedFilter pinnedFilter, String selectedValue, Query<?> query, IDIFContext context) throws Exception;
	
}
