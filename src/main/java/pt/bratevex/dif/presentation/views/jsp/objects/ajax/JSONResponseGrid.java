/*
 * Turns a list of records into the map that a grid's AJAX call is sent back as, with "success",
 * "total" and "result" keys. setRecords or setRecordsFromBeans flatten each record into a string
 * map and store it as the AJAX data. getResponse then cuts the page asked for by the "start" and
 * "limit" request parameters and passes it to buildResponse. Attributes marked as raw travel
 * through the JSON step as UUID placeholders and are swapped back in afterwards, so their values
 * are emitted unescaped. When an action response is set, a single record is returned instead of
 * the grid page.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JsonConfig;

import pt.bratevex.dif.controller.http.JSONResponseBuilder;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.ajax.FilteredResults;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class JSONResponseGrid extends AbstractJSONResponse<List<Map<String,String>>> implements IJSONResponseGrid {

	/**
	 * Key under which each flattened record carries the value of its key attribute.
	 */
	public final static String ID_FIELD = "id";
	
	public final static String RESULT_NODE = "result";
	
	public final static String TOTAL_NODE = "total"; 
	
	/**
	 * The fields/columns that will have a value calculated from the grid record rather than
	 *  directly from it's properties.
	 */
	private final Map<String, ICalcField> calculatedFields = new HashMap<String, ICalcField>();
		
	/**
	 * Explicit record count; when left null, getTotalRecords derives the count from the data.
	 */
	public Integer totalRecords = null; 

	/**
	 * When set, getResponse returns this single result with its success flag and message instead
	 * of a page of grid data.
	 */
	private RESTfullResponse actionResponse = null;
	
	/**
	 * Indicates if paging should be applied.
	 */
	private boolean applyPaging = false;
	
	/**
	 * Names of the attributes that should not be escaped in the resulting JSON
	 */
	private List<String> rawAttributeNames = new ArrayList<String>();
	
	/**
	 * Parsed raw values for those attributes whose name has been added to {@code rawAttributeNames}.
	 * On the generated JSON, these values will be represented by UUIDs which will be replaced by their real 
	 * (non-escaped) values after initial JSON generation.
	 */
	private Map<String, String> rawValues = new HashMap<String, String>();
	
	public JSONResponseGrid() {
		super();
	}
	
	public JSONResponseGrid(IDIFContext context) {
		super(context);
	}
	
	public JSONResponseGrid(IDIFContext context, boolean forceNoAJAX) {
		super(context, forceNoAJAX);
	}

	public JSONResponseGrid(String id, IDIFContext context) {
		super(id, context);
		// Constructors that take an id turn paging on, so getResponse slices the data by the
		// request's paging parameters.
		this.applyPaging = true;
	}
	
	public JSONResponseGrid(String id, IDIFContext context, boolean forceNoAJAX) {
		super(id, context, forceNoAJAX);
		this.applyPaging = true;
	}

	@Override
	public void addCalculatedField(String id, ICalcField calculatedField){
		// A later call with the same id replaces the earlier calculated field.
		calculatedFields.put(id, calculatedField);
	}
	
	/**
	 * Add one of the grid's attribute that should not be escaped on the JSON generation (for the grid's data)
	 * @param attributeName the name of the attribute
	 */
	public void addRawAttribute(String attributeName) {
		rawAttributeNames.add(attributeName);
	}
	
	/**
	 * Builds the success/total/result map; when raw attributes exist and a context is present, the
	 * returned map is empty and the finished JSON text is stored in the stage results under
	 * "JSONRaw" instead.
	 */
	private Map<String, Object> buildResponse(List<Map<String,String>> results, long total) {
		
	    Map<String,Object> temp = new HashMap<String, Object>();
	    temp.put("success", true);
	    temp.put("total", total);
	    temp.put("result",results);
	    
	    // process the final response JSON to inject 'raw' values  
	    if (context != null && !rawAttributeNames.isEmpty()) {
			
	    	String result = JSONResponseBuilder.buildJSONResponse(temp).toString();
	    	
	    	for (Map.Entry<String, String> entry : rawValues.entrySet()) {
				// Each placeholder appears in the JSON as a quoted string, so replacing it with
				// its quotes inserts the stored text as literal JSON, e.g. "tags":"<uuid>" becomes
				// "tags":["a","b"]; a null stored value is replaced by empty text.
				result = result.replace("\""+entry.getKey()+"\"", 
										StringUtils.nvl(entry.getValue(), ""));
			}
	    	
			// clear the temporary data map; the final JSON is passed on through the stage results
			temp.clear();
			
			context.getStageResults().put("JSONRaw", result);
		}
	    
	    return temp;
	}
	
	public RESTfullResponse getActionResponse() {
		return actionResponse;
	}

	public void setActionResponse(RESTfullResponse actionResponse) {
		this.actionResponse = actionResponse;
	}

	/**
	 * Runs every registered calculated field against the record, keyed by its field id; callers
	 * merge this map last, so a calculated field overrides a plain attribute with the same key.
	 */
	protected Map<String, String> getCalcFieldValuesForRecord(Object record) throws ConfigurationException{
		
		Map<String, String> values = new HashMap<String, String>();
		
		for(String calcField : getCalculatedFields().keySet()){
			ICalcField calcFieldObject = getCalculatedFields().get(calcField);
			
			String calcValue = calcFieldObject.getValue(record, calcField);
			values.put(calcField, calcValue);
		}
		return values;
	}
	
	@Override
	public Map<String, ICalcField> getCalculatedFields() {
		return calculatedFields;
	}
	
	/**
	 * Reads the "limit" request parameter; a limit of -1 or no limit at all both mean no paging
	 * and yield null.
	 */
	public Integer getPageTotal(){
		if (context == null)
			return null;
		Object limit = context.getRequest().getParameter("limit");
		
		// NumericUtils is applied only after the null check, so a missing parameter never reaches
		// it.
		if (limit != null && NumericUtils.toLong(limit).longValue() == -1){
			limit = null;
		}
		
		if (limit == null)
			return null;
		else
			return Integer.parseInt(limit.toString());
	}

	public Integer getPagingStart(){
		if (context == null)
			return null;
		Object start = context.getRequest().getParameter("start");
		
		if (start == null)
			return null;
		else
			return Integer.parseInt(start.toString());
	}
	
	@Override
	public FilteredResults getRawData(IDIFContext context) {
		// Data that is not persistent is always returned whole, with no paging.
		if (!isPersistent())
			return getRawData();
		
		Integer startParameter = getPagingStart();
		Integer totalParameter = getPageTotal();

		if (startParameter == null){
			return getRawData();
		}else{
			// The end is capped at the total record count, the start is kept between 1 and the
			// end, and the sublist starts at start - 1.
			Integer end = startParameter + totalParameter;
			if (end > getTotalRecords())
				end = getTotalRecords();
			if (startParameter > end)
				startParameter = end;
			if (startParameter < 1)
				startParameter = 1;
			
			// The total count of the unpaged data is kept, so the client still sees the full size.
			return new FilteredResults(getRawData().getResults().subList(startParameter - 1, end),getRawData().getTotalCount());
		}
		
	}
	
	@Override
	public Long getRawDataCount(IDIFContext context) {
		
		return NumericUtils.toLong(getTotalRecords()) ;
		
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Map<String, Object> getResponse(IDIFContext context) {
		// An action response is turned into one result map: the bean's fields as strings plus its
		// calculated fields. Any failure while doing this becomes success=false, carrying the
		// exception message.
		if (getActionResponse() != null) {
			Map<String,Object> temp = new HashMap<String, Object>();
			temp.put("success", getActionResponse().getSuccess());
			temp.put("message", getActionResponse().getMessage());
			if (getActionResponse().getData() == null) 
				temp.put("result", null);
			else {
				try {
					Object value = getActionResponse().getData();
					Map<String, String> valueAsMap = BeanInspector.getObjectFieldsAsMapOfStrings(value);
					valueAsMap.putAll(getCalcFieldValuesForRecord(value));
					temp.put("result",valueAsMap);
				} catch (Exception e) {
					temp.put("success", false);
					temp.put("message", e.getMessage());
					temp.put("result",null);
				}
			}
			return temp;
		} 
		
		if (isPersistent() || isApplyPaging()){
		
			Integer startParameter = getPagingStart();
			Integer totalParameter = getPageTotal();
			
			// Without both paging parameters the whole data set is sent.
			if (startParameter == null || totalParameter == null){
				return buildResponse(getAjaxData(), getTotalRecords());
			}else{
				// For example, start=20 and limit=10 with 25 records gives an end of 30, capped to
				// 25, so the sublist from 20 to 25 is sent.
				Integer end = startParameter + totalParameter;
				if (end > getTotalRecords())
					end = getTotalRecords();
				
				return buildResponse(getAjaxData().subList(startParameter, end), getTotalRecords());
			}
			
		}else{
			// Without paging, missing AJAX data is replaced by an empty list so the result node is
			// an empty array, not null.
			if (getAjaxData() == null)
				setAjaxData(new ArrayList<Map<String,String>>());
			return buildResponse(getAjaxData(), getTotalRecords());
		}
		
	}
	
	/**
	 * Reads the sort direction from the "dir" request parameter; without a context or the
	 * parameter it yields null.
	 */
	public String getSortDirection(){
		
		if (context == null)
			return null;
		Object sortDirection = context.getRequest().getParameter("dir");
		
		if (sortDirection == null)
			return null;
		else
			return sortDirection.toString();
	}
	
	/**
	 * Reads the sort field from the "sort" request parameter, with the same null rules as the
	 * direction.
	 */
	public String getSortField(){
		if (context == null)
			return null;
		Object sortField = context.getRequest().getParameter("sort");
		
		if (sortField == null)
			return null;
		else
			return sortField.toString();
	}

	/**
	 * Order of precedence: the explicit totalRecords, then the size of the flattened AJAX data,
	 * then the total count of the raw data.
	 */
	public Integer getTotalRecords() {
		if (totalRecords == null){
			if (getAjaxData() != null)
				return getAjaxData().size();
			else
				return NumericUtils.toInteger(getRawData().getTotalCount());
		}
		else
			return totalRecords;
	}

	public void setTotalRecords(Integer totalRecords) {
		this.totalRecords = totalRecords;
	}
	
	public boolean isApplyPaging() {
		return applyPaging;
	}

	public void setApplyPaging(boolean applyPaging) {
		this.applyPaging = applyPaging;
	}
	
	/**
	 * The JSON serialization settings for the list values of the records (the defaults)
	 */
	protected JsonConfig getJsonConfigForCurrentBean() {
		return new JsonConfig();
	}

	/**
	 * Always keeps the original list as raw data; the flattened string maps are built only when
	 * AJAX is enabled.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setRecords(List<? extends Object> data, String keyAttribute, String[] attributes) throws ConfigurationException {
		setRawData(data);
		
		if (isAJAXEnabled()) {
			List<Map<String, String>> parsedData = new ArrayList<Map<String, String>>();
			
			// Each calculated field sees the whole list once, before any single record is
			// flattened.
			for(ICalcField calcField : getCalculatedFields().values()){
				calcField.prepareDataObject(data);
			}
			
			for (Object value : data) {
				Map<String, String> temp = new HashMap<String, String>();
				temp.put(ID_FIELD, BeanInspector.getValueAsString(value, keyAttribute));
				
				for (String attrName : attributes) {
					Object attrValue = BeanInspector.getValue(value, attrName);
					String attrStrValue = null;
					
					// List and other Collection values are serialized as JSON arrays, and their
					// attribute is marked raw for all later records and calls, so the array is not
					// sent as a quoted string.
					if (attrValue instanceof List){
						attrStrValue = JSONArray.fromObject(attrValue, getJsonConfigForCurrentBean()).toString();
						if (!rawAttributeNames.contains(attrName))
							rawAttributeNames.add(attrName);
					}else if(attrValue instanceof Collection){
						attrStrValue = JSONArray.fromObject(attrValue, getJsonConfigForCurrentBean()).toString();
						if (!rawAttributeNames.contains(attrName))
							rawAttributeNames.add(attrName);
					}else{
						attrStrValue = BeanInspector.getValueAsString(value, attrName);
						// Single quotes in scalar values are escaped with a backslash, so it's
						// becomes it\'s.
						if (attrStrValue != null)
							attrStrValue = attrStrValue.replaceAll("\\'", "\\\\'");
					}
					
					// The raw value is parked in rawValues under a fresh UUID, and only the UUID
					// goes into the record; buildResponse swaps it back.
					if (rawAttributeNames.contains(attrName)) {
						// add the value to map of raw values and replace it in 'temp' with a UUID to prevent it to go though the JSON parser 
						String uid = UUID.randomUUID().toString();
						rawValues.put(uid, attrStrValue);
						attrStrValue = uid;
					}
					
					// Dots in nested attribute paths become underscores in the key, e.g.
					// "address.city" becomes "address_city".
					temp.put(attrName.replaceAll("\\.", "_"), attrStrValue);
				}
				
				temp.putAll(getCalcFieldValuesForRecord(value));
				
				parsedData.add(temp);
			}
			
			setAjaxData(parsedData);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public void setRecordsFromBeans(List<? extends IBeanAttributes> beans, String keyAttribute, String[] attributes) throws ConfigurationException {
		setRawData(beans);
		
		if (isAJAXEnabled()) {
			List<Map<String, String>> parsedData = new ArrayList<Map<String, String>>();
			
			for(ICalcField calcField : getCalculatedFields().values()){
				calcField.prepareDataObject(beans);
			}
			
			for (IBeanAttributes value : beans) {
				Map<String, String> temp = new HashMap<String, String>();
				temp.put(ID_FIELD, value.getAttributeAsString(keyAttribute));
				
				for (String attrName : attributes) {
					// The attribute is looked up by its trimmed name, but the key keeps the
					// untrimmed name with dots replaced. An attribute the bean lacks is sent as null.
					String attrStrValue = value.getAttributeAsString(attrName.trim());
					temp.put(attrName.replaceAll("\\.", "_"), attrStrValue == null ? null : attrStrValue.replaceAll("'", "\\'"));
				}
				
				temp.putAll(getCalcFieldValuesForRecord(value));
				
				parsedData.add(temp);
			}
			
			setAjaxData(parsedData);
		}
	}

}
