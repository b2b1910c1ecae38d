/*
 * Builds a request parameter whose value is the JSON form of a map of filter field names to
 * values. The JSON is computed on the first read and reused until the next addFilter call.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.utils.http.JSONUtils;

/**
 * Similar to RequestParameterDefinition, but specialized for DataSets' filters
 */
public class DataSetFiltersRequestParameterDefinition extends RequestParameterDefinition {
	
	/**
	 * Keyed by field name, so adding the same field twice keeps only the last value.
	 */
	private Map<String, String> fieldValues = new HashMap<String, String>();
	private String jsonRepresentationCache = null;
	
	public DataSetFiltersRequestParameterDefinition(String parameterName) {
		// The empty literal value passed up is not what callers see, since getParameterValue is
		// overridden below.
		super(parameterName, "", RequestParameterType.LITERAL, false);
	}
	
	public void addFilter(String fieldName, String fieldValue) {
		fieldValues.put(fieldName, fieldValue);
		jsonRepresentationCache = null; // Invalidate cache
	}
	
	@Override
	public String getParameterValue() {
		// The cache is null after construction and after every addFilter, so each read after a
		// change rebuilds the JSON from the current map.
		if (jsonRepresentationCache == null) {
			// Regenerate cache
			jsonRepresentationCache = JSONUtils.mapToJson(fieldValues);
		}
		return jsonRepresentationCache;
	}
}
