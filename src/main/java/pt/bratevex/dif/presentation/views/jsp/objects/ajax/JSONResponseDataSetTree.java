package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.FilteredResults;
import pt.bratevex.dif.presentation.codegen.TemplateResourcesTagLib;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;
import pt.bratevex.dif.utils.system.CounterPassedByReference;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Responsible for providing an open JSON structure for building a tree structure.
 *
 * @param <T> The type of Data Set used to retrieve the information
 */
public class JSONResponseDataSetTree<T extends IBeanAttributes> extends AbstractJSONResponseDataSet<T> {

	private final List<Sort> defaultSorts = new ArrayList<Sort>();

	protected IJSONResponseDataSetTreeItemProcessor itemProcessor = null;

	/**
	 * Maps each level's id field to its description field; insertion order sets the depth, with
	 * the first entry as the root level.
	 */
	Map<String, String> childrenDef = new LinkedHashMap<String, String>();

	private boolean firstLevelExpanded = false;
	
	private FilteredResults results = null;
	
	/**
	 * When true, each node's description gets " (id)" appended.
	 */
	private Boolean showId = false;

	/**
	 * @param dataSet The Data Set used by this component
	 */
	public JSONResponseDataSetTree(IDataSet<T> dataSet) {
		super(dataSet);
	}

	/**
	 * @param dataSet The Data Set used by this component
	 * @param showId defines if we want to show the id
	 */
	public JSONResponseDataSetTree(IDataSet<T> dataSet, boolean showId) {
		super(dataSet);
		this.showId = showId;
	}
	
	/**
	 * Add a children element, in an order
	 * 
	 * @param idField
	 * @param descField
	 */
	public void addChildren(String idField, String descField) {
		// Adding an id field again replaces its description field but keeps its original level.
		this.childrenDef.put(idField, descField);
	}

	/**
	 * Add a criteria for default sorting
	 * 
	 * @param sortElement
	 */
	public void addDefaultSort(Sort sortElement) {
		this.defaultSorts.add(sortElement);
	}

	private Map<String, Object> buildResponse(String results, long total) {
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("success", true);
		temp.put("total", total);
		// The results text must parse as a JSON array. The total is the serialized node count, not
		// the dataset row count.
		JSONArray children = JSONArray.fromObject(results);
		//TODO: ter a certeza de que o results é um jsonArray
		temp.put("children", children);
		return temp;
	}

	/**
	 * Returns an automatically generated ID of the AJAX
	 * 
	 * @return
	 */
	public String getAjaxEventID() {
		// Built once as stage:eventID, and only when a context is set; stays null otherwise.
		if (ajaxEventID == null) {
			if (context != null) {
				ajaxEventID = context.getStage() + ":" + context.getEventID();
			}
		}
		return ajaxEventID;
	}

	/**
	 * Called when we want to override the custom rules to filter the combo box.
	 * 
	 * @return A Filter instance to apply when we want to query the combo box. OR it can be null.
	 */
	protected Filter getCustomDescFilter(String queryStringParameter) {
		return null;
	}

	public List<Sort> getDefaultSorts() {
		return this.defaultSorts;
	}

	public IJSONResponseDataSetTreeItemProcessor getItemProcessor() {
		return itemProcessor;
	}

	public void setItemProcessor(IJSONResponseDataSetTreeItemProcessor itemProcessor) {
		this.itemProcessor = itemProcessor;
	}

	protected Query<T> getQuery(IDIFContext context) throws DataSetException {
		Query<T> query;
		if (this.getQuery() != null) {
			query = this.getQuery();
		} else {
			query = this.getDataSet().query();
		}
		query = processQueryDefinition(query, context);

		if (context != null) {
			Object queryStringParameter = context.getRequest().getParameter("query");
			if (queryStringParameter != null) {
				String descFieldCustom = this.childrenDef.isEmpty() ? null : new ArrayList<String>(this.childrenDef.values()).get(this.childrenDef.size() - 1);
				if (StringUtils.isNotBlank(descFieldCustom)) {
					Filter customDescFilter = this.getCustomDescFilter(queryStringParameter.toString());
					if (customDescFilter == null) {
						query.like(descFieldCustom, queryStringParameter.toString());
					} else {
						query.addFilter(customDescFilter);
					}
				}
			}

			// Default sorts are applied only when a context is present.
			if (!this.getDefaultSorts().isEmpty()) {
				for (Sort sort : this.getDefaultSorts()) {
					query.sortBy(sort.getAttribute(), sort.getMode());
				}
			}
		}

		return query;
	}

