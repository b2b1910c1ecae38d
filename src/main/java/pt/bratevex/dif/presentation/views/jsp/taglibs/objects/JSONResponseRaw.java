package pt.bratevex.dif.presentation.views.jsp.taglibs.objects;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.ajax.AbstractJSONResponseCommon;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Wrapper to return an arbitrary JSON.
 */
public class JSONResponseRaw extends AbstractJSONResponseCommon {

	/**
	 * A JSON of the aggregated data.
	 */
	private String	jsonResponse;

	/**
	 * Constructor.
	 * 
	 * @param jsonResponse
	 *            the <em>JSON</em> data.
	 */
	public JSONResponseRaw(String jsonResponse) {

		this.jsonResponse = jsonResponse;
	}

	/**
	 * @see pt.bratevex.dif.presentation.ajax.IJSONResponse#getResponse(pt.bratevex.dif.controller.interfaces.IDIFContext)
	 */
	public Map<String, Object> getResponse(IDIFContext context) throws ConfigurationException {

		// The raw JSON is passed on through the stage results under "JSONRaw". The returned map
		// carries only the success flag.
		context.getStageResults().put("JSONRaw", jsonResponse);

		Map<String, Object> results = new HashMap<String, Object>();
		// Success is always true here, whatever the JSON contains.
		results.put("success", true);

		return results;
	}
}
