/*
 * Turns the records of a data set into the JSON maps a paged grid reads, and runs single-record
 * REST get, insert, update and delete requests against the same data set. getResponse is the entry
 * point. It merges the stage's calc fields, adds ID sorts when a page is asked for with no sort
 * set, and then either runs the REST action through a DataSetRESTfulExecutor or builds the paged
 * list through getQuery and getQueryData. convertBeanToMap flattens each record, follows dotted
 * paths into related beans, converts typed values, and appends calculated and document columns.
 * The query result and the action response are cached on the instance after their first
 * computation, so later calls on the same instance reuse them. Fields named in a request body are
 * checked against allow, block and relation lists before inserts and updates, and refused actions
 * are reported, logged and may be mailed.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.Session;
import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.issues.UsageIssue;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.SQLExpressionField;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.FilteredResults;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractActionCalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forstage.GridDefinitionForStage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.DatasetFilter;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.utils.mail.MailSender;
import pt.bratevex.dif.utils.mail.MailType;
import pt.bratevex.dif.utils.security.HTTPSecurityConfiguration;
import pt.bratevex.dif.utils.system.SystemUtils;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * JSON Grid implementation of a JSONResponse for data sets
 * 
 * 
 * @param <T>
 */
public class AbstractJSONResponseDataSetGrid<T extends IBeanAttributes> extends AbstractJSONResponseDataSet<T> 
                                               implements IJSONResponseGrid {
	
	/**
	 * Request parameter names read by getQuery: SORT holds the sort field, or a JSON array of sort
	 * objects, and DIR holds its direction.
	 */
	public static final String DIR = "dir";
	public static final String EXCEL_EMPTY_LINE_DESIGNATOR = "excelEmptyLineDesignator";
	/**
	 * ID_FIELD is both the request parameter carrying the record id for REST actions and the body
	 * key exempt from change validation. RESULT_NODE and TOTAL_NODE match the keys buildResponse
	 * writes.
	 */
	public static final String ID_FIELD = "id";
	public static final String RESULT_NODE = "result";
	public static final String SORT = "sort";
	public static final String TOTAL_NODE = "total";
	/**
	 * Request parameter holding a comma separated, URL encoded list of column ids whose values are
	 * document repository ids.
	 */
	public static final String DOCUMENT_COLUMNS_LIST = "storeDocumentsFieldIDList";

	
	/**
	 * Keyed by id with dots replaced by underscores. The insertion order is the order in which
	 * calc values are computed and put into each record map.
	 */
	private final LinkedHashMap<String, ICalcField> calculatedFields = new LinkedHashMap<String, ICalcField>();
	
	/**
	 * Applied only when the request has no sort parameter. getResponse may append ID sorts here to
	 * keep paging deterministic.
	 */
	private final List<Sort> defaultSorts = new ArrayList<Sort>();
	
	/**
	 * Applied before any request sort. A request sort on one of these attributes is skipped, so
	 * the mandatory direction wins.
	 */
	private final List<Sort> mandatorySorts = new ArrayList<Sort>();

	/**
	 * The attributes to return
	 */
	protected String[] fields;

	protected List<String> groupByFields = new ArrayList<String>();
	protected List<SQLExpressionField> sqlExpressionFields = new ArrayList<SQLExpressionField>();
	protected Map<String, SQLExpressionField> sqlExpressionFieldsMap = new HashMap<String, SQLExpressionField>();

	/** REST changes: fields always refused, fields allowed (when any, the others are refused), relations allowed */
	protected List<String> fieldsToBlockChanges = new ArrayList<String>();
	protected List<String> fieldToAllowChanges = new ArrayList<String>();
	private List<String> relationsToAllowChanges = new ArrayList<String>();
	/**
	 * Names exempted from change checks. addCalculatedField registers every calc field id here.
	 */
	private List<String> fieldsToIgnoreValidation = new ArrayList<String>();
	/**
	 * Rebuilt on every call to getBeanAttributesFromJSONRequestBody. While it is not empty, insert
	 * and update requests are refused.
	 */
	private List<String> rejectedFieldsFromAuthorizationValidation = new ArrayList<String>();

	private List<String> pinnedFilters = new ArrayList<String>();
	private Map<String, String> requiredFiltersWithValues = new LinkedHashMap<String, String>();

	/**
	 * Cached result of the REST action for this instance. Once it is set, getResponse returns it
	 * without running the executor again.
	 */
	private RESTfullResponse actionResponse = null;

	private boolean encodeID = false;
	
	/**
	 * Suffix for the synthetic empty-line header keys. Each call to addNewExcelHeaderEmptyLine
	 * takes the next value, so the keys stay distinct in the map.
	 */
	private Integer excelHeaderEmptyLineCounter = 0;
	
	private LinkedHashMap<String,String> excelHeaders = new LinkedHashMap<String,String>();
	
	private List<String> fieldsToExcludeFromExport = new ArrayList<String>();
	
	private boolean generatePlainTextCalcFields = false;
	
	/**
	 * All false until setHandleRESTActions runs. While a flag is false, the matching REST action
	 * is refused and reported.
	 */
	private boolean handlesRESTDeleteActions = false;
	private boolean handlesRESTGetActions = false;
	private boolean handlesRESTInsertActions = false;
	private boolean handlesRESTUpdateActions = false;
	
	/**
	 * Passed to the REST executor. When it is null and the data set is a HibernateDataSet,
	 * getRESTfulExecutor takes the data set's own session.
	 */
	private Session hibernateSession = null;
		
	/**
	 * The first query result, reused by every later getQueryData call whatever context is passed.
	 */
	private FilteredResults results = null;
	
	/**
	 * Optional cap on the rows returned per page, or on the whole result when no paging parameters
	 * arrive.
	 */
	private Integer totalRecords = null;
	
	private Boolean usePlaintextInExcelExport = true;
	
	/**
	 * Filled from the request in getResponse. setDocumentColumnsList replaces it with a fixed-size
	 * list.
	 */
	private List<String> documentColumnsList = new ArrayList<String>();
	
	/**
	 * Holds string values only, because addDefaultValueForNewRecords converts values and drops
	 * blank ones before storing.
	 */
	private Map<String, String> defaultValuesForNewRecords = new HashMap<String, String>();
	
	/**
	 * After the matching action runs, each trigger receives the record from the action response's
	 * data, cast to T.
	 */
	private IJSONResponseAfterRecordChangeTrigger<T> afterInsertTrigger = null;
	private IJSONResponseAfterRecordChangeTrigger<T> afterDeleteTrigger = null;
	private IJSONResponseAfterRecordChangeTrigger<T> afterUpdateTrigger = null;
	
	/**
	 * @param dataSet
	 */
	public AbstractJSONResponseDataSetGrid(IDataSet<T> dataSet) {
		super(dataSet);
	}
	
	/**
	 * @param dataSet
	 * @param attributes
	 */
	public AbstractJSONResponseDataSetGrid(IDataSet<T> dataSet, String[] attributes) {
		this(dataSet);
		// Leaving fields null means getSelectedAttributes later derives them from the data set's
		// non-bean attributes.
		this.fields = attributes;
	}

	/**
	 * @param context
	 * @param dataSet
	 */
	public AbstractJSONResponseDataSetGrid(IDIFContext context, IDataSet<T> dataSet) {
		super(context, dataSet);
	}

	/**
	 * @param context
	 * @param dataSet
	 * @param attributes
	 */
	public AbstractJSONResponseDataSetGrid(IDIFContext context, IDataSet<T> dataSet, String[] attributes) {
		super(context, dataSet);
		this.fields = attributes;
	}

	/**
	 * @param dataSet
	 * @param hibernateSession
	 */
	public AbstractJSONResponseDataSetGrid(ListDataSet<T> dataSet, Session hibernateSession) {
		super(dataSet);
		// The session set here is reused by getRESTfulExecutor instead of one taken from the data
		// set.
		this.hibernateSession = hibernateSession;
	}

	/**
	 * @param id
	 * @param calculatedField
	 */
	@Override
	public void addCalculatedField(String id, ICalcField calculatedField) {
		// Dots become underscores so the id matches the keys convertBeanToMap builds; for example,
		// "course.name" is stored as "course_name". The converted id is also exempted from change
		// validation.
		id = id.replaceAll("\\.", "_");
		calculatedFields.put(id.replaceAll("\\.", "_"), calculatedField);
		addFieldToIgnoreValidation(id);
	}
	
	/**
	 * @param id
	 * @param calculatedField
	 * @param excludeFromExport
	 */
	public void addCalculatedField(String id, ICalcField calculatedField, Boolean excludeFromExport) {
		addCalculatedField(id, calculatedField);
		// The export exclusion records the id as passed, before dot replacement, so "course.name"
		// is excluded under that name while the calc field key is "course_name".
		if(excludeFromExport != null && excludeFromExport)
			fieldsToExcludeFromExport.add(id);
	}

	/**
	 * @param sortElement
	 */
	public void addDefaultSort(Sort sortElement) {
		this.defaultSorts.add(sortElement);
	}
	
	/**
	 * Add a default value for a field on a new record. This will be used when creating a new record using 
	 * the grid.
	 * 
	 * @param id
	 * @param value
	 */
	@SuppressWarnings("deprecation")
	public void addDefaultValueForNewRecords(String id, Object value) {
		
		// A null value, or one whose text is blank, is not stored, so any existing default for
		// that id stays as it was.
		String valueAsString = StringUtils.toStringOrNull(value);
		
		if(StringUtils.isNotBlank(valueAsString)) {
			
			this.defaultValuesForNewRecords.put(id, valueAsString);			
		}		
	}

	public void addExcelHeader(String title, String value) {
		this.excelHeaders.put(title, value);
	}
	
	/**
	 * @param sortElement
	 */
	public void addMandatorySort(Sort sortElement) {
		this.mandatorySorts.add(sortElement);
	}
	
	/**
	 * Will add a key (with name prefixed by {@link #EXCEL_EMPTY_LINE_DESIGNATOR}) that will be ignored by Excel 
	 * exporter. Therefore it is used to sperate two excel headers
	 */
	public void addNewExcelHeaderEmptyLine() {
		// Keys run excelEmptyLineDesignator0, excelEmptyLineDesignator1 and so on, each with an
		// empty value.
		this.addExcelHeader(EXCEL_EMPTY_LINE_DESIGNATOR + (excelHeaderEmptyLineCounter++), "");
	}

	/**
	 * Builds the response containing the total and the obtained results
	 * 
	 * @param results
	 *            the results
	 * @param total
	 *            number of results
	 * @return map with the response JSON data
	 */
	private Map<String, Object> buildResponse(List<Map<String, Object>> results, long total) {
		// The keys match TOTAL_NODE and RESULT_NODE. Success is always true on this path.
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("success", true);
		temp.put("total", total);
		temp.put("result", results);
		return temp;
	}

	/**
	 * @param instance
	 * @return
	 * @throws ConfigurationException
	 */
	public Map<String, Object> convertBeanToMap(IBeanAttributes instance, IDIFContext context) throws ConfigurationException {
		// Returns null for a null instance, and getResponse passes that on as the result of an
		// action with no data.
		if (instance != null) {
			Map<String, Object> values = new HashMap<String, Object>();

			// With a composite ID, the bean exposes its whole key as attribute "id". Otherwise the
			// value of the data set's ID attribute is used, encoded when encodeID is set.
			if (getDataSet().isCompositeID()) {
				String value = instance.getAttributeAsString("id");
				
				values.put("id", isEncodeID() ? DataSetRESTfulExecutor.encodeValue(value) : value);
			} else {
				String value = instance.getAttributeAsString(getDataSet().getIDFieldName());
				
				//gambiarra to replace just the .0 at the end if it's a number
				if (value != null && (value.endsWith(".0") && value.matches("([0-9]+(\\.[0-9]+)?)+"))) {
					// For example, "42.0" becomes "42", while "42.5" and "abc.0" are left
					// unchanged.
					value = value.substring(0, value.length() - 2);
				}
				
				values.put("id", isEncodeID() ? DataSetRESTfulExecutor.encodeValue(value) : value);
			}

			// Each selected attribute yields one key, with dots turned into underscores. "id" is
			// skipped because it was already set, and calc field ids are filled later in their own
			// loop.
			for (String attrName : getSelectedAttributes()) {
				
				boolean isIDField = attrName.equals("id");
				boolean isCalculatedField = getCalculatedFields().containsKey(attrName);
				// Document columns are matched on the underscore form of the attribute name.
				boolean isDocumentField = hasDocumentFields() && getDocumentColumnsList().contains(attrName.replaceAll("\\.", "_"));
				
				if (!isIDField && !isCalculatedField) {
					String tempAttributePath = attrName;
					IBeanAttributes tempInstance = instance;
					String valueAsString = null;
					
					// always goes down the levels in the object tree
					while (tempInstance != null && (!tempAttributePath.contains(".") || (tempAttributePath.indexOf(".id") != tempAttributePath.indexOf("."))) &&
							tempAttributePath.contains(".")) {
						// Walks down one dotted level per pass until the remaining path has no
						// dot, or its first dot begins ".id". For example, "course.teacher.name"
						// reads course, then teacher, then asks for "name". "course.id" stops at
						// once and asks the root bean for "course.id". A Set-valued step uses its
						// first iterated element, and an empty set or a null step leaves the value
						// null.
						String[] parts = tempAttributePath.split("\\.", 2);
						Object value = tempInstance.getAttribute(parts[0]);
						if (value != null && value instanceof Set) {
							Set<?> valueAsSet = (Set<?>) value;
							if (valueAsSet.isEmpty()) {
								value = null;
							} else {
								value = valueAsSet.iterator().next();
							}
						}
						tempInstance = (IBeanAttributes) value;
						tempAttributePath = parts[1];
					}

					//some may be null ... like " : null" values
					if (tempInstance != null) {
						// Dates and timestamps are formatted by DateUtils, collections become a
						// JSON array string, and anything else uses the bean's own string form.
						if (tempInstance.getAttribute(tempAttributePath.trim()) instanceof Date) {
							valueAsString = DateUtils.simpleDateToString((Date) tempInstance.getAttribute(tempAttributePath.trim()));
						} else if (tempInstance.getAttribute(tempAttributePath.trim()) instanceof Timestamp) {
							valueAsString = DateUtils.dateToTimestampString((Timestamp) tempInstance.getAttribute(tempAttributePath.trim()));
						} else if (tempInstance.getAttribute(tempAttributePath.trim()) instanceof Collection<?>) {
							JSONArray json = JSONArray.fromObject(tempInstance.getAttribute(tempAttributePath.trim()));
							valueAsString = json.toString();
						} else {
							valueAsString = tempInstance.getAttributeAsString(tempAttributePath.trim());
						}

						//gambiarra to replace just the ".0" at the end if it's a number
						if (valueAsString != null && (valueAsString.endsWith(".0") && valueAsString.matches("([0-9]+(\\.[0-9]+)?)+"))) {
							valueAsString = valueAsString.substring(0, valueAsString.length() - 2);
						}
					}

					AttributeDefinition definition = null;

					Object value = valueAsString;
					
					if (getDataSet() != null) {

						// The type lookup uses the original dotted name, not the underscore key.
						definition = getDataSet().getAttributeDefinition(attrName);
					}

					// Blank text keeps its string form. With type Long, "12" gives Long 12; with
					// type Boolean, "yes" gives false. Text that is not a number for a Long or
					// BigDecimal attribute throws NumberFormatException.
					if (definition != null && StringUtils.isNotBlank(valueAsString)) {

						if (definition.getType() == Boolean.class) {
							value = new Boolean(valueAsString);
						} else if (definition.getType() == Long.class) {
							value = new Long(valueAsString);
						} else if (definition.getType() == BigDecimal.class) {
							value = new BigDecimal(valueAsString);
						}
					}
					
					values.put(attrName.replaceAll("\\.", "_"), value);
					if(isDocumentField) {
						// Adds a second key, the column key plus "DocumentDetails", holding the
						// document's details as JSON.
						this.processDocumentField(attrName, valueAsString, values, context);
					}
				}
			}
			
			// Computed once per record, after the plain values are in the map, so a readonly
			// column that is a plain attribute can be read from it.
			Boolean isRecordReadonly = getIsReadonlyFromGridDefinitionForStage(context, instance, values);
			
			// calculated fields
			for (String calcFieldID : getCalculatedFields().keySet()) {
				ICalcField calcField = getCalculatedFields().get(calcFieldID);
				
				boolean isDocumentField = hasDocumentFields() && getDocumentColumnsList().contains(calcFieldID.replaceAll("\\.", "_"));
				// Action calc fields receive this instance's context, not the context parameter of
				// this call.
				if(this.context != null && calcField instanceof AbstractActionCalcField) {
					((AbstractActionCalcField)calcField).setContext(this.context);
				}
				// Receives the very map being filled, which at this point holds the plain fields
				// and any calc fields earlier in insertion order.
				if (calcField instanceof AbstractCalcField) {
					((AbstractCalcField) calcField).setCurrentRecord(this, values);
				}
				calcField.setReadonly(isRecordReadonly);
				String calcValue = calcField.getValue(instance, calcFieldID);			
				// Strips everything from the first <sup> to the last </sup>, removes every
				// remaining tag, and decodes entities; for example, "<b>A</b> &amp; B<sup>1</sup>"
				// ends as "A & B".
				if(isGeneratePlainTextCalcFields() && calcValue != null){				
					calcValue = calcValue.replaceAll("<sup>.*</sup>", "");				
					calcValue = Jsoup.clean(calcValue, Safelist.none());				
					calcValue = org.apache.commons.lang.StringEscapeUtils.unescapeHtml(calcValue);				
				}
				// Stored under the calc field id as registered, which already has underscores.
				values.put(calcFieldID, calcValue);
				if(isDocumentField) {
					this.processDocumentField(calcFieldID, calcValue, values, context);
				}
			}

			return values;
		}

		return null;
	}
	
	public RESTfullResponse getActionResponse() {
	
		return actionResponse;
	}
	
	public void setActionResponse(RESTfullResponse actionResponse) {
	
		this.actionResponse = actionResponse;
	}
	
	public IJSONResponseAfterRecordChangeTrigger<T> getAfterDeleteTrigger() {
	
		return afterDeleteTrigger;
	}
	
	public void setAfterDeleteTrigger(IJSONResponseAfterRecordChangeTrigger<T> afterDeleteTrigger) {
	
		this.afterDeleteTrigger = afterDeleteTrigger;
	}
	
	public IJSONResponseAfterRecordChangeTrigger<T> getAfterInsertTrigger() {
	
		return afterInsertTrigger;
	}
	
	public void setAfterInsertTrigger(IJSONResponseAfterRecordChangeTrigger<T> afterInsertTrigger) {
	
		this.afterInsertTrigger = afterInsertTrigger;
	}
	
	public IJSONResponseAfterRecordChangeTrigger<T> getAfterUpdateTrigger() {
	
		return afterUpdateTrigger;
	}
	
	public void setAfterUpdateTrigger(IJSONResponseAfterRecordChangeTrigger<T> afterUpdateTrigger) {
	
		this.afterUpdateTrigger = afterUpdateTrigger;
	}
	
	/**
	 * @return The array of attributes
	 */
	public String[] getAttributes() {
		return fields;
	}
	
	/**
	 * @return the calculatedFields
	 */
	@Override
	public Map<String, ICalcField> getCalculatedFields() {
		return calculatedFields;
	}

	/**
	 * @return the defaultSorts
	 */
	public List<Sort> getDefaultSorts() {
		return defaultSorts;
	}
	
	/**
	 * List of columns that should be handled by the Document repository Manager
	 * 
	 * @return a list with the document columns ID
	 */
	public List<String> getDocumentColumnsList() {
		return documentColumnsList;
	}

	/**
	 * Parse the DOCUMENT_COLUMNS_LIST parameter
	 * 
	 * @param documentColumnsList
	 */
	protected void setDocumentColumnsList(String documentColumnsList) {
		
		// Entries are not trimmed, so "a, b" gives "a" and " b". The resulting list is fixed-size,
		// so it cannot be added to afterwards.
		this.documentColumnsList = Arrays.asList(documentColumnsList.split(","));
	}
	
	public LinkedHashMap<String, String> getExcelHeaders() {
		return excelHeaders;
	}

	/**
	 * @param excelHeaders
	 *            the headers
	 */
	public void setExcelHeaders(LinkedHashMap<String, String> excelHeaders) {
		// Replaces the whole map, including any empty-line keys already added.
		this.excelHeaders = excelHeaders;
	}
	
	/**
	 * @return the fieldsToExcludeFromExport
	 */
	public List<String> getFieldsToExcludeFromExport() {
		return fieldsToExcludeFromExport;
	}

	/**
	 * Fields to exclude from exporting list
	 * 
	 * @param fieldsToExcludeFromExport
	 *            the fieldsToExcludeFromExport
	 */
	public void setFieldsToExcludeFromExport(
			List<String> fieldsToExcludeFromExport) {
		// Appends to the existing list rather than replacing it, and a null argument is ignored.
		if (fieldsToExcludeFromExport != null)
			this.fieldsToExcludeFromExport.addAll(fieldsToExcludeFromExport);
	}

	/**
	 * Gets the isReadonly parameter from the GridDefinitionForStage.
	 * 
	 * @param context
	 * @param instance
	 * @param values
	 * @return
	 * @throws ConfigurationException
	 */
	private Boolean getIsReadonlyFromGridDefinitionForStage(IDIFContext context, IBeanAttributes instance, Map<String, ?> values) throws ConfigurationException {
		// Stays false when the stage has no grid definition.
		Boolean isRecordReadonly = false;		
		
		GridDefinitionForStage gridDefinitionForStage = AbstractGridTag.getGridDefinitionForStageFromView(context);
		if (gridDefinitionForStage != null) {				
			// define if this record is readonly from the grid definition
			if (StringUtils.isNotBlank(gridDefinitionForStage.getReadonlyColumn())) {	
				Object isRecordReadonlyObjectValue = null;
				// A readonly column that is a calc field is evaluated directly for this record,
				// because calc values are not yet in the map when this runs.
				if (getCalculatedFields().containsKey(gridDefinitionForStage.getReadonlyColumn())) {						
					isRecordReadonlyObjectValue = getCalculatedFields().get(gridDefinitionForStage.getReadonlyColumn()).getValue(instance, gridDefinitionForStage.getReadonlyColumn());										
				} 
				else {
					isRecordReadonlyObjectValue = values.get(gridDefinitionForStage.getReadonlyColumn());						
				}
				// Only text equal to "true", ignoring case, marks the record readonly. Null or any
				// other value gives false.
				isRecordReadonly = Boolean.parseBoolean(StringUtils.toStringOrNull(isRecordReadonlyObjectValue));
			} 
			else {
				// Without a readonly column, the stage's grid-wide flag applies to every record.
				isRecordReadonly = gridDefinitionForStage.getReadonly();
			}
		}
		
		return isRecordReadonly;
	}

	/**
	 * @return the mandatorySorts
	 */
	public List<Sort> getMandatorySorts() {
		return mandatorySorts;
	}

	/**
	 * Starts from the preset query when one exists, otherwise a fresh data set query, then applies
	 * processQueryDefinition and adds the selected fields. With a context, it adds the request's
	 * dataset filters and the sorts. A null context gives a query with no filters or sorts.
	 */
	public Query<T> getQuery(IDIFContext context) throws DataSetException {
		Query<T> query;

		if (getQuery() != null) {
			query = getQuery();
		} else {
			query = getDataSet().query();
		}
		
		query = processQueryDefinition(query);
		if (fields != null) {
			for (String attributeName : fields) {
				query = query.addField(attributeName);
			}
		}
		
		if (context != null) {
			// The grid's datasetFilter tags: each attribute must equal its value.
			Map<String, String> datasetFilters = DatasetFilter.getFilters(context.getRequest());
			if (datasetFilters != null) {
				for (Map.Entry<String, String> datasetFilter : datasetFilters.entrySet()) {
					// Each filter adds its own equality condition, so all of them must hold
					// together.
					query.equals(datasetFilter.getKey(), datasetFilter.getValue());
				}
			}

			Object sortField = context.getRequest().getParameter(SORT);
			Object sortDirection = context.getRequest().getParameter(DIR);
			
			// A sort value like [{"property":"name","direction":"DESC"}] is unpacked, and only its
			// first element is used.
			if(sortField != null && sortField.toString().startsWith("[{")) {
				JSONArray jsonArray = JSONArray.fromObject(sortField.toString());
				JSONObject jsonObj = jsonArray.getJSONObject(0);
				sortField = jsonObj.getString("property");
				sortDirection = jsonObj.getString("direction");
			}		
			
			List<String> mandatorySortAttributes = new ArrayList<String>();
			
			if(!this.getMandatorySorts().isEmpty()) {
				
				// Added before the request sort, so these attributes order the rows first.
				for(Sort sort : this.getMandatorySorts()) {
					
					query.sortBy(sort.getAttribute(), sort.getMode() );
					mandatorySortAttributes.add(sort.getAttribute());
				}
			}
			
			
			if (sortField != null) {
				// A calc field id is swapped for its order-by field. A calc field with no order-by
				// field gives null, and then no request sort is applied.
				String sortFieldString = sortField.toString();
				
				if(calculatedFields.containsKey(sortFieldString))
					sortFieldString = calculatedFields.get(sortFieldString).getOrderByField();
				
				if(sortFieldString != null){							
				
					// For a name not in the attribute list, "course_name" becomes "course.name"
					// when "course" is an attribute. Otherwise the last underscore turns into a
					// dot, because the regex group is greedy; for example, "my_course_name"
					// becomes "my_course.name".
					if (!getDataSet().getAttributeList().contains(sortFieldString)) {
						// Hack to support foreign key sort (dataset.name instead of dataset_name). Just in case we may also check for this kind of format.					
						String sortFieldStringReplaceUnderscoreWithDots = sortFieldString.replace("_", ".");
						String[] attributeSplit = sortFieldStringReplaceUnderscoreWithDots.split("\\.");
						
						// If a foreign key exists in attribute use it.
						if(getDataSet().getAttributeList().contains(attributeSplit[0]))
							sortFieldString = sortFieldStringReplaceUnderscoreWithDots;
						// Other wise assume that the attribute we are looking for is a foreign key and replace first underscore with dot.
						else
							sortFieldString = sortFieldString.replaceAll("(.+)(_)(.+)", "$1.$3");
					}
					
					// if the field isn't a mandatory sort field apply it her
					if(!mandatorySortAttributes.contains(sortField) && !mandatorySortAttributes.contains(sortFieldString)) {
						// Any direction other than "desc", ignoring case, including a missing one,
						// sorts ascending.
						if ((sortDirection != null) && "desc".equalsIgnoreCase(sortDirection.toString())) {							
							query.sortBy(sortFieldString, SortMode.DESCENDING);
						}else{
							query.sortBy(sortFieldString);						
						}
					}
				}
			}else if(!getDefaultSorts().isEmpty()){
				
				// Default sorts apply only when the request carries no sort field at all.
				for(Sort sort : getDefaultSorts()) {
					
					query.sortBy(sort.getAttribute(), sort.getMode() );
				}
			}
		}
		return query;
	}

	/**
	 * @param context
	 * @return
	 */
	protected FilteredResults getQueryData(IDIFContext context) {
		// Computed once. A DataSetException returns an empty result without caching it, so a later
		// call tries again.
		if (this.results == null){
			try {
				Query<? extends IBeanAttributes> query = getQuery(context);		
				// Counted before paging, so the total covers every matching row.
				long total = query.count();
								
				if (context != null) {
					Object startIndexParameter = context.getRequest().getParameter("start");
					Object limitParameter = context.getRequest().getParameter("limit");
					
					// A limit of -1 asks for every row.
					if (limitParameter != null && NumericUtils.toLong(limitParameter) == -1) {
						// not limiting the number of records returned
						limitParameter = null;
					}
	
					if (startIndexParameter != null && limitParameter != null) {
						// Paging uses an inclusive end index: start 20 with limit 25 gives
						// filterResults(20, 44). With totalRecords 10, the end is capped at 30 and
						// the call becomes filterResults(20, 29).
						int start = Integer.parseInt(startIndexParameter.toString());
						int limit = Integer.parseInt(limitParameter.toString()) + start;
						
						//Add totalRecords to limit if is different of null
						if(totalRecords != null && limit > (start + totalRecords))
							limit = start + totalRecords;
						
						query.filterResults(start, (limit-1));
					}
					else if(totalRecords != null)
						query.filterResults(0, totalRecords);
				}
				else if (totalRecords != null)
					query.filterResults(0, totalRecords);
				
				// Pairs the page rows with the total counted before paging.
				this.results = new FilteredResults(query.asList(), total);
			} catch (DataSetException e) {
				e.printStackTrace();
				return new FilteredResults(new ArrayList<T>(), 0l);
			}
		}
		
		
		return this.results;		
	}

	/**
	 * @return the dataSetExecutor
	 */
	public DataSetRESTfulExecutor<T> getRESTfulExecutor() {
		// A session passed to the constructor takes precedence over the data set's own.
		if ((hibernateSession == null) && (getDataSet() instanceof HibernateDataSet)) {
			hibernateSession = ((HibernateDataSet) getDataSet()).getSession();
		}
		
		// The last argument tells the executor whether any calc fields are registered.
		DataSetRESTfulExecutor<T> datasetExecutor = new DataSetRESTfulExecutor<T>(
				getDataSet(), hibernateSession, !getCalculatedFields().isEmpty());						
	
		datasetExecutor.setEncodeID(isEncodeID());
		datasetExecutor.setDefaultValuesForNewRecords(this.defaultValuesForNewRecords);
		
		try {
			// Uses the instance context. If building the query fails, the error is logged at info
			// level and setQuery is skipped.
			datasetExecutor.setQuery(getQuery(this.context));
		}
		catch (DataSetException e) {
			DIFLogger.getLogger().info(e);
		}
		
		return datasetExecutor;
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pt.bratevex.dif.presentation.ajax.IRawData#getRawData(pt.bratevex.dif
	 * .controller.interfaces.IDIFContext)
	 */
	@Override
	public FilteredResults getRawData(IDIFContext context) {
		return getQueryData(context);
	}
	
	@Override
	public Long getRawDataCount(IDIFContext context){
		// Shares the cached result, so the count is the pre-paging total of the first query run.
		return getQueryData(context).getTotalCount();
	}

	/**
	 * This method will produce the JSON to be sent to the client.
	 * 
	 * @param context
	 * @return the json
	 * @throws ConfigurationException
	 */
	@Override
	@SuppressWarnings("deprecation")
	public Map<String, Object> getResponse(IDIFContext context) throws ConfigurationException {
		
		// Stage calc fields are merged in before any value is computed, so they appear in both
		// action results and list results.
		GridDefinitionForStage gridDefinitionFromStage = AbstractGridTag.getGridDefinitionForStageFromView(context);
		if(gridDefinitionFromStage != null) {
			for (Map.Entry<String, ICalcField> calcFieldEntry : gridDefinitionFromStage.getCalcFields().entrySet()) {
				this.addCalculatedField(calcFieldEntry.getKey(), calcFieldEntry.getValue());
			}
		}
		
		Object startIndexParameter = context.getRequest().getParameter("start");
		Object limitParameter = context.getRequest().getParameter("limit");
		String documentColumnsList = StringUtils.toStringOrNull(context.getRequest().getParameter(DOCUMENT_COLUMNS_LIST));
		
		// The list is URL decoded before splitting; for example, "a%2Cb" becomes columns "a" and
		// "b".
		if(documentColumnsList != null)
			try {
				this.setDocumentColumnsList(URLDecoder.decode(documentColumnsList, "UTF8"));
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}
		
		if (limitParameter != null && NumericUtils.toLong(limitParameter) == -1) {
			// not limiting the number of records returned
			limitParameter = null;
		}

		// If the query will be paged but no ordering is specified
		// we must make sure the order is deterministic.
		if ((startIndexParameter != null || limitParameter != null) && !hasSorts()) {
			if (getDataSet() instanceof HibernateDataSet) {
				if(getDataSet().isCompositeID()){
					// A composite key "a,b" gives ascending sorts on "id.a" and then "id.b".
					for(String idKeyPart : getDataSet().getIDFieldName().split(",")){
						this.addDefaultSort(new Sort(SortMode.ASCENDING, "id." + idKeyPart));	
					}
				}else{
					this.addDefaultSort(new Sort(SortMode.ASCENDING, getDataSet().getIDFieldName()));
				}				
			} 
			else if (!(getDataSet() instanceof ListDataSet)) {
				// Other data sets that are not list data sets only raise a warning, and only in
				// developer mode. A ListDataSet is left alone.
				if (DIFStartupConfiguration.getDeveloperMode() && !getDataSet().isIgnoreDevelopmentErrors()) {
					String error = "Bad usage of paged Grid<br>When using paged results we must make sure the result set is sorted consistently.<br>Add an orderBy (sort) to the dataset " + getDataSet().getClass().getCanonicalName()	+ ".";
					context.reportIssue("PagedDataSetNoSort", IssueType.WARN, error);
					DIFLogger.getLogger().warn(error);
				}
			}
		}

		// The response that will return the information to the client
		RESTfullResponse localActionResponse = null;
		
		// A cached action response skips the executor entirely.
		if (getActionResponse() != null) {
			localActionResponse = getActionResponse();
		} 
		else {
			// The id parameter selects the record for PUT, DELETE and GET.
			String id = StringUtils.toStringOrNull(context.getRequest().getParameter(ID_FIELD));
		
			DataSetRESTfulExecutor<T> executor = getRESTfulExecutor();			
			executor.setLanguage(context.getLanguage());			
			executor.setSelectedAttributes(getSelectedAttributes());
			
			try {
				executor.setQuery(getQuery(context));
			}
			catch (DataSetException e) {
				e.printStackTrace();
			}

			// Called before the action branches so that the rejected-field list reflects this
			// request's body when insert and update check it.
			getBeanAttributesFromJSONRequestBody(context);
			
			// In POST the request body contains the fields and values for a new record
			if (context.getRequest().getRestAction() == RESTAction.POST) {				
				
				if (this.handlesRESTInsertActions && !hasSecurityRejectedFieldsInRequest()) {
					
					Map<String, String> newRecordValues = this.getBeanAttributesFromJSONRequestBody(context);

					// An empty body sets no action response, so the method falls through to the
					// list result.
					if (newRecordValues != null && !newRecordValues.isEmpty()) {
						localActionResponse = executor.insert(newRecordValues);
						
						if (this.getAfterInsertTrigger() != null) {
							this.getAfterInsertTrigger().doAfterAction((T) localActionResponse.getData());
						}
					}
				}				
				else{
					UsageIssue issue = this.reportUnauthorizedActionRequested(context, context.getRequest().getRestAction());
					localActionResponse = new RESTfullResponse(issue.getIssueSmallDescription(), false, null);		
				}
			} 
			// In PUT the request body contains the fields and values for an existing record, which has its id in the corresponding field
			else if (context.getRequest().getRestAction() == RESTAction.PUT) {	
				
				if (this.handlesRESTUpdateActions && !hasSecurityRejectedFieldsInRequest()) {
					
					Map<String, String> updatedRecordValues = this.getBeanAttributesFromJSONRequestBody(context);
					
					if (updatedRecordValues != null && !updatedRecordValues.isEmpty()) {
						localActionResponse = executor.update(id, updatedRecordValues);
						
						if (this.getAfterUpdateTrigger() != null) {
							this.getAfterUpdateTrigger().doAfterAction((T) localActionResponse.getData());
						}
					}		
				}
				else{
					UsageIssue issue = this.reportUnauthorizedActionRequested(context, context.getRequest().getRestAction());
					localActionResponse = new RESTfullResponse(issue.getIssueSmallDescription(), false, null);		
				}
			} 
			else if (context.getRequest().getRestAction() == RESTAction.DELETE) {		
				
				// Delete is checked only against its flag, not against rejected body fields.
				if (this.handlesRESTDeleteActions) {
					localActionResponse = executor.delete(id);
					
					if (this.getAfterDeleteTrigger() != null) {
						this.getAfterDeleteTrigger().doAfterAction((T) localActionResponse.getData());
					}
				}
				else{
					UsageIssue issue = this.reportUnauthorizedActionRequested(context, context.getRequest().getRestAction());
					localActionResponse = new RESTfullResponse(issue.getIssueSmallDescription(), false, null);		
				}
			} 
			else if (context.getRequest().getRestAction() == RESTAction.GET && id != null) {	
				
				// A GET without an id is not treated as an action and falls through to the list
				// result.
				if (this.handlesRESTGetActions) {
					localActionResponse = executor.get(id);
				}
				else{
					UsageIssue issue = this.reportUnauthorizedActionRequested(context, context.getRequest().getRestAction());
					localActionResponse = new RESTfullResponse(issue.getIssueSmallDescription(), false, null);		
				}
			}

			// Stored even when null, which means the next call runs the action branch again.
			setActionResponse(localActionResponse);
		}

		if (localActionResponse != null) {
			Map<String, Object> temp = new HashMap<>();
			IBeanAttributes resultData = (IBeanAttributes) localActionResponse.getData();
			
			if (resultData != null) {
				List<IBeanAttributes> results = new ArrayList<>();
				results.add(resultData);

				// Prevents preparing one ICalcField instance twice when it is registered under
				// several ids.
				Set<ICalcField> preparedCalcFields = new HashSet<>();
				
				for (ICalcField calcField : getCalculatedFields().values()) {
					if (!preparedCalcFields.contains(calcField) && !results.isEmpty()) {
						// Preparation runs on a one-element list holding the action's record,
						// before that record is converted.
						calcField.prepareData(results);
						calcField.prepareDataObject(results);
						preparedCalcFields.add(calcField);
					}
				}
			}
			
			temp.put("success", localActionResponse.getSuccess());
			temp.put("message", localActionResponse.getMessage());			
			// A null record gives a null result, while success and message are still set.
			temp.put("result", convertBeanToMap(resultData, context));
			return temp;
		}

		FilteredResults results = getQueryData(context);
		List<Map<String, Object>> jsonResult = new ArrayList<>();
		
		Set<ICalcField> preparedCalcFields = new HashSet<>();
		
		for (ICalcField calcField : getCalculatedFields().values()) {
			// Skipped for an empty page; the response then holds an empty result list with its
			// total.
			if (!preparedCalcFields.contains(calcField) && !results.getResults().isEmpty()) {
				calcField.prepareData(results.getResults());
				calcField.prepareDataObject(results.getResults());
				preparedCalcFields.add(calcField);
			}
		}
		
		for (IBeanAttributes record : results.<IBeanAttributes>getResults()) {			
			jsonResult.add(convertBeanToMap(record, context));
		}

		return buildResponse(jsonResult, results.getTotalCount());
	}
	
	/**
	 * Obtain the attributes defined in this object or all attributes from the dataset (if none defined here).
	 * 
	 * @return
	 */
	private String[] getSelectedAttributes() {

		// Filled lazily on first use with every data set attribute whose type is not a bean, so
		// relations are left out. The array is then kept in fields and reused.
		if (fields == null) {
			List<String> allFields = new ArrayList<String>();
			for (String fieldName : getDataSet().getAttributeList()) {
				AttributeDefinition attributeDef = getDataSet().getAttributeDefinition(fieldName);

				if (!IBeanAttributes.class.isAssignableFrom(attributeDef.getType())) {
					allFields.add(attributeDef.getName());
				}
			}
			fields = new String[allFields.size()];
			allFields.toArray(fields);
		}

		return fields;
	}
	
	/**
	 * @return the usePlaintextInExcelExport
	 */
	public Boolean getUsePlaintextInExcelExport() {
		return usePlaintextInExcelExport;
	}

	/**
	 * Whether contents in Excel export cell should be plain text or not
	 * 
	 * @param usePlaintextInExcelExport
	 *            the usePlaintextInExcelExport to set
	 */
	public void setUsePlaintextInExcelExport(Boolean usePlaintextInExcelExport) {
		this.usePlaintextInExcelExport = usePlaintextInExcelExport;
	}
	
	/**
	 * Will return if this grid has at least one defined document field
	 * 
	 * @return
	 */
	public boolean hasDocumentFields() {
		return !this.documentColumnsList.isEmpty();
	}
	
	/**
	 * It is returned true only if there are defaults sorts and/or mandatory sorts.
	 * 
	 * @return boolean
	 */
	protected boolean hasSorts(){
		return (defaultSorts != null && !defaultSorts.isEmpty()) || (mandatorySorts != null && !mandatorySorts.isEmpty());
	}

	/**
	 * @return the encodeID
	 */
	public boolean isEncodeID() {
		return encodeID;
	}

	/**
	 * Encode the ID
	 * 
	 * @param encodeID
	 *            the encodeID to set
	 */
	public void setEncodeID(boolean encodeID) {
		this.encodeID = encodeID;
	}
	
	public boolean isGeneratePlainTextCalcFields() {
		return generatePlainTextCalcFields;
	}

	public void setGeneratePlainTextCalcFields(boolean generatePlainTextCalcFields) {
		this.generatePlainTextCalcFields = generatePlainTextCalcFields;
	}
	
	protected void processDocumentField(String attrName, String valueAsString, Map<String, Object> values, IDIFContext context) {		
			
		// The repository manager is looked up in the IoC registry on every call.
		IDocumentRepositoryManager documentRepositoryManager = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);
		String documentID = valueAsString;
		String documentFieldID = attrName.replaceAll("\\.", "_");
		DocumentDetails documentDetails = new DocumentDetails();
		DocumentRepositoryEntry document = null;
		
		try {
			// A blank id leaves empty details. A non-blank id must parse as a long, or
			// Long.parseLong throws NumberFormatException, which this method does not catch.
			if(StringUtils.isNotBlank(documentID))
				document = documentRepositoryManager.getDocument(Long.parseLong(documentID));
		
			if(document != null) {
				// The document is authorized for the request's session before its details are
				// built.
				documentRepositoryManager.authorizeDocumentForCurrentSession(context.getSession(), document.getId());
				documentDetails = new DocumentDetails(document);
			}
		} catch (DocumentRepositoryException e) {
			e.printStackTrace();
		}
		
		// Written even when no document was found, as the JSON of an empty DocumentDetails. A
		// repository error is printed and also yields that empty form.
		values.put(documentFieldID + "DocumentDetails", JSONObject.fromObject(documentDetails).toString());		
	}	

	/**
	 * @param record
	 * @return
	 * @throws ConfigurationException
	 */
	protected Map<String, String> recordToKeyValueList(IBeanAttributes record) throws ConfigurationException {
		// Unlike getSelectedAttributes, this fills fields with every attribute, relations
		// included, when none were set.
		if (this.fields == null) {
			this.fields = new String[getDataSet().getAttributeList().size()];
			getDataSet().getAttributeList().toArray(this.fields);
		}
		Map<String, String> entry = new HashMap<String, String>();
		
		String value = record.getAttributeAsString(getDataSet().getIDFieldName());
		
		entry.put("id", isEncodeID() ? DataSetRESTfulExecutor.encodeValue(value) : value);		
		for (String attrName : this.fields) {
			if (!attrName.equals("id")) {
				// Values come straight from getAttributeAsString with the dotted name, without the
				// date formatting, path walking and type conversion that convertBeanToMap applies.
				entry.put(attrName.replaceAll("\\.", "_"), record.getAttributeAsString(attrName.trim()));
			}
		}		
				
		// Uses this instance's context rather than a context parameter.
		Boolean isRecordReadonly = getIsReadonlyFromGridDefinitionForStage(this.context, record, entry);
		
		for (String calcField : getCalculatedFields().keySet()) {			
			ICalcField calcFieldObj = getCalculatedFields().get(calcField);
			calcFieldObj.setReadonly(isRecordReadonly);
			// The calc fields here are neither prepared nor given the current record, unlike in
			// convertBeanToMap.
			entry.put(calcField, calcFieldObj.getValue(record, calcField));
		}
		return entry;
	}
	
	private UsageIssue reportUnauthorizedActionRequested(IDIFContext context, RESTAction restAction) {
		
		// This short text is what a refused request returns to the client in its response message.
		String errorSmallDescription = "Stage \"" + context.getStage()+ "\" atempted to issue a database action not allowed by this service!";		
		String errorDescription = errorSmallDescription + "<br/>\n"
				                + "<b>Action requested:</b> " + restAction.toString() + "<br/>\n"
				                + ( this.hasSecurityRejectedFieldsInRequest() ? "<b>Rejected fields:</b> " + this.getRejectedFieldsFromAuthorizationValidation().toString() + "<br/>\n" : "");
		
		UsageIssue issue = context.reportIssue(null, IssueType.ERROR, errorDescription);
		// Outside testing and developer mode, the client sees only the short message. The full
		// text, with the action and any rejected fields, stays in the issue description.
		if(!DIFStartupConfiguration.getTestingMode() && !DIFStartupConfiguration.getDeveloperMode()){
			issue.setIssueSmallDescription(errorSmallDescription);
		}
				
		Map<String, Object> sysProps = SystemUtils.getSystemProperties();
		// The original servlet request must be stored under "originalRequest", because the report
		// reads its URL and query string.
		HttpServletRequest httpServletRequest = (HttpServletRequest) context.getRequest().getAttribute("originalRequest");
				
		// Prepare report message
		String serverHost = "\nServer: " + sysProps.get("COMPUTERNAME") + " (" + sysProps.get("OS") + ")";
		
		try {
			// A failed host lookup only leaves the address out of the report.
			serverHost += " [" + InetAddress.getLocalHost().getHostAddress() + "]";
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
			
		String reportBody = "\n\n##########################################################################################\n\n" +
		                    "The stage \"" + context.getStage() + "\" has issued an invalid database operation request.\n" +
				            "It has been rejected by the framework.\n" + 
                            "This can be caused by an error in the application or a malicious application usage.\n\n" +
				            "PLEASE REPORT THIS!!!\n\n\n" +
                            HttpUtils.htmlContentToPlainText(issue.getIssuePlainDescription()) +
				            ( StringUtils.isNotBlank(DIFGeneralConfigurationParameters.getInstance().getClient()) ?
				              "\nClient name: " + DIFGeneralConfigurationParameters.getInstance().getClient() : "" ) +
                            ( StringUtils.isNotBlank(HTTPControllerConfiguration.getInstance().getServerBaseURL()) ?
                              "\nServer base URL: " + HTTPControllerConfiguration.getInstance().getServerBaseURL() : "" ) +
                            serverHost + 
				            "\nURL: " + httpServletRequest.getRequestURL() + (httpServletRequest.getQueryString() == null ? "" : "?" + httpServletRequest.getQueryString() ) +
				            "\n\nContext:\n" +
						    "-----------------------------------------------------------\n" +
                            context.toString() +
				            "\n\n##########################################################################################\n\n";
		
		// Logged at fatal level on every refusal, whatever the mode.
		DIFLogger.getLogger().fatal(reportBody);
		
		try {
			// Mail goes to the production destination in production mode, or to the testing
			// destination in testing mode, each only when configured. Mail failures are only
			// logged.
			if(DIFStartupConfiguration.isProductionMode() && StringUtils.isNotBlank(HTTPSecurityConfiguration.getInstance().getSecurityViolationMailReportDestination()))
				MailSender.getInstance().sendEmail(MailType.PLAIN_TEXT, "noreply@mailer.example", HTTPSecurityConfiguration.getInstance().getSecurityViolationMailReportDestination(), null, null, "[WARN] Security violation detected", reportBody, null, null, null, true, true, null);
			else if(DIFStartupConfiguration.getTestingMode() && StringUtils.isNotBlank(HTTPSecurityConfiguration.getInstance().getSecurityViolationMailReportTestingDestination()))
				MailSender.getInstance().sendEmail(MailType.PLAIN_TEXT, "noreply@mailer.example", HTTPSecurityConfiguration.getInstance().getSecurityViolationMailReportTestingDestination(), null, null, "[WARN] Security violation detected", reportBody, null, null, null, true, true, null);
		} 
		catch(Exception e) {
			DIFLogger.getLogger().log(LogLevel.ERROR, "Error sending Email report" + e);
		}
		
		return issue;
	}
	
	/**
	 * Adds a field to the attributes to return (all the data set's attributes when none were set)
	 */
	public void addField(String fieldName) {
		// Starts from the current selection, deriving it from the data set when none is set, and
		// appends only new names, so repeated calls keep a single copy.
		List<String> attributes = new ArrayList<String>(Arrays.asList(getSelectedAttributes()));
		if (!attributes.contains(fieldName)) {
			attributes.add(fieldName);
			fields = attributes.toArray(new String[attributes.size()]);
		}
	}

	/**
	 * A field (calculated) that the REST change validation does not check
	 */
	public void addFieldToIgnoreValidation(String fieldName) {
		fieldsToIgnoreValidation.add(fieldName);
	}

	/**
	 * @param fieldsToAllow comma separated names of the only fields that REST requests may change
	 */
	public void allowChangesToFields(String fieldsToAllow) {
		// For example, "name, code,," adds "name" and "code": names are trimmed and blank entries
		// skipped. Calls add to the list and never replace it.
		for (String field : fieldsToAllow.split(",")) {
			if (StringUtils.isNotBlank(field)) {
				fieldToAllowChanges.add(field.trim());
			}
		}
	}

	/**
	 * Lets REST requests change the fields of the given relation ("relation.field")
	 */
	public void allowUpdateOfRelationFields(String relationPath) throws DataSetException {
		// The path must equal the part of a body key before its last dot, such as "course" for
		// "course.title".
		relationsToAllowChanges.add(relationPath);
	}

	/**
	 * Reads the record in the request body and checks its fields against the allowed/blocked ones
	 */
	@Override
	public Map<String, String> getBeanAttributesFromJSONRequestBody(IDIFContext context) {
		Map<String, String> values = super.getBeanAttributesFromJSONRequestBody(context);
		// Reset on every read, so the rejections describe only this body.
		rejectedFieldsFromAuthorizationValidation = new ArrayList<String>();

		for (String field : values.keySet()) {
			String relation = field.contains(".") ? field.substring(0, field.lastIndexOf('.')) : null;
			// With allow list "name" and relation "course", "name" and "course.title" pass and
			// "price" is rejected. "id" and calc field ids are never rejected. A blocked name is
			// rejected even when allowed. With an empty allow list, only blocked names are
			// rejected.
			boolean allowed = fieldToAllowChanges.isEmpty() || fieldToAllowChanges.contains(field) || relationsToAllowChanges.contains(relation);

			if (!ID_FIELD.equals(field) && !fieldsToIgnoreValidation.contains(field) && (fieldsToBlockChanges.contains(field) || !allowed)) {
				rejectedFieldsFromAuthorizationValidation.add(field);
			}
		}
		return values;
	}

	/**
	 * The user filters kept in the session for the grid of the given stage and AJAX event (and filters configuration)
	 */
	public static String getFiltersInSession(IDIFSession session, String stageID, String ajaxEvent, String userFiltersConfigurationID) {
		// Stage "S1", event "list" and configuration "c" give key "userFilters:S1:list:c". Without
		// a configuration the last part is dropped. A null session gives null.
		Object filters = session == null ? null : session.getAttribute(
				"userFilters:" + stageID + ":" + ajaxEvent + (userFiltersConfigurationID == null ? "" : ":" + userFiltersConfigurationID));
		return StringUtils.toStringOrNull(filters);
	}

	public List<String> getPinnedFilters() {
		return pinnedFilters;
	}

	public List<String> getRejectedFieldsFromAuthorizationValidation() {
		return rejectedFieldsFromAuthorizationValidation;
	}

	public Map<String, String> getRequiredFiltersWithValues() {
		return requiredFiltersWithValues;
	}

	/**
	 * Whether the last request body read had fields the REST change validation refused
	 */
	public boolean hasSecurityRejectedFieldsInRequest() {
		// Reflects only the most recent body read through getBeanAttributesFromJSONRequestBody.
		return !rejectedFieldsFromAuthorizationValidation.isEmpty();
	}

	protected void setHandleRESTActions(boolean handleGet, boolean handleInsert, boolean handleUpdate, boolean handleDelete, String fieldsToAllow) {
	
		try {
			// With validation on, only the requested actions are enabled, and fieldsToAllow, when
			// given, adds to the allow list. With validation off, every action is enabled and the
			// allow and block lists are cleared, so no body field is rejected.
			if(HTTPSecurityConfiguration.getInstance().getValidateRequestAuthorizations()){
				this.handlesRESTGetActions    = handleGet;
				this.handlesRESTInsertActions = handleInsert;
				this.handlesRESTUpdateActions = handleUpdate;
				this.handlesRESTDeleteActions = handleDelete;
				
				if(fieldsToAllow != null){
					this.allowChangesToFields(fieldsToAllow);
				}
			}else{
				this.handlesRESTGetActions    = true;
				this.handlesRESTInsertActions = true;
				this.handlesRESTUpdateActions = true;
				this.handlesRESTDeleteActions = true;			
				this.fieldsToBlockChanges.clear();
				this.fieldToAllowChanges.clear();
			}

		} catch (Exception e) {
			// A failure while reading the configuration is printed, and the flags are left as they
			// were.
			e.printStackTrace();
		}
	}
	
	public void setTotalRecords(Integer totalRecords) {
		this.totalRecords = totalRecords;
	}
}
