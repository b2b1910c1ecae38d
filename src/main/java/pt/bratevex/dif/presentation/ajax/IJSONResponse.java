package pt.bratevex.dif.presentation.ajax;

import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The response of an AJAX event: the raw records behind it and the map that is sent to the client as JSON.
 */
public interface IJSONResponse {

	/**
	 * The field values of the record sent in the JSON body of the request (REST insert/update).
	 */
	public Map<String, String> getBeanAttributesFromJSONRequestBody(IDIFContext context);

	public FilteredResults getRawData(IDIFContext context);

	public Long getRawDataCount(IDIFContext context);

	/**
	 * The map that is serialized to JSON for the client.
	 */
	public Map<String, Object> getResponse(IDIFContext context) throws ConfigurationException;

	public boolean isAJAXEnabled();

	public boolean isDataInitialized();

	public boolean isPersistent();
}
