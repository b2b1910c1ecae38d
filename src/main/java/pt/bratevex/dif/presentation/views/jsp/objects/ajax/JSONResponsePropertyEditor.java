/*
 * Builds the data for a property editor and reads back what the user changed. getResponse turns
 * each PropertiesEditorItem into a string map with name, label, type, list-of-values settings and
 * value. When the item has a list-of-values AJAX event and a value, it also looks up the value's
 * description through that event's combo box response. Date values are sent as JavaScript
 * expression text. getChangedPropertiesMap reads the original request for parameters prefixed
 * "prop_" and returns them without the prefix.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.ajax.AbstractJSONResponseCommon;
import pt.bratevex.dif.presentation.ajax.FilteredResults;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.PropertiesEditorItem;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class JSONResponsePropertyEditor extends AbstractJSONResponseCommon implements IJSONResponse {

	/**
	 * Supplies the request that getChangedPropertiesMap, isUpdate and the list-of-values lookups
	 * all read.
	 */
	IDIFContext context;
	List<PropertiesEditorItem> properties;
	
	public JSONResponsePropertyEditor(IDIFContext context){
		this.context = context;
	}
	
	/**
	 * Gets the changed properties (properties prefixed with prop_ and removing that prefix) as java.util.Properties
	 * @see getChangedPropertiesMap()
	 *  
	 * @return the changed properties
	 */
	public Properties getChangedProperties(){
		
		Properties props = new Properties();
		
		for (Map.Entry<String, String> prop : getChangedPropertiesMap().entrySet()){
			props.put(prop.getKey(), prop.getValue());
		}
		return props;
	}
	
	/**
	 * Gets the changed properties (properties prefixed with prop_ and removing that prefix) as Map&lt;String, String&gt;
	 * @return the changed properties
	 */
	public Map<String, String> getChangedPropertiesMap(){
		
		Map<String, String> props = new HashMap<String, String>();
		
		// Parameters come from the request stored in the "originalRequest" attribute, not from the
		// current request.
		HttpServletRequest originalRequest = (HttpServletRequest)context.getRequest().getAttribute("originalRequest");
		
		for (@SuppressWarnings("rawtypes") Object propObj : originalRequest.getParameterMap().entrySet()){
			
			@SuppressWarnings("unchecked")
			Map.Entry<String, Object> prop= (Map.Entry<String, Object>)propObj;
			
			if (prop.getKey().startsWith("prop_")){
				String value = originalRequest.getParameter(prop.getKey());
				// A value that starts with a double quote and is longer than one character loses
				// its first and last characters, e.g. prop_color="red" gives color=red; the prefix
				// is removed as its five characters.
				if (value.startsWith("\"") && value.length() > 1){
					value = value.substring(1, value.length() - 1);
				}
				props.put(prop.getKey().substring(5), value);
			}
		}
		return props;
	}
	
	/**
	 * Created empty on first access, so callers never get null.
	 */
	public List<PropertiesEditorItem> getProperties() {
		if (properties == null)
			properties = new ArrayList<PropertiesEditorItem>();
		return properties;
	}

	public void setProperties(List<PropertiesEditorItem> properties) {
		this.properties = properties;
	}

	@Override
	public FilteredResults getRawData(IDIFContext context) {
		return new FilteredResults(getProperties());
	}

	@Override
	public Long getRawDataCount(IDIFContext context) {
		return new Long(getProperties().size());
	}

	@Override
	public Map<String, Object> getResponse(IDIFContext context) throws ConfigurationException {
		
		Map<String,Object> response = new HashMap<String, Object>();

		List<Map<String,String>> propsList = new ArrayList<Map<String,String>>();
		
		for (PropertiesEditorItem item : getProperties()){
			Map<String,String> propAttributes = new HashMap<String, String>();
	
			// Name
			propAttributes.put("name", item.getName());

			// Label
			propAttributes.put("label", item.getLabel());

			// Type
			propAttributes.put("type", item.isAllowMultipleValues() ? "Array" : item.getItemType().getSimpleName());
			
			// LOV
			propAttributes.put("lovvalues", JSONObject.fromObject(item.getLovValues()).toString());
			
			// LOV AJAX
			propAttributes.put("lovajaxevent", StringUtils.isBlank(item.getLovAjaxEvent()) ? null : EventExecutionUtils.getAJAXURL(item.getLovAjaxEvent()));
			
			propAttributes.put("multiplevalues", Boolean.toString(item.isAllowMultipleValues()));
			
			if (item.getLovAjaxEventParameters() != null && !item.getLovAjaxEventParameters().isEmpty())
				propAttributes.put("lovajaxeventparams", JSONObject.fromObject(item.getLovAjaxEventParameters()).toString());
			
			// Value
			if (item.getItemType() == Date.class ){
				try {
					Date tempDate = DateUtils.stringToDate(item.getValue());
					Calendar tempCal = Calendar.getInstance(); 
					tempCal.setTime(tempDate);
					
					// The value becomes JavaScript text that builds a Date from the year, the
					// zero-based Calendar month, the day and the original string; if parsing
					// fails, the plain string is sent.
					propAttributes.put("value", "new Date(Date.parse("+tempCal.get(Calendar.YEAR)+"," +
																	  tempCal.get(Calendar.MONTH)+"," +
																	  tempCal.get(Calendar.DAY_OF_MONTH) + "," +
																	  "'"+item.getValue()+"'" +
													   "))");
				} catch (ParseException e) {
					e.printStackTrace();
					propAttributes.put("value", item.getValue());
				}
			}else{
				propAttributes.put("value", item.getValue());
			}
			
			// The description lookup runs only when the list-of-values event gave a URL and a
			// value exists.
			if (propAttributes.get("lovajaxevent") != null && propAttributes.get("value") != null){
				IJSONResponseComboBox ajaxEventResponse = (IJSONResponseComboBox)EventExecutionUtils.getAJAXResponse(item.getLovAjaxEvent(), context);
				
				if (item.isAllowMultipleValues()){
					List<String> valueDescTemp = new ArrayList<String>();
					// A multiple value such as "1,2" is split on commas; each part is looked up
					// separately, the value is rewritten as quoted array text joined by "','", and
					// the descriptions are joined with commas.
					List<String> valueArray = Arrays.asList(item.getValue().split(","));
					for (String valuePart : valueArray){
						valueDescTemp.add(ajaxEventResponse.getDescValueForID(context, valuePart));
					}
					propAttributes.put("value", "['"+CollectionUtils.listToSeparatedString(valueArray, "','")+"']");
					propAttributes.put("valuedesc", CollectionUtils.listToCommaSeparatedString(valueDescTemp));
				}else{
					propAttributes.put("valuedesc", ajaxEventResponse.getDescValueForID(context, propAttributes.get("value")));
				}
			}
			
			propsList.add(propAttributes);
			
		}
		
	    response.put("result", propsList);
	    response.put("success", true);
	    response.put("total", properties.size());
		
	    return response;
	}
	
	/**
	 * True only when the "update" parameter is exactly the text "true".
	 */
	public boolean isUpdate(){
		Object update = context.getRequest().getParameter("update");
		
		return update != null && "true".equals(update.toString());
	}

}
