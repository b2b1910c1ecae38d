package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.UnsupportedDataSetFeature;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;
import pt.bratevex.dif.presentation.ajax.AbstractJSONResponseCommon;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * <p>
 * Provides an abstract class that enables easy and quick prototype with JSON returned data.
 * <p>
 * Correct usage:
 * <ul>
 * <li>Method {@link AbstractJSONResponseDataSet#getBeanAttributesFromJSONRequestBody(IDIFContext) getBeanAttributesFromJSONRequestBody(IDIFContext)}
 * <li>Method {@link AbstractJSONResponseDataSet#initializeDataSet(IDataSet) initializeDataSet(IDataSet)}
 * </ul>
 * 
 * <p>
 * This abstract class uses client side bean data
 * 
 * <p>
 * Generic terminology: <br>
 * T is the <i>pojo</i> class
 */

public abstract class AbstractJSONResponseDataSet<T extends IBeanAttributes>
    extends AbstractJSONResponseCommon
    implements IJSONResponse {

  /**
   * Keeps track of all the currently defined filters
   */
  private final List<Filter>           filters                   = new ArrayList<Filter>();

  /**
   * Keeps track of all the currently defined filterSets
   */
  private final List<FilterSetList<T>> filterSets                = new ArrayList<FilterSetList<T>>();

  /**
   * Keeps track of all the currently defined joins
   */
  private final Map<String, JoinType>  joins                     = new HashMap<String, JoinType>();

  /**
   * The paths of the joins that are to be eagerly fetched
   */
  private final List<String>           joinsEager                = new ArrayList<String>();

  /**
   * Stays null with the single-argument constructor, but isAJAXEnabled reads its session, so it
   * must be set before that call.
   */
  protected IDIFContext                context                   = null;

  /**
   * The aimed dataSet to query with
   */
  private IDataSet<T>                  dataSet;

  /**
   * Determines if the dataSet has been initialized
   */
  private boolean                      dataSetInitialized        = false;

  /**
   * Retrieve only distinct registries
   */
  private Boolean                      distinct                  = false;

  /**
   * Retrieve only distinct entities
   */

  private Boolean                      distinctEntities          = false;

  /**
   * Filter only the root entities for the distinct planning
   */
  private Boolean                      filterOnlyRootEntities;

  /**
   * The current java object to parse the filters to
   */
  private Query<T>                     query                     = null;

  /**
   * Keeps track of the UILevel to check if json or static html is expected
   */
  private UILevel                      uiLevel                   = null;

  /**
   * @param dataSet
   */
  public AbstractJSONResponseDataSet(IDataSet<T> dataSet) {
    this.dataSet = dataSet;
  }

  /**
   * @param context
   * @param dataSet
   */
  public AbstractJSONResponseDataSet(IDIFContext context, IDataSet<T> dataSet) {
    this(dataSet);
    this.context = context;
  }

  /**
   * Adds a filter to the query that is being constructed Note: Minimum implementation of filters
   * 
   * @param filter
   */
  public void addFilter(Filter filter) {
    this.filters.add(filter);
  }

  /**
   * Adds a filterSet to the query that is being constructed Note: Minimum implementation of filters
   * 
   * @param conditionOperator
   * @return the new filter set list
   * @throws UnsupportedDataSetFeature if the dataSet does not allow filter sets
   */
  public FilterSetList<T> addFilterSet(ConditionOperator conditionOperator)
      throws UnsupportedDataSetFeature {
    // This first getDataSet call may run the initializeDataSet hook.
    if (!this.getDataSet().isAllowFilterSets()) {
      throw new UnsupportedDataSetFeature();
    }

    // The nested list is bound to the initialized data set.
    FilterSetList<T> filterSetList = new FilterSetList<T>(this.getDataSet());
    filterSetList.setOperator(conditionOperator);
    this.filterSets.add(filterSetList);

    return filterSetList;
  }

  /**
   * Adds the filters and nested filterSetLists of a filterSetList to a new filterSet of the given parent
   * 
   * @param parentFilterSet
   * @param filterSetList
   * @throws DataSetException
   */
  protected void addFilterSetListToFilterSet(FilterSet<T> parentFilterSet,
      FilterSetList<T> filterSetList) throws DataSetException {
    // Recurses over the FilterSetList tree. Each level becomes a child filter set with its own
    // operator, so the nesting depth is kept.
    FilterSet<T> filterSet = parentFilterSet.filterSet(filterSetList.getOperator());

    for (Filter filter : filterSetList.getFilters()) {
      filterSet.addFilter(filter);
    }

    for (FilterSetList<T> innerFilterSetList : filterSetList.getFilterSets()) {
      addFilterSetListToFilterSet(filterSet, innerFilterSetList);
    }
  }

  /**
   * Adds a filterSetList children to the current query
   * 
   * @param query
   * @param filterSetList
   * @throws DataSetException
   */
  protected void addFilterSetListToQuery(Query<T> query, FilterSetList<T> filterSetList)
      throws DataSetException {
    // Top-level lists attach straight to the query; deeper levels go through
    // addFilterSetListToFilterSet.
    FilterSet<T> filterSet = query.filterSet(filterSetList.getOperator());

    for (Filter filter : filterSetList.getFilters()) {
      filterSet.addFilter(filter);
    }

    for (FilterSetList<T> innerFilterSetList : filterSetList.getFilterSets()) {
      addFilterSetListToFilterSet(filterSet, innerFilterSetList);
    }

  }

  /**
   * Adds a join to the query that is being constructed
   * 
   * @param path
   * @param joinType
   */
  public void addJoin(AbstractBeanRelationsAttributes.AbstractRelations path, JoinType joinType) {
    // Joins added without an explicit flag are eager.
    addJoin(path.path(), joinType, true);
  }

  /**
   * Adds a join to the query that is being constructed
   * 
   * @param path
   * @param joinType
   * @param eagerJoin
   */
  public void addJoin(AbstractBeanRelationsAttributes.AbstractRelations path, JoinType joinType, boolean eagerJoin) {
    // One join type per path: re-adding a path replaces its type. Once a path is in joinsEager, it
    // stays eager even if re-added with eagerJoin false.
    this.joins.put(path.path(), joinType);

    if (eagerJoin)
      this.joinsEager.add(path.path());
  }

  /**
   * Adds a join to the query that is being constructed
   * 
   * @param path
   * @param joinType
   */
  public void addJoin(String path, JoinType joinType) {
    addJoin(path, joinType, true);
  }

  /**
   * Adds a join to the query that is being constructed
   * 
   * @param path
   * @param joinType
   * @param eagerJoin
   */
  public void addJoin(String path, JoinType joinType, boolean eagerJoin) {
    this.joins.put(path, joinType);

    // Duplicate entries are harmless, since joinsEager is only checked with contains.
    if (eagerJoin)
      this.joinsEager.add(path);
  }

  @Override
  public Map<String, String> getBeanAttributesFromJSONRequestBody(IDIFContext context) {
    return getBeanAttributesFromJSONRequestBody(context, this.getDataSet().getAttributeList());
  }

  /**
   * Retrieves the aimed data set
   * 
   * @return the dataSet
   */
  public IDataSet<T> getDataSet() {
    // The hook runs at most once. Its result replaces the stored data set, even if it returns a
    // different instance.
    if (!dataSetInitialized) {
      this.dataSet = initializeDataSet(this.dataSet);
      dataSetInitialized = true;
    }

    return this.dataSet;
  }

  /**
   * Boxed. processQueryDefinition unboxes it, so setting null leads to a NullPointerException
   * there.
   */
  public Boolean getDistinct() {
    return distinct;
  }

  public void setDistinct(Boolean distinct) {
    this.distinct = distinct;
  }

  /**
   * @return the distinctEntities
   */
  public Boolean getDistinctEntities() {
    return distinctEntities;
  }

  /**
   * @param distinctEntities
   *          the distinctEntities to set
   */
  public void setDistinctEntities(Boolean distinctEntities) {
    this.distinctEntities = distinctEntities;
  }

  public Boolean getFilterOnlyRootEntities() {
    return filterOnlyRootEntities;
  }

  public List<FilterSetList<T>> getFilterSets() {
    return filterSets;
  }

  public List<Filter> getFilters() {
    return filters;
  }

  public Map<String, JoinType> getJoins() {
    return joins;
  }

  /**
   * @return the query
   */
  protected Query<T> getQuery() {
    return query;
  }

  /**
   * @param query
   */
  public void setQuery(Query<T> query) {
    this.query = query;
  }

  /**
   * Retrieves the UILevel from the TagLib session attribute
   * 
   * @return the UI level
   */
  private UILevel getUILevel(IDIFContext context) {
    // Resolved on the first call and cached. Unlike AbstractJSONResponse, there is no fallback for
    // a null context.
    if (uiLevel == null) {
      uiLevel = TagLibUtils.getUILevel(context.getSession());
    }
    return uiLevel;
  }

  /**
   * Hook to initialize the dataSet before its first use. Returns the given dataSet by default.
   * 
   * @param dataset
   * @return the initialized dataSet
   */
  protected IDataSet<T> initializeDataSet(IDataSet<T> dataset) {
    return dataset;
  }

  @Override
  public boolean isAJAXEnabled() {
    return getUILevel(context).equals(UILevel.RICH_CLIENT);
  }

  /**
   * Adds all the joins to the current query
   * 
   * @param query
   * @return the query
   * @throws DataSetException
   */
  protected Query<T> processJoins(Query<T> query) throws DataSetException {
    // Joins come from a HashMap, so the order they reach the query is unspecified.
    for (Map.Entry<String, JoinType> join : this.getJoins().entrySet()) {
      query.addJoin(join.getKey(), join.getValue(), this.joinsEager.contains(join.getKey()));
    }

    return query;
  }

  /**
   * Applies the joins, filters, filterSets and distinct settings to the given query
   * 
   * @throws DataSetException
   */
  protected Query<T> processQueryDefinition(Query<T> query) throws DataSetException {
    // Joins, then plain filters, then filter sets, then the distinct flags are applied to the same
    // query.
    query = processJoins(query);

    for (Filter filter : this.getFilters()) {
      query.addFilter(filter);
    }

    for (FilterSetList<T> filterSetList : this.getFilterSets()) {
      this.addFilterSetListToQuery(query, filterSetList);
    }

    // Unboxing; distinct must not be null.
    if (this.getDistinct()) {
      query.setDistinct(true);
    }

    // Unboxing; distinctEntities must not be null.
    if (this.getDistinctEntities()) {
      query.setDistinctEntities(true);

      // filterOnlyRootEntities has no default, so it is null-checked. The two-argument call is
      // made only when it is true.
      if (this.getFilterOnlyRootEntities() != null && this.getFilterOnlyRootEntities())
        query.setDistinctEntities(true,
            this.getFilterOnlyRootEntities().booleanValue());
    }

    return query;
  }

  /**
   * Same as {@link #processQueryDefinition(Query)}; the context of the request adds nothing to it.
   */
  protected Query<T> processQueryDefinition(Query<T> query, IDIFContext context) throws DataSetException {
    return processQueryDefinition(query);
  }

  /**
   * Retrieve only distinct entities, optionally filtering only the root entities.
   * 
   * @param distinctEntities
   * @param filterOnlyRootEntities
   */
  public void setDistinctEntities(Boolean distinctEntities, Boolean filterOnlyRootEntities) {
    // Either value may be null. Null distinctEntities will fail when the query definition is
    // processed; null filterOnlyRootEntities is treated as false.
    this.distinctEntities = distinctEntities;
    this.filterOnlyRootEntities = filterOnlyRootEntities;
  }
}
