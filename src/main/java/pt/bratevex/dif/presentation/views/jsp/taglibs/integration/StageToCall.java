package pt.bratevex.dif.presentation.views.jsp.taglibs.integration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ComponentStageDefinition;
import pt.bratevex.utils.common.StringUtils;

/**
 * Represents a {@link Stage} to call from a {@link Component} stage, or the
 * equivalent method on a {@link Grid}.
 * 
 */
public class StageToCall {

	private String stageID;
	private String refreshFunctionName;
	

	/**
	 * HashMap: parameter order in the query string is unspecified, and a repeated name keeps only
	 * its last value.
	 */
	private Map<String, String> parameters = new HashMap<String, String>();
	
	public StageToCall(String stageID) {
		
		this.stageID = stageID;
	}
	
	/**
	 * Adds a parameter with the provided name. The parameter will be ignored if the provided value is blank or <code>null</code>.
	 */
	public StageToCall addParameterIfNotNull(String parameterName, Object parameterValue) {
		
		// Null values and blank strings are skipped, so no parameter is sent with an empty value.
		String parameterValueAsString = StringUtils.toStringOrNull(parameterValue);
		if (StringUtils.isNotBlank(parameterValueAsString)) {
			parameters.put(parameterName, parameterValueAsString);
		}
		return this;
	}
	
	public String getRefreshFunctionName() {
		return refreshFunctionName;
	}
	
	public StageToCall setRefreshFunctionName(String refreshFunctionName) {
		this.refreshFunctionName = refreshFunctionName;
		return this;
	}
	
	public ComponentStageDefinition toComponentDefinition() throws UnsupportedEncodingException {
		
		ComponentStageDefinition def = new ComponentStageDefinition();
		
		def.setStageID(this.stageID);
		// Every definition built here renders immediately without a mask, unlike the Component
		// tag's defaults.
		def.setRenderImmediate(true);
		def.setShowMask(false);
		def.setRefreshFunctionID(this.getRefreshFunctionName());
		
		// With no parameters, the definition's parameters are never set.
		if (!parameters.isEmpty()) {
			
			StringBuilder b = new StringBuilder();
			boolean first = true;
			for (Map.Entry<String, String> paramEntry: parameters.entrySet()) {
				if (first) {
					first = false;
				} else {
					b.append("&");
				}
				// Only values are URL-encoded; names are written as given. For example, a="x y"
				// and b="1&2" give "a=x+y&b=1%262" (order may vary).
				b.append(paramEntry.getKey()+"="+URLEncoder.encode(paramEntry.getValue(), "utf8"));
			}
			
			def.setParameters(b.toString());
		}
		
		return def;
	}
}
