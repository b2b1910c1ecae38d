package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.ajax.FilteredResults;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * Handles the AJAX comboBox requests and responses. Processes the parameters
 * sent and filters the records by the query text and the requested keys.
 */
public class JSONResponseComboBox
  extends AbstractJSONResponse<List<Map<String, String>>>
  implements IJSONResponseComboBox
{

	/** Constant with the name of the "v" field */
	public static final String	 DESC_FIELD			= "v";

	/** Constant with the name of the "d" field */
	public static final String	 DETAILS_FIELD	  		= "d";

	/**
	 * Also the name of the request parameter holding comma-separated keys to filter by.
	 */
	public static final String	 ID_FIELD				= "k";

	/** Constant with the name of the "result" field */
	public static final String	 RESULT_NODE			= "result";

	/** Constant with the name of the "total" field */
	public static final String	 TOTAL_NODE			= "total";

	/** Whether the filtering is actually active or not */
	protected boolean filterActive		    = true;

	/** Index by ID of the current values. Used in the getDescValueForID method */
	private Map<String, String> index = new HashMap<String, String>();

	/** Index cache ID for this view */
	private String indexCacheID = "";

	/**
	 * True by default, so options keep their given order unless setNoSort(false) is called.
	 */
	private boolean noSort = true;

	/**
	 * Stops the options from being sorted again on later rebuilds.
	 */
	private boolean optionsSorted = false;

	/** Constructor */
	public JSONResponseComboBox()
	{
		super();
	}

	/** Constructor */
	public JSONResponseComboBox(String id, IDIFContext context)
	{
		super(id, context);

		// The key includes stage and id, so different views do not share one index in the session.
		indexCacheID = "JSONCache:" + context.getStage() + "-index:" + id;

		// The index is restored from the session only when AJAX is enabled, so getDescForID still
		// works after the view is re-created.
		if (isAJAXEnabled())
		{
			Object cachedIndex = context.getSession().getAttribute(indexCacheID);
			if (cachedIndex != null)
			{
				index = (Map<String, String>) cachedIndex;
			}
		}

	}

	/**
	 * Builds the response to the comboBox with the succes and results node.
	 * Returns a Map with the results to be returned to the web client JSONObject
	 * 
	 * @return A Map with the result for the web client JSON library
	 */
	private Map<String, Object> buildResponse(List<Map<String, String>> results, long total)
	{
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("success", true);
		temp.put(TOTAL_NODE, total);
		temp.put(RESULT_NODE, results);
		return temp;
	}

	/**
	 * Builds and returns the data in a format that the web client widget
	 * will recognize: a list of maps, each with the key ("k"), value ("v")
	 * and description ("d") of an option.
	 * 
	 * @return The data in a format that the web client interprets it
	 */
	protected List<Map<String, String>> getAjaxData()
	{
		// Ajax data is built lazily from the raw data; the setRecords methods reset it to null to
		// force a rebuild.
		if (super.getAjaxData() == null)
		{
			List<Option<? extends Object>> data = new ArrayList<Option<? extends Object>>();
			data = getRawData().getResults();
			if (data != null)
			{
				// Sort the values alphabetically
				if (!getNoSort() && !optionsSorted)
				{
					data = Option.sortListOptions(data);

					optionsSorted = true;
				}
				// Build the option records
				List<Map<String, String>> parsedData = new ArrayList<Map<String, String>>();
				for (Option<? extends Object> opt : data)
				{
					String keyValue = opt.getKey();
					// A null value becomes "" in the "v" entry.
					String valueValue = opt.getValue() == null ? "" : opt.getValue().toString();
					String descriptionValue = opt.getDescription();
					Map<String, String> temp = new HashMap<String, String>();
					temp.put(ID_FIELD, keyValue);
					temp.put(DESC_FIELD, valueValue);
					temp.put(DETAILS_FIELD, descriptionValue);
					parsedData.add(temp);
				}
				setAjaxData(parsedData);
			}
		}
		return super.getAjaxData();
	}

	public String getDescValueForID(IDIFContext context, String value)
	{
		// Returns null for an id not in the index.
		return index.get(value);
	}

	public Boolean getNoSort()
	{
		return noSort;
	}

	public void setNoSort(Boolean noSort)
	{
		this.noSort = noSort;
	}

	public FilteredResults getRawData(IDIFContext context)
	{
		return getRawData();
	}

	public Long getRawDataCount(IDIFContext context)
	{
		return getRawData().getTotalCount();
	}

	public Map<String, Object> getResponse(IDIFContext context)
	{
		String action = StringUtils.toStringOrNull(context.getRequest().getParameter("action"));
		String idParam = StringUtils.toStringOrNull(context.getRequest().getParameter("id"));
		String queryStringParameter = StringUtils.toStringOrNull(context.getRequest().getParameter("query"));
		Object startIndexParameter = context.getRequest().getParameter("start");
		Object limitParameter = context.getRequest().getParameter("limit");

		// A limit of -1 means no limit
		if (limitParameter != null && NumericUtils.toLong(limitParameter).longValue() == -1L)
		{
			limitParameter = null;
		}

		// Answered from the index alone, without building or paging the option list.
		if ("getDescForID".equalsIgnoreCase(action))
		{
			Map<String, Object> temp = new HashMap<String, Object>();
			temp.put("success", true);
			temp.put(RESULT_NODE, getDescValueForID(context, idParam));
			return temp;

		}

		int start;
		int limit;

		// Guarantees a list, so the size() calls below never see null.
		if (getAjaxData() == null)
		{
			setAjaxData(new ArrayList<Map<String,String>>());
		}

		// A non-numeric start or limit makes parseInt throw NumberFormatException. With no limit,
		// the whole list size is used.
		if (startIndexParameter == null) start = 0;
		else start = Integer.parseInt(startIndexParameter.toString());

		if (limitParameter == null) limit = getAjaxData().size();
		else limit = Integer.parseInt(limitParameter.toString());

		// Keys are trimmed and blank entries dropped; for example, " 3, ,7" becomes [3, 7].
		String [] keys = StringUtils.nvl(StringUtils.toStringOrNull(context.getRequest().getParameter(ID_FIELD)),"").split(",");
		List<String> trimmedKeys = new ArrayList<String>(keys.length);

		for (int i = 0; i < keys.length; i++)
		{
		  String trimmedKey = keys[i].trim();
		  
		  if (StringUtils.isNotBlank(trimmedKey)){
		    trimmedKeys.add(trimmedKey);
		  }
		}

		// No way to filter the data, return directly the set data.
		if ((queryStringParameter == null && trimmedKeys.isEmpty()) || !this.filterActive)
		{
			// Without a start parameter, the whole list is returned and the limit is ignored.
			if (startIndexParameter == null)
				return buildResponse(getAjaxData(), getAjaxData().size());
			else
			{
				// The page is clamped to the list. With 10 records, start 8 and limit 5 give
				// 8..10; start 12 gives an empty page at 10.
				int end = start + limit;
				if (end > getAjaxData().size())
					end = getAjaxData().size();

				if (start > end)
					start = end;

				return buildResponse(getAjaxData().subList(start, end), getAjaxData().size());
			}
		}
		// Filter the data, building a new list while iterating over the records.
		else
		{
			int count = 0;
			// The text filter is a case-insensitive substring match on "v".
			String filter = queryStringParameter == null ? null : queryStringParameter.toLowerCase();
			List<Map<String,String>> results = new ArrayList<Map<String,String>>();

			for (Map<String, String> record : getAjaxData()) {
			  boolean addRecord = true;
			  
			  // When the filter is non-blank, a record whose "v" is null is excluded.
			  if (StringUtils.isNotBlank(filter) && (
			      record.get(DESC_FIELD)==null ||  
			      !record.get(DESC_FIELD).toLowerCase().contains(filter))) {
			    addRecord = false;
			  }
			  // A record must pass both the text filter and the key filter.
			  if (!trimmedKeys.isEmpty() && !trimmedKeys.contains(record.get(ID_FIELD))) {
			    addRecord = false;
			  }
			  
			  if (addRecord)
			  {
			    count++;
			    
			    // count is 1-based, so the page holds counts start+1 to start+limit
			    if (startIndexParameter!=null && (count <= start || count > (start+limit))) {
			      continue;
			    }
			    
			    results.add(record);
			  }
			}
			// Total is the number of matches, not the page size; for example, 30 matches with
			// limit 10 returns 10 records and total 30.
			return buildResponse(results, count);
		}
	}

	/**
	 * Returns whether the filtering is active or not
	 * 
	 * @return True if the filtering is active
	 */
	public boolean isFilterActive()
	{
		return filterActive;
	}

	/**
	 * Sets the whether the filtering is active or not
	 * 
	 * @param filterActive
	 *           True if the filtering is active
	 */
	public void setFilterActive(boolean filterActive)
	{
		this.filterActive = filterActive;
	}

	/**
	 * Stores the index in the session for later retrieval (needed since each
	 * time the page is refreshed the view is re-instantiated) 
	 */
	public void saveIndex()
	{
		// Without a context, the index is kept only in memory.
		if (context != null)
			context.getSession().addAttribute(indexCacheID, index);
	}

	public void setRecords(Collection<? extends Object> data, String keyAttribute, String valueAttribute)
	{
		setRecords(data, keyAttribute, valueAttribute, null);
	}

	public void setRecords(Collection<? extends Object> data, String keyAttribute, String valueAttribute,
			String descriptionAttribute)
	{
		List<Option<?>> rawData = new ArrayList<Option<?>>();
		String keyValue;
		String valueValue;
		String descriptionValue;

		for (Object value : data)
		{
			keyValue = BeanInspector.getValueAsString(value, keyAttribute);
			valueValue = BeanInspector.getValueAsString(value, valueAttribute);
			descriptionValue = descriptionAttribute == null ? null : BeanInspector.getValueAsString(value, descriptionAttribute);

			if (valueValue != null)
			{
				// Single quotes are backslash-escaped, so "it's" is stored as "it\'s" both in the
				// option and in the index.
				valueValue = valueValue.replaceAll("\\'", "\\\\'");
			}
			rawData.add(new Option<String>(keyValue, valueValue, descriptionValue));
			// For duplicate keys, the index keeps the last value while rawData keeps every option.
			index.put(keyValue, valueValue);
		}
		setRawData(rawData);
		optionsSorted = false;
		// Clearing the ajax data makes the next getAjaxData rebuild from the new raw data.
		setAjaxData(null);

		saveIndex();
	}

	public void setRecords(Map<String, String> data){
	  List<Option<? extends Object>> rawData = new ArrayList<Option<? extends Object>>();
    String keyValue;
    String valueValue;
    String descriptionValue;

    for (Map.Entry<String, String> entry : data.entrySet()) {
      keyValue = entry.getKey();
      // A null value is stored as "".
      valueValue = StringUtils.nvl(entry.getValue(), "");
      descriptionValue = null;

      if (valueValue != null){
        valueValue = valueValue.replaceAll("\\'", "\\\\'");
      }
      rawData.add(new Option<String>(keyValue, valueValue, descriptionValue));
      index.put(keyValue, valueValue);
    }

    setRawData(rawData);
    optionsSorted = false;
    setAjaxData(null);

    saveIndex();
	}
	
	/**
	 * Fills the rawData directly with the given beans, without descriptions.
	 *
	 * @param beans the beans to fill the combobox with
	 * @param keyAttribute the bean attribute used as the option key
	 * @param valueAttribute the bean attribute used as the option value
	 */
	public void setRecordsFromBeans(List<? extends IBeanAttributes> beans,
			String keyAttribute, String valueAttribute)
	{
		setRecordsFromBeans(beans, keyAttribute, valueAttribute, null);
	}

	/**
	 * Fills the rawData directly with the given beans.
	 *
	 * @param beans the beans to fill the combobox with
	 * @param keyAttribute the bean attribute used as the option key
	 * @param valueAttribute the bean attribute used as the option value
	 * @param descriptionAttribute the bean attribute used as the option
	 * description, or null for none
	 */
	public void setRecordsFromBeans(List<? extends IBeanAttributes> beans,
			String keyAttribute, String valueAttribute, String descriptionAttribute)
	{
		List<Option<?>> rawData = new ArrayList<Option<?>>();
		String keyValue;
		String valueValue;
		String descriptionValue;

		for (IBeanAttributes value : beans)
		{
			keyValue = value.getAttributeAsString(keyAttribute);
			valueValue = value.getAttributeAsString(valueAttribute);
			descriptionValue = descriptionAttribute == null ? null : value.getAttributeAsString(descriptionAttribute);

			// Values are stored as returned, without the quote escaping used by setRecords.
			rawData.add(new Option<String>(keyValue, valueValue, descriptionValue));
			index.put(keyValue, valueValue);
		}
		setRawData(rawData);
		optionsSorted = false;
		setAjaxData(null);

		saveIndex();
	}
}
