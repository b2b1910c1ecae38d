/*
 * Shows, in a grid column, the description of a value picked from options served by another AJAX
 * event. The constructor settles which attribute name holds the value by checking it against the
 * grid's JSON response definition. getValue reads that attribute from each record and falls back
 * to a calculated field with the same ID. It then asks the options event's response for the
 * matching description. Only combo-box and grid responses are resolved; any other response, or a
 * blank value, gives null.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.AbstractJSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.IJSONResponseGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseProxy;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractMultipleRecordsGridDefinition;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class DescriptionForLOVColumnAjaxEvent extends AbstractCalcField {
	private final String			optionsAjaxEvent;
	private final String			valueFieldDescription;
	private String					valueFieldID;

	public DescriptionForLOVColumnAjaxEvent(AbstractGridDefinition gridDefinition, 
											String valueFieldID, 
											String optionsAjaxEvent) {
		this(gridDefinition, valueFieldID,null, optionsAjaxEvent);
	}

	public DescriptionForLOVColumnAjaxEvent(AbstractGridDefinition gridDefinition, 
											String valueFieldID, 
											String valueFieldDescription, 
											String optionsAjaxEvent) {
		// A null ID becomes "", so the underscore replacement below always has a string to work
		// on.
		this.valueFieldID = StringUtils.nvl(valueFieldID, "");
		this.optionsAjaxEvent = optionsAjaxEvent;
		this.valueFieldDescription = valueFieldDescription;

		if (gridDefinition instanceof AbstractMultipleRecordsGridDefinition) {
			IJSONResponse response = ((AbstractMultipleRecordsGridDefinition)gridDefinition).getJSONResponseObject();
			// A proxy is built only when the multiple-records grid has a JSON response that
			// describes its attributes.
			JSONResponseProxy responseProxy = response == null ? null : new JSONResponseProxy(gridDefinition.getJspTag().getStageInstance(), gridDefinition.getAjaxEvent(), response);
			String dottedValueFieldID = this.valueFieldID.replaceAll("_", ".");
			// Without a proxy the dotted form is always used, e.g. user_name becomes user.name.
			if (responseProxy == null) {
				this.valueFieldID = dottedValueFieldID;
			} else {
				// With a proxy, the ID as passed is kept if it names an attribute. Otherwise the
				// dotted form is used when it, or its first segment (user for user.name), is
				// defined.
				if (responseProxy.getAttributeDefinition(valueFieldID, true) == null) {
					if (responseProxy.getAttributeDefinition(dottedValueFieldID, true) != null || responseProxy.getAttributeDefinition(dottedValueFieldID.split("\\.")[0], true) != null) {
							this.valueFieldID = dottedValueFieldID;
					}
				}
			}
		}
	}


	@Override
	public String getOrderByField() {
		return null;
	}


	@Override
	public String getValue(Object record, String calcFieldID) throws ConfigurationException {
		IBeanAttributes bean = (IBeanAttributes)record;
		String value = bean.getAttributeAsString(this.valueFieldID);
		// A blank attribute may still be supplied by a calculated field of the response grid
		// registered under the same ID.
		if (StringUtils.isBlank(value) && getResponseGrid() != null) {
			ICalcField calcField = getResponseGrid().getCalculatedFields().get(this.valueFieldID);
			if (calcField != null) {
				value = calcField.getValue(record, this.valueFieldID);
			}
		}
		if (StringUtils.isNotBlank(value)) {
			// The options event is executed in the current context to obtain its response.
			IJSONResponse response = 
					EventExecutionUtils.getAJAXResponse(optionsAjaxEvent, getContext());
			if (response != null) {
				if (response instanceof IJSONResponseComboBox) {
					return ((IJSONResponseComboBox)response).getDescValueForID(getContext(), value);
				} else if (response instanceof IJSONResponseGrid) {
					// For grid responses the raw value is returned unless a description is found.
					String result = value;
					try {
						RESTfullResponse restfulResponse = null;
						if (response instanceof AbstractJSONResponseDataSetGrid) {
							// A data-set grid fetches the record for the value through its RESTful
							// executor; a plain JSON grid reuses its action response.
							restfulResponse = ((AbstractJSONResponseDataSetGrid) response).getRESTfulExecutor().get(value);
						} else if (response instanceof JSONResponseGrid) {
							restfulResponse = ((JSONResponseGrid)response).getActionResponse();											
						}
						if (restfulResponse != null) {
							if (restfulResponse.getData() != null) {
								// The response data must implement IBeanAttributes. The
								// description is read from valueFieldDescription, which is null
								// when the three-argument constructor was used.
								result = ((IBeanAttributes)restfulResponse.getData()).getAttributeAsString(valueFieldDescription);
							} else {
								DIFLogger.getLogger().info("Restfull Response with no data for the descriptionField: "+this.valueFieldDescription+". Check the response data!");
							}
						}
					} catch (Exception e) {
						// Any exception is printed, and the raw value is returned.
						e.printStackTrace();
					}
					return result;
				}
			}
		}
		
		return null;
	}

}
