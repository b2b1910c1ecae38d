/*
 * Turns data set records into the JSON that an AJAX combo box reads. Each record becomes an entry
 * with its key under "k", its description under "v" and an optional note under "d", wrapped with a
 * success flag, a total and the result list. getResponse either answers a single description
 * lookup (action "getDescForID") or calls getQueryData. getQueryData builds the query through
 * getQuery, which adds sorting and search filters from the request's "query" or "k" parameters,
 * then applies start/limit paging. The first result is cached in the results field and reused by
 * later calls on the same instance.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.dem.objects.issues.IssueScope;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.issues.UsageIssue;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterSet;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.FilteredResults;
import pt.bratevex.dif.presentation.codegen.TemplateResourcesTagLib;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcFieldWithDIFContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 *
 * @param <T> Dataset result type
 */
public class JSONResponseDataSetComboBox<T extends IBeanAttributes> extends AbstractJSONResponseDataSet<T> implements IJSONResponseComboBox{
	/**
	 * Response key for the row count, which getQueryData takes before paging is applied.
	 */
	public static final String	TOTAL_NODE		= "total";
	
	public static final String	RESULT_NODE		= "result";
	
	/**
	 * Entry key for each record's key value; entries are also deduplicated by this value, and "k"
	 * is also read as a request parameter listing keys.
	 */
	public static final String	ID_FIELD			= "k";

	public static final String	DESC_FIELD		= "v";
	
	public static final String	NOTE_FIELD	= "d";
	
	/**
	 * Attribute name, or calculated field id, shown as the description; when it names a calculated
	 * field, getQuery neither sorts by it nor adds it as a query field.
	 */
	private final String				descField;
	
	/**
	 * Calculated fields by id; each one is evaluated per record and added to every response entry
	 * under its id.
	 */
	private final Map<String, ICalcField>				calculatedFields = new HashMap<String, ICalcField>();
	
	private Boolean descendingSort = false;
	
	/**
	 * Starts as "id"; getResponse swaps "id" for the data set's ID field name when that name has
	 * no comma.
	 */
	private String								keyField				= "id";
	
	/**
	 * When true, getQuery applies no sort at all, not even orderByField.
	 */
	private Boolean								noSort					= false;
	
	/**
	 * When blank or null, entries carry no "d" note.
	 */
	private String noteField; 
	
	/**
	 * When not blank, sorting uses this field instead of descField.
	 */
	private String orderByField; 
	
	/**
	 * Cached query result; once set, getQueryData returns it without querying again.
	 */
	private FilteredResults			results = null;
	
	/**
	 * When true, descriptions get " (key)" appended and the "query" search also matches the key.
	 */
	private Boolean showId = false;
	
	/**
	 * Constructor for class JSONResponseDataSetComboBox
	 *
	 * @param dataSet
	 * @param descField
	 */
	public JSONResponseDataSetComboBox(IDataSet<T> dataSet, String descField) {
		// noteField stays null and showId stays false unless another constructor sets them.
		super(dataSet);
		
		this.descField	= descField;
	}
	
	/**
	 * Constructor for class JSONResponseDataSetComboBox
	 * 
	 * @param dataSet
	 * @param descField
	 * @param showId
	 */
	public JSONResponseDataSetComboBox(IDataSet<T> dataSet, String descField, Boolean showId) {
		super(dataSet);
		this.descField	= descField;
		this.showId = showId;
	}
	
	/**
	 * Constructor for class JSONResponseDataSetComboBox
	 *
	 * @param dataSet
	 * @param descField
	 * @param noteField
	 */
	public JSONResponseDataSetComboBox(IDataSet<T> dataSet, String descField, String noteField) {
		super(dataSet);
		this.descField	= descField;
		this.noteField = noteField;
	}
	
	/**
	 * Constructor for class JSONResponseDataSetComboBox
	 *
	 * @param dataSet
	 * @param descField
	 * @param noteField
	 * @param showId
	 */
	public JSONResponseDataSetComboBox(IDataSet<T> dataSet, String descField, String noteField, Boolean showId) {
		super(dataSet);
		this.descField	= descField;
		this.noteField = noteField;
		this.showId = showId;
	}
	
	@SuppressWarnings("javadoc")
	public JSONResponseDataSetComboBox(IDIFContext context, IDataSet<T> dataSet, String descField) {
		// A context given here makes getResponse skip TemplateResourcesTagLib.applyFilters, which
		// it only calls while context is null.
		super(context, dataSet);
		this.descField	= descField;
	}
	