	/**
	 * Runs the query once, applying the request's paging, and caches the results
	 */
	protected FilteredResults getQueryData(IDIFContext context) {
		// Computed once per instance. Later calls return the cached value and ignore the context
		// passed, including new paging parameters.
		if (this.results ==  null ){
			try {
				Query<? extends IBeanAttributes> query = this.getQuery(context);
				try {
					// Counted before paging, so the total covers every matching row.
					long total = query.count();

					if (context != null) {
						Object startIndexParameter = context.getRequest().getParameter("start");
						Object limitParameter = context.getRequest().getParameter("limit");

						// A limit of -1 turns paging off and returns all rows.
						if (limitParameter != null && NumericUtils.toLong(limitParameter).longValue() == -1L) {
							limitParameter = null;
						}

						if (startIndexParameter != null && limitParameter != null) {
							int start = Integer.parseInt(startIndexParameter.toString());
							int limit = Integer.parseInt(limitParameter.toString());

							// Passes start and end positions: start 20 with limit 10 gives 20 and
							// 29.
							query.filterResults(start, start + limit - 1);
						}
					}
					this.results = new FilteredResults(query.asList(), Long.valueOf(total));
				} catch (DataSetException e) {
					// A count or list failure returns an empty result and caches nothing, so the
					// next call queries again.
					e.printStackTrace();
					return new FilteredResults(new ArrayList<T>());
				}
			} catch (DataSetException e) {
				// A failure building the query caches an empty result instead.
				e.printStackTrace();
				this.results = new FilteredResults(new ArrayList<T>());
			}
		}
		return this.results;
	}

	@Override
	public FilteredResults getRawData(IDIFContext context) {
		return this.getQueryData(context);
	}

	@Override
	public Long getRawDataCount(IDIFContext context) {
		return this.getQueryData(context).getTotalCount();
	}

	@Override
	public Map<String, Object> getResponse(IDIFContext context) throws ConfigurationException {
		
		// Stage filters are applied only while this response has no bound context.
		if (this.context == null) {
			TemplateResourcesTagLib.applyFilters(this, getDataSet(), context.getStageInstance());
		}
		
		// With no explicit sorts, rows are sorted by each level's description field in level
		// order. This must happen before the query runs, because the query reads the sorts.
		if (this.getDefaultSorts().isEmpty()) {
			for (String descField : new ArrayList<String>(this.childrenDef.values())) {
				this.addDefaultSort(new Sort(SortMode.ASCENDING, descField));
			}
		}

		FilteredResults results = this.getQueryData(context);

        Map<List<String>, TreeItemDefinition> itemIndex = new LinkedHashMap<List<String>, TreeItemDefinition>();
        List<TreeItemDefinition>        items     = new ArrayList<TreeItemDefinition>();

        if (results != null) {
	        for (IBeanAttributes record : results.<IBeanAttributes>getResults() ) {
	
	            TreeItemDefinition newNode = null;
	            TreeItemDefinition parentNode = null;
	            List<String> idPath = new ArrayList<String>();
	
	            // Each record yields one root-to-leaf path, with one node per level attached under
	            // the previous level's node.
	            for (String idField : new ArrayList<String>(childrenDef.keySet())) {
	            	String descField = childrenDef.get(idField);
	            	String idValue = record.getAttributeAsString(idField);
	            	String descValue = record.getAttributeAsString(descField);
	            	if(showId){
	            		// Example: description "Lisbon" with id "11" becomes "Lisbon (11)".
	            		descValue = descValue +  " (" + idValue + ")";
	            	}
	                // Nodes are indexed by the id values of their path from the root, so an equal id
	                // at another level or under another parent is a node of its own.
	                idPath.add(idValue);
	                newNode = itemIndex.get(idPath);
	
	                if (newNode == null) {
	                    newNode = new TreeItemDefinition(idValue, descValue);
	                    itemIndex.put(new ArrayList<String>(idPath), newNode);
	
	                    if (parentNode == null) {
	                        items.add(newNode);
	                    } else {
	                        parentNode.getItems().add(newNode);
	                    }
	
	                    if (this.getItemProcessor() != null) {
	                        // Passes the id field name, not the id value.
	                        this.getItemProcessor().processItem(idField, newNode);
	                    }
	                }
	
	                parentNode = newNode;
	            }
	        }
        }

        CounterPassedByReference counter = new CounterPassedByReference();

        // The context and its session must be non-null here. The counter collects the node total
        // used in the response.
        StringBuffer children = TreeDefinition.treeItemsToJSON(context.getSession(), items, counter, context.getSession().getUser(), this.isFirstLevelExpanded(), null);

		return this.buildResponse(children.toString(), counter.getTotal());
	}

	public boolean isFirstLevelExpanded() {
		return firstLevelExpanded;
	}

	public void setFirstLevelExpanded(boolean firstLevelExpanded) {
		this.firstLevelExpanded = firstLevelExpanded;
	}

}
