package pt.bratevex.dif.presentation.ajax;

import java.util.List;

/**
 * One page of records and the total count of records that match, of which the page is a part.
 */
public class FilteredResults {

	private List<?> results;
	private Long    totalCount;

	/**
	 * The whole list: the total count is its size (0 for a null list).
	 */
	public FilteredResults(List<?> results) {
		this(results, results == null ? 0L : (long) results.size());
	}

	public FilteredResults(List<?> results, Long totalCount) {
		this.results = results;
		this.totalCount = totalCount;
	}

	/**
	 * The records, typed as the caller expects them (the list is kept as given, null included).
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getResults() {
		return (List<T>) results;
	}

	public Long getTotalCount() {
		return totalCount;
	}
}