	/**
	 * Adds a new calculated field
	 * @param id
	 * @param calculatedField
	 */
	public void addCalculatedField(String id, ICalcField calculatedField) {
		// A second field under the same id replaces the first.
		this.calculatedFields.put(id, calculatedField);
	}
	
	/**
	 * Creates the Response Map
	 * 
	 * @param results
	 * @param total
	 * 
	 * @return the response map
	 */
	private Map<String, Object> buildResponse(List<Map<String, String>> results, long total) {
		// Always reports success; errors surface elsewhere as an empty or null result.
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("success", true);
		temp.put(TOTAL_NODE, total);
		temp.put(RESULT_NODE, results);
		return temp;
	}
	
	public String getAjaxEventID() {
		// Builds the id once as "stage:eventID" from the held context; with no context it stays
		// null.
		if(this.ajaxEventID == null && this.context != null){
			this.ajaxEventID = context.getStage() +":" + context.getEventID();
		}
		return ajaxEventID;
	}

	/**
	 * Gets the Calculated Fields
	 * 
	 * @return the calculated fields
	 */
	public Map<String, ICalcField> getCalculatedFields() {
		return this.calculatedFields;
	}
	
	/**
	 * Gives subclasses a custom filter for the description search. None by default.
	 * 
	 * @param queryStringParameter
	 * @return the custom filter, or null to use the default like filter
	 */
	protected Filter getCustomDescFilter(String queryStringParameter) {
		return null;
	}
	
	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox#getDescValueForID(pt.bratevex.dif.controller.interfaces.IDIFContext,
	 *      java.lang.String)
	 */
	@Override
	public String getDescValueForID(IDIFContext context, String value) throws ConfigurationException {
		// A blank or null value skips the lookup and yields null.
		String result;
		
		IBeanAttributes record = null;
		if(StringUtils.isNotBlank(value)) {
			try {
				Query<T> query = getQuery(context);
				// A direct get by id is used only for a Hibernate data set with no joins on this
				// object or the query, and when keyField equals the data set's ID field name;
				// otherwise the query is filtered with in on keyField.
				if (this.getDataSet() instanceof HibernateDataSet && this.getJoins().isEmpty() && query.getJoins().isEmpty() && this.getDataSet().getIDFieldName().equals(this.keyField)) {
					record = this.getDataSet().get(value);
				}
				else {
					record = query.in(keyField, value).singleValue();
				}
			}
			catch(Exception e) {
				// A failed lookup is logged as a warning, recorded as a runtime usage issue, and
				// yields a null description instead of an exception.
				record = null;
				
				new BusinessException("Error fetching the description from the database", e).addToExceptionContext(
					"Dataset", this.getDataSet()).addToExceptionContext(context).addToExceptionContext("Value", value).log(
					LogLevel.WARN);
				UsageIssue issue = new UsageIssue();
				issue.setIssueScope(IssueScope.RUNTIME);
				issue.setIssueType(IssueType.WARN);
				issue.setIssueDescription("Call to getDescValueForID failed for \"" + value + "\"");
				issue.setLocation(context.getStage());
				issue.setContext(context);
				issue.setException(e);
				UsageIssuesManagerImpl.getInstance().addIssue(issue);
				
			}
		}
		
		if(record != null) {
			// With showId, a description "Lisbon" for key 12 comes out as "Lisbon (12)", whether
			// it came from a calculated field or an attribute.
			if(this.getCalculatedFields().containsKey(this.descField)) {
				ICalcField calcField = this.getCalculatedFields().get(this.descField);
				if(calcField instanceof ICalcFieldWithDIFContext) {
					((ICalcFieldWithDIFContext) calcField).setContext(context);
				}
				result = calcField.getValue(record, this.descField);
				if(this.showId){
					result = result + " (" + record.getAttributeAsString(this.keyField) + ")";
				}
			}
			else {
				result = record.getAttributeAsString(this.descField);
				if(this.showId){
					result = result + " (" + record.getAttributeAsString(this.keyField) + ")";
				}
			}
		}
		else {
			result = null;
		}
		
		return result;
	}
	
	/**
	 * @return whether the sort is descending
	 */
	public Boolean getDescendingSort() {
		return this.descendingSort;
	}

	/**
	 * Affects both orderByField and descField sorting in getQuery.
	 */
	public void setDescendingSort(Boolean descendingSort) {
		this.descendingSort = descendingSort;
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox#getNoSort()
	 */
	@Override
	public Boolean getNoSort() {
		return this.noSort;
	}
	
	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox#setNoSort(java.lang.Boolean)
	 */
	@Override
	public void setNoSort(Boolean noSort) {
		this.noSort = noSort;
	}
	
	public String getOrderByField() {
		return orderByField;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public JSONResponseDataSetComboBox<T> setOrderByField(final String orderByField) {
		this.orderByField = orderByField;
		return this;
	}

	/**
	 * Returns a basic query to retrieve the data for the dataset (global filterset and filters applied).
	 * 
	 * @param context
	 * 
	 * @return the query
	 * 
	 * @throws DataSetException
	 */
	@SuppressWarnings("unchecked")
	protected Query<T> getQuery(IDIFContext context) throws DataSetException {
		Query<T> query;
		
		// A query preset on the superclass takes priority over a fresh one from the data set.
		if(this.getQuery() != null) {
			query = this.getQuery();
		}
		else {
			query = this.getDataSet().query();
		}
		query		= processQueryDefinition(query, context);
		
		// Sort choice: orderByField first, then descField if it is a real attribute; a calculated
		// description with no orderByField gives no sort.
		if(!this.getNoSort()) {
			// Only apply the default sort if a custom order by field was not provided
			if(StringUtils.isNotBlank(this.getOrderByField()) ) {
				query.sortBy(this.getOrderByField(), this.descendingSort ? SortMode.DESCENDING : SortMode.ASCENDING);
			}
			else if(!this.getCalculatedFields().containsKey(this.descField)) {
				query.sortBy(this.descField, this.descendingSort ? SortMode.DESCENDING : SortMode.ASCENDING);
			}
		}
		// A calculated description is computed from the record later, so only a real attribute is
		// fetched as a field.
		if(!this.getCalculatedFields().containsKey(this.descField)) {
			query.addField(this.descField);
		}
		
		if (context != null) {
			// A "query" search text takes priority, and when it is present the "k" key list is
			// ignored.
			Object queryStringParameter = context.getRequest().getParameter("query");
			
			if (queryStringParameter != null) { 
				String descFieldCustom = null;
				// The search column is descField itself, or for a calculated description its
				// getOrderByField; if that is blank, the description is not searched.
				if(!this.getCalculatedFields().containsKey(this.descField)) {
					descFieldCustom = this.descField;
				}
				else {
					if (StringUtils.isNotBlank(this.getCalculatedFields().get(this.descField).getOrderByField())) {
						descFieldCustom = this.getCalculatedFields().get(this.descField).getOrderByField();
					}
				}
				// With showId the key is searched too, resolved the same way as the description
				// column.
				if(showId){
					String keyFieldCustom = null;
					if(!this.getCalculatedFields().containsKey(this.keyField)) {
						keyFieldCustom = this.keyField;
					}
					else {
						if (StringUtils.isNotBlank(this.getCalculatedFields().get(this.keyField).getOrderByField())) {
							keyFieldCustom = this.getCalculatedFields().get(this.keyField).getOrderByField();
						}
					}
					// "id" becomes the data set's own ID field name unless that name contains a
					// comma.
					if ("id".equals(keyFieldCustom) && !this.getDataSet().getIDFieldName().contains(",")) {
						keyFieldCustom = this.getDataSet().getIDFieldName();
					}
					// Three strategies, by data set support: an OR filter set over key and
					// description, a raw SQL filter, or only a like on the description.
					if (this.getDataSet().isAllowFilterSets()) {
						FilterSet<T> filterSet = query.filterSet(ConditionOperator.OR);
						if (StringUtils.isNotBlank(keyFieldCustom)) {
							filterSet.like(keyFieldCustom, queryStringParameter.toString());
						}
						if (StringUtils.isNotBlank(descFieldCustom)) {
							Filter customDescFilter = getCustomDescFilter(queryStringParameter.toString());
							if (customDescFilter == null) {
								filterSet.like(descFieldCustom, queryStringParameter.toString());
							}
							else {
								filterSet.addFilter(customDescFilter);
							}
						}
					} else if (this.getDataSet().isAllowSQLFilter()) {
						// Quotes are doubled so the search text stays inside the SQL literal
						String searchExp = "%" + queryStringParameter.toString().replace("'", "''") + "%";
						// For search "ab", key "code" and description "name", the filter reads
						// (code like '%ab%' or name like '%ab%'); the custom description filter
						// hook is not used on this path.
						if (StringUtils.isNotBlank(keyFieldCustom) && StringUtils.isNotBlank(descFieldCustom)) {
							
							query.addFilter(new Filter(FilterType.SQL, "(" + keyFieldCustom + " like '" + searchExp + "' or " + descFieldCustom + " like '" + searchExp + "')" ));
						}
						else if (StringUtils.isNotBlank(keyFieldCustom)) {
							query.addFilter(new Filter(FilterType.SQL, "(" + keyFieldCustom + " like '" + searchExp + "' )" ));
						}
						else if (StringUtils.isNotBlank(descFieldCustom)) {
							query.addFilter(new Filter(FilterType.SQL, "(" + descFieldCustom + " like '" + searchExp + "' )" ));
						}
					} 
					else {
						// Here the key column is not searched even though showId is on.
						if (StringUtils.isNotBlank(descFieldCustom)) {
							query.like(descFieldCustom, queryStringParameter.toString());
						}
					}
				 
				}
				else {
					// Without showId only the description is searched, and a non-null
					// getCustomDescFilter result replaces the default like filter.
					if (StringUtils.isNotBlank(descFieldCustom)) {
						Filter customDescFilter = getCustomDescFilter(queryStringParameter.toString());
						if (customDescFilter == null) {
							query.like(descFieldCustom, queryStringParameter.toString());
						}
						else {
							query.addFilter(customDescFilter);
						}
					}
				}
			}
			else if (context.getRequest().getParameter("k") != null) {
				// Keys arrive comma separated; each is trimmed before being rejoined into one
				// string for the in filter on keyField.
				String[] keys = context.getRequest().getParameter("k").toString().split(",") ;
				String[] trimmedKeys = new String[keys.length];
				for (int i = 0; i < keys.length; i++) {
					trimmedKeys[i] = keys[i].trim();
				}
				query.in(keyField, CollectionUtils.listToCommaSeparatedString(Arrays.asList(trimmedKeys)));
			}
			
		}
		return query;
	}
	
	protected FilteredResults getQueryData(IDIFContext context, boolean convertToOptionList) {
		// The cache ignores convertToOptionList, so whichever form the first call built, options
		// or raw records, is what later calls get back.
		if(results == null){
			try {
				Query<? extends IBeanAttributes> query = getQuery(context);
				
				try {
					// Counted before filterResults, so the total covers all matches, not just the
					// current page.
					long total = query.count();
					
					if(context != null) {
						Object startIndexParameter	= context.getRequest().getParameter("start");
						Object limitParameter		= context.getRequest().getParameter("limit");
						// A limit of -1 means no paging. Paging needs both start and limit; e.g.
						// start 20 with limit 10 asks for rows 20 to 29.
						if(limitParameter != null && NumericUtils.toLong(limitParameter) == -1){
							limitParameter = null;
						}
						
						if(startIndexParameter != null && limitParameter != null) {
							// A non-numeric start or limit throws NumberFormatException, which
							// neither catch below handles.
							int start = Integer.parseInt(startIndexParameter.toString());
							int limit = Integer.parseInt(limitParameter.toString());
							
							// The second argument is the last row index, inclusive, hence start +
							// limit - 1.
							query.filterResults(start, start + limit - 1);
						}
					}
				// Options use the data set's ID field name and the raw descField attribute;
				// calculated fields, keyField and showId play no part here.
				if(convertToOptionList){
					List<Option<String>> rawData = new ArrayList<Option<String>>();
					for(IBeanAttributes value : query.asList()){
						rawData.add(new Option<String>(value.getAttributeAsString(this.getDataSet().getIDFieldName()), value.getAttributeAsString(descField)));
					}
					this.results = new FilteredResults(rawData, Long.valueOf(total));
				}else{
					this.results = new FilteredResults(query.asList(), Long.valueOf(total));
				}
					
				} 
				catch(DataSetException e) {
					// A failure here returns an empty result and caches nothing. A failure building
					// the query caches an empty result instead.
					e.printStackTrace();
					return new FilteredResults(new ArrayList<T>());
				}
			} catch (DataSetException e) {
				e.printStackTrace();
				this.results = new FilteredResults(new ArrayList<T>());
			}				
		}
		return this.results;
	}
	 
	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox#getRawData(pt.bratevex.dif.controller.interfaces.IDIFContext)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public FilteredResults getRawData(
			IDIFContext context) {
		// Asks for option lists, unless an earlier call already cached raw records.
		return getQueryData(context, true);
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox#getRawDataCount(pt.bratevex.dif.controller.interfaces.IDIFContext)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Long getRawDataCount(
			IDIFContext context) {
		// Only the total is used; the first call also caches the raw records for getResponse.
		return getQueryData(context, false).getTotalCount();
	}
	
	/**
	 * @see AbstractJSONResponseDataSet#getResponse
	 *
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> getResponse(IDIFContext context) throws ConfigurationException {
		//
		// RESET SETTINGS
		if (this.context == null) {
			// With no held context, filters are applied from the stage instance of the request's
			// context before any query runs.
			TemplateResourcesTagLib.applyFilters(this, this.getDataSet(), context.getStageInstance());
		}
		//
		// DEAL WITH DIFFERENT ACTIONS
		Object action	= context.getRequest().getParameter("action");
		Object idParam	= context.getRequest().getParameter("id");
		
		// The "getDescForID" action, matched case-insensitively, returns only the description for
		// the "id" parameter and skips the list query.
		if("getDescForID".equalsIgnoreCase(StringUtils.toStringOrNull(action))) {
			
			Map<String, Object> temp = new HashMap<String, Object>();
			temp.put("success",	true);
			temp.put("result",		getDescValueForID(context, StringUtils.toStringOrNull(idParam)));
			
			return temp;
		}
		
		FilteredResults results					= getQueryData(context, false);
		Map<String, Map<String, String>> jsonResult	= new LinkedHashMap<String, Map<String,String>>();
		
		// The swap is stored in the field, so later calls and getDescValueForID use the resolved
		// ID field name.
		if ("id".equals(this.keyField) && !this.getDataSet().getIDFieldName().contains(",")) {
			this.keyField = this.getDataSet().getIDFieldName();
		}
		
		if(results != null) {
			for (IBeanAttributes record : results.<IBeanAttributes>getResults()) {
				Map<String, String> entry = new LinkedHashMap<String, String>();
				entry.put(ID_FIELD, record.getAttributeAsString(this.keyField));
				String descValue = "";
				
				// The description is read as an attribute unless a calculated field shares its
				// name, which then computes it with the current context set.
				if (!getCalculatedFields().containsKey(this.descField)) {
					descValue = record.getAttributeAsString(this.descField);
				}
				else {
					ICalcField descCalcField = getCalculatedFields().get(this.descField);
					if (descCalcField instanceof ICalcFieldWithDIFContext) {
						((ICalcFieldWithDIFContext)descCalcField).setContext(context);
					}
					descValue = descCalcField.getValue(record, this.descField);
				}
				
				if(this.showId){
					descValue = descValue + " (" + record.getAttributeAsString(this.keyField) + ")";
				}
				entry.put(DESC_FIELD, descValue);
				
				// Every calculated field is added to each entry under its id, so a calculated
				// description appears both as "v" and under its own id.
				for (String calcField : getCalculatedFields().keySet()) {
					ICalcField calcFieldObj = getCalculatedFields().get(calcField);
					if (calcFieldObj instanceof ICalcFieldWithDIFContext) {
						((ICalcFieldWithDIFContext)calcFieldObj).setContext(context);
					}
					
					entry.put(calcField, calcFieldObj.getValue(record, calcField));
				}
				
				if (StringUtils.isNotBlank(this.noteField)) {
					String noteValue = "";
					// The note follows the same rule as the description: a calculated field of the
					// same name takes precedence over the attribute.
					if (!getCalculatedFields().containsKey(noteField)) {
						noteValue = record.getAttributeAsString(noteField);
					}
					else {
						ICalcField calcField = getCalculatedFields().get(noteField);
						if (calcField instanceof ICalcFieldWithDIFContext) {
							((ICalcFieldWithDIFContext)calcField).setContext(context);
						}
						noteValue = calcField.getValue(record, noteField);
					}
					
					entry.put(NOTE_FIELD, noteValue);
				}
				
				// Keyed by id in insertion order, so a repeated key keeps its first position but
				// holds the last record's entry.
				jsonResult.put(entry.get(ID_FIELD), entry);
			}

			// The total is the unpaged count, so it can be larger than the number of entries
			// returned.
			return buildResponse(new ArrayList<Map<String, String>>(jsonResult.values()), results.getTotalCount());
		}
		else {
			// With no results the response is an empty list with total 0.
			return buildResponse(new ArrayList<Map<String, String>>(jsonResult.values()), 0);
		}
		
	}
	
	/**
	 * Setting "id" here still lets getResponse swap it for the data set's ID field name.
	 */
	public void setKeyField(String keyField) {
		this.keyField = keyField;
	}
}
