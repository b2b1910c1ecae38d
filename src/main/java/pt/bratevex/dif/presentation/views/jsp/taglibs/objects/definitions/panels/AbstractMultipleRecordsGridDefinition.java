/*
 * Describes a grid whose rows come either from a local object list or from the response of an AJAX
 * event. Column elements are kept as given in columnElements and flattened into the leaf list
 * columns. Adding a column assigns its id, clears the cached visible-column count and may switch
 * on the summary flag. getFieldsDefinitionAsString turns columns, the group column and client
 * sorts into a JavaScript field list. When an AJAX event is set, the data list, the record count
 * and the calculated fields are read from EventExecutionUtils responses, and getJSONResponseObject
 * caches one response fetched with the request's REST action forced to GET.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.IJSONResponseGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Dialog;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ColumnDataType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumnGroup;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GroupAction;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.DetailsFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FormManager;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;

public abstract class AbstractMultipleRecordsGridDefinition extends AbstractGridDefinition implements IGridDefinition, IDetailsFormDefinition {

    public static final String ID_FIELD = "id";
    /**
     * Flat list of leaf columns in insertion order, with groups already expanded. It is final, so
     * clone adds columns to the copy's list instead of replacing it.
     */
    protected final List<GridColumn>         columns             = new ArrayList<GridColumn>();
    /**
     * May be replaced by the map carried in an AJAX grid response, both in getDataList and in
     * setCalculatedFieldsFromJsonResponse.
     */
    protected Map<String, ICalcField>      calculatedFields    = new HashMap<String, ICalcField>();
    /**
     * Rows used only when no AJAX event is set. With an event, getDataList and
     * getAJAXWholeDataCount ignore this field.
     */
    protected List<Object>                   dataList;
    protected boolean                        editRow             = false;
    protected boolean                        newRow              = false;
    /**
     * Cached count of non-hidden columns. Any value of -1 or below means "not computed yet", and
     * every addColumn call resets it to -1.
     */
    int                                      numberOfVisibleColumns = -1;
    /**
     * Becomes true as soon as any added column has a summary or summaryCalc. No shown code sets it
     * back to false.
     */
    boolean                                  summary;
    private boolean                          showStripeRows      = true;
    private boolean                          autoRenderGrid      = true;
    private List<Sort>                       clientSorts         = new ArrayList<Sort>();
    /**
     * Column elements as they were added, with groups kept whole. The flattened leaf columns live
     * in columns.
     */
    private List<IGridColumnElement>         columnElements      = new ArrayList<IGridColumnElement>();
    private boolean                          delRow              = false;
    private String                           detailsFormContent  = null;
    private DetailsFormDefinition            detailsFormDefinition = null;
    private List<String>                     detailsFormFieldNames = null;
    private FormManager                      detailsFormManager  = null;
    private String                           detailsFormName     = null;
    /**
     * Boxed flags that start as false rather than null, so the plain getters return a value before
     * any setter runs.
     */
    private Boolean                          detailsFormPanelContainerPresent = false;
    private Boolean                          detailsFormPresent  = false;
    /**
     * A null value means "derive it": isExportToExcel then decides from the dialog ancestor and
     * the toolbar items.
     */
    private Boolean                          exportToExcel       = null;
    /**
     * Source of the numeric suffix for ids given to url columns that have no attribute.
     */
    private int                              generatedIDsCounter = 0;
    private JavaScriptDocumentContribution   generatedJSGridCode = null;

    /**
     * Holds the first non-null response fetched by getJSONResponseObject and is reused on every
     * later call.
     */
    private IJSONResponse                    gridJSONResponseObjectCache = null;
    private AbstractGridTag                  gridTag;
    private boolean                          readonly;

    private String                           readonlyColumn;

    private boolean                          readonlyDatasource;
    private Boolean                          renderOnTopPanel = true;
    private List<RowActionDefinition>        rowActions          = new ArrayList<RowActionDefinition>();

    private boolean                          showLoadingMessage  = true;
    
    private boolean                          showRowLines        = true;

    private Boolean                          autoFilter;
    private boolean                          autoLoadSore        = true;
    private Boolean                          autoSearch;
    private String                           autoSearchPlaceHolder;
    private boolean                          clearRAMColumnsOnEnter;
    private String                           delRowDisabledJSCode;
    private String                           deleteReadonlyColumn;
    private String                           editRowDisabledJSCode;
    /**
     * A LinkedHashMap keeps handlers in the order their events were first added. Putting an event
     * name again replaces its handler but keeps its position.
     */
    private Map<String, String>              events              = new LinkedHashMap<String, String>();
    private List<GroupAction>                groupActions        = new ArrayList<GroupAction>();
    private String                           keyDownEvent;
    private boolean                          multiSelectClearOnEnter;
    private String                           multiSelectDisabledJSCode;
    private boolean                          multiSelectSelectAllOnEnter;
    private String                           onDelete;
    private String                           onInsert;
    private String                           onUpdate;
    private boolean                          refreshOnWrite;
    private String                           rowClass;
    private String                           rowClassAttribute;
    private String                           rowClassFunction;
    private boolean                          showMultiSelectActions;
    private boolean                          showMultiSelectCount;
    private boolean                          showOnlyIfHasData;
    private String                           showOnlyIfHasDataAdditionalElementIDs;
    private boolean                          startCollapsed;

    /**
     * @param id
     * @param tag
     */
    public AbstractMultipleRecordsGridDefinition(String id, IDIF2TagExecutionContext tag) {

        super(id, tag);

    }

    /**
     * @param column
     */
    private void addColumn(GridColumn column) {

        // A url column without an attribute gets a generated id: the first is "genID0", then
        // "genID1". Every other column uses its attribute as its id, even when that attribute is
        // null or empty.
        column.setGrid(this);
        if ("url".equalsIgnoreCase(column.getType())) {
            if (column.getAttribute() != null && !"".equals(column.getAttribute())) {
                column.setId(column.getAttribute());
            } else {
                column.setId(this.getNextGeneratedId());
            }
        } else {
            column.setId(column.getAttribute());
        }
        this.columns.add(column);
        // The visible-column count must be recomputed because the new column may be visible.
        this.numberOfVisibleColumns = -1;
        if (column.getSummary() != null || column.getSummaryCalc() != null) {
            this.summary = true;
        }

    }

    /**
     * @param column
     * @param index
     */
    private void addColumn(GridColumn column, Integer index) {

        // Same as the single-argument version, but the column is inserted at index. The index must
        // lie between 0 and the current size, or List.add throws IndexOutOfBoundsException.
        column.setGrid(this);
        if ("url".equalsIgnoreCase(column.getType())) {
            if (column.getAttribute() != null && !"".equals(column.getAttribute())) {
                column.setId(column.getAttribute());
            } else {
                column.setId(this.getNextGeneratedId());
            }
        } else {
            column.setId(column.getAttribute());
        }
        this.columns.add(index.intValue(), column);
        this.numberOfVisibleColumns = -1;
        if (column.getSummary() != null || column.getSummaryCalc() != null) {
            this.summary = true;
        }

    }

    /**
     * @param columnElement
     */
    private void addColumnElementToColumns(IGridColumnElement columnElement) {

        // Walks groups depth-first, so nested group columns enter the flat list in left-to-right
        // order. Every non-group element is cast to GridColumn.
        if (columnElement instanceof GridColumnGroup) {
            GridColumnGroup columnGroup = (GridColumnGroup) columnElement;
            for (IGridColumnElement innerColumnElement : columnGroup.getInnerElements()) {
                addColumnElementToColumns(innerColumnElement);
            }
        } else {
            addColumn((GridColumn) columnElement);
        }

    }

    /**
     * @param columnElement
     */
    @Override
    public void addColumnElment(IGridColumnElement columnElement) {

        // The element is kept whole in columnElements, while only its leaf columns reach columns.
        this.getColumnElements().add(columnElement);
        addColumnElementToColumns(columnElement);

    }

    /**
     * @param columnElement
     * @param index
     */
    @Override
    public void addColumnElment(IGridColumnElement columnElement, Integer index) {

        // Unlike the single-argument version, this does not recurse into groups. The element is
        // appended to the end of columnElements, while its column goes to position index in
        // columns.
        this.getColumnElements().add(columnElement);
        addColumn((GridColumn) columnElement, index);

    }

    @Override
    public void addRowAction(RowActionDefinition rowAction) {

        this.rowActions.add(rowAction);

    }

    /**
     * @param actions
     */
    @Override
    public void addRowActions(List<RowActionDefinition> actions) {

        for (RowActionDefinition action : actions) {
            this.addRowAction(action);
        }

    }

    /**
     * Copies this definition's configuration into the given instance.
     *
     * @param clone
     */
    protected void clone(AbstractMultipleRecordsGridDefinition clone) {

        // The calculated-fields map and the form managers are shared by reference, not copied.
        // Columns are re-added through addColumn, so each GridColumn object is re-pointed at the
        // copy as its grid and gets its id recomputed. Attribute-less url columns draw new ids
        // from the copy's own counter. Toolbar items and row actions are appended to whatever the
        // copy already holds, and its data list is cleared.
        clone.setAutoRenderGrid(this.isAutoRenderGrid());
        clone.setCalculatedFields(this.getCalculatedFields());
        for (GridColumn column : this.getColumns()) {
            clone.addColumn(column);
        }
        clone.setCssClass(this.getCssClass());
        clone.dataList = null;
        clone.setDelRow(this.isDelRow());
        clone.setGridTag(this.getGridTag());
        clone.setNoDataMessage(this.getNoDataMessage());
        clone.setReadonly(this.isReadonly());
        clone.setReadonlyColumn(this.getReadonlyColumn());
        clone.setShowLoadingMessage(this.isShowLoadingMessage());
        clone.setGroupColumn(this.getGroupColumn());
        clone.setGroupDir(this.getGroupDir());
        clone.setShowStripeRows(this.isShowStripeRows());
        clone.setFilteringFormContent(this.getFilteringFormContent());
        clone.setFilteringFormFieldNames(this.getFilteringFormFieldNames());
        clone.setFilteringFormManager(this.getFilteringFormManager());
        clone.setFilteringFormName(this.getFilteringFormName());
        clone.setFilteringFormPresent(this.getFilteringFormPresent());
        clone.setDetailsFormContent(this.getDetailsFormContent());
        clone.setDetailsFormFieldNames(this.getDetailsFormFieldNames());
        clone.setDetailsFormManager(this.getDetailsFormManager());
        clone.setDetailsFormName(this.getDetailsFormName());
        clone.setDetailsFormPresent(this.getDetailsFormPresent());
        clone.setDetailsFormPanelContainerPresent(this.getDetailsFormPanelContainerPresent());
        for (AbstractToolbarItemDefinition action : getToolbarItems()) {
            clone.addToolbarItem(action);
        }
        for (RowActionDefinition rowAction : getRowActions()) {
            clone.addRowAction(rowAction);
        }
        clone.setWidth(this.getWidth());

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels
     * .IGridDefinition#getAJAXWholeDataCount()
     */
    @Override
    public Long getAJAXWholeDataCount() {

        // Without an AJAX event, the count is the size of the local list, or 0 when that list is
        // null. With an event, the event is run again and the response is asked for its raw count.
        // The cached response from getJSONResponseObject is not used here.
        if (this.getAjaxEvent() == null) {
            if (this.dataList == null) {
                return 0L;
            } else {
                return NumericUtils.toLong(Integer.valueOf(this.dataList.size()));
            }
        } else {
            IJSONResponse response = EventExecutionUtils.getAJAXResponse(this.getGridTag(), this.getAjaxEvent());
            return response.getRawDataCount(this.getGridTag().getStageInstance().getContext());
        }

    }

    @Override
    public Map<String, ICalcField> getCalculatedFields() {

        return this.calculatedFields;

    }

    /**
     * @param calculatedFields
     */
    @Override
    public void setCalculatedFields(Map<String, ICalcField> calculatedFields) {

        this.calculatedFields = calculatedFields;

    }

    public List<Sort> getClientSorts() {

        return this.clientSorts;

    }

    /**
     * @param clientSorts
     */
    public void setClientSorts(List<Sort> clientSorts) {

        this.clientSorts = clientSorts;

    }

    /**
     * @param clientSorts
     */
    public void setClientSorts(String clientSorts) {

        // Parses a comma-separated list of "attribute[:mode]" entries. For example,
        // "name,age:ASCENDING" gives two ascending sorts, on name and on age. A missing mode
        // defaults to ASCENDING, and parts after the second colon are ignored. A mode that is not
        // a SortMode constant name makes SortMode.valueOf throw IllegalArgumentException. A null
        // or blank string leaves an empty list.
        ArrayList<Sort> tempClientSorts = new ArrayList<Sort>();

        if (StringUtils.isNotBlank(clientSorts)) {
            String[] sorts = clientSorts.split(",");
            for (String sort : sorts) {
                String[] sortParts = sort.split(":");
                String sortColumn = sortParts[0];
                SortMode sortMode = sortParts.length > 1 ? SortMode.valueOf(sortParts[1]) : SortMode.ASCENDING;
                tempClientSorts.add(new Sort(sortMode, sortColumn));
            }
        }

        this.clientSorts = tempClientSorts;

    }

    /**
     * @param attribute
     * @return
     */
    @Override
    public GridColumn getColumn(String attribute) {

        // Linear search that returns the first column whose attribute equals the argument, or null
        // when none matches.
        for (GridColumn column : this.getColumns()) {
            if (column.getAttribute().equals(attribute)) {
                return column;
            }
        }
        return null;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels
     * .IGridDefinition#getColumnElements()
     */
    @Override
    public List<IGridColumnElement> getColumnElements() {

        return this.columnElements;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels
     * .IGridDefinition#getColumns()
     */
    @Override
    public List<GridColumn> getColumns() {

        return this.columns;

    }

    @Override
    public List<? extends Object> getDataList() {

        // With an AJAX event, each call runs the event again. As a side effect, calculatedFields
        // is overwritten whenever the response is a grid response, even if fields were already
        // set.
        if (this.getAjaxEvent() == null) {
            return this.dataList;
        } else {
            IJSONResponse response = EventExecutionUtils.getAJAXResponse(this.getJspTag(), this.getAjaxEvent());
            if (response instanceof IJSONResponseGrid) {
                this.calculatedFields = ((IJSONResponseGrid) response).getCalculatedFields();
            }
            return response.getRawData(this.getJspTag().getStageInstance().getContext()).getResults();
        }

    }

    public String getDetailsFormContent() {

        return this.detailsFormContent;

    }

    public void setDetailsFormContent(String detailsFormContent) {

        this.detailsFormContent = detailsFormContent;

    }

    /**
     * @return the detailsFormDefinition
     */
    public DetailsFormDefinition getDetailsFormDefinition() {

    	return detailsFormDefinition;

    }

    /**
     * @param detailsFormDefinition the detailsFormDefinition to set
     */
    public void setDetailsFormDefinition(DetailsFormDefinition detailsFormDefinition) {

    	this.detailsFormDefinition = detailsFormDefinition;

    }

    public List<String> getDetailsFormFieldNames() {

        return this.detailsFormFieldNames;

    }

    public void setDetailsFormFieldNames(List<String> detailsFormFieldNames) {

        this.detailsFormFieldNames = detailsFormFieldNames;

    }

    public FormManager getDetailsFormManager() {

        return this.detailsFormManager;

    }

    public void setDetailsFormManager(FormManager detailsFormManager) {

        this.detailsFormManager = detailsFormManager;

    }

    public String getDetailsFormName() {

        return this.detailsFormName;

    }

    public void setDetailsFormName(String detailsFormName) {

        this.detailsFormName = detailsFormName;

    }

    /**
     * @return the detailsFormPanelContainerPresent
     */
    public Boolean getDetailsFormPanelContainerPresent() {

        return this.detailsFormPanelContainerPresent;

    }

    /**
     * @param detailsFormPanelContainerPresent
     *            the detailsFormPanelContainerPresent to set
     */
    public void setDetailsFormPanelContainerPresent(Boolean detailsFormPanelContainerPresent) {

        this.detailsFormPanelContainerPresent = detailsFormPanelContainerPresent;

    }

    public Boolean getDetailsFormPresent() {

        return this.detailsFormPresent;

    }

    public void setDetailsFormPresent(Boolean detailsFormPresent) {

        this.detailsFormPresent = detailsFormPresent;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels
     * .IGridDefinition#getFieldsDefinitionAsString()
     */
    @Override
    public String getFieldsDefinitionAsString() {

        // Builds the body of a JavaScript field array, one object per column. For example, a
        // column with id "person.name" and INTEGER type becomes {name: 'person_name', type: 'int',
        // defaultValue: null, useNull: true}. Dots become underscores in every name. firstCol
        // decides where commas go, so there is no leading or trailing comma. An empty grid with no
        // group column and no sorts yields an empty string.
        StringBuffer snippet = new StringBuffer();
        boolean firstCol = true;
        List<String> columnNames = new ArrayList<String>();

        for (GridColumn column : getColumns()) {
            columnNames.add(column.getId());
            if (firstCol) {
                firstCol = false;
            } else {
                snippet.append(",");
            }
            String dataType;
            // STRING and any unlisted data type get no type clause. All money variants and
            // percentages are sent as floats.
            if (column.getDataType().equals(ColumnDataType.STRING)) {
                dataType = "";
            } else if (column.getDataType().equals(ColumnDataType.INTEGER)) {
                dataType = ", type: 'int'";
            } else if (column.getDataType().equals(ColumnDataType.DOUBLE)) {
                dataType = ", type: 'float'";
            } else if (column.getDataType().equals(ColumnDataType.MONEY)) {
                dataType = ", type: 'float'";
            } else if (column.getDataType().equals(ColumnDataType.MONEY_EURO)) {
                dataType = ", type: 'float'";
            } else if (column.getDataType().equals(ColumnDataType.MONEY_US)) {
                dataType = ", type: 'float'";
            } else if (column.getDataType().equals(ColumnDataType.PERCENTAGE)) {
                dataType = ", type: 'float'";
            } else if (column.getDataType().equals(ColumnDataType.DATE)) {
                // DATE values use the format d/m/Y, while DATE_TIME values use Y-m-d H:i:s.
                dataType = " , type: 'date', dateFormat: 'd/m/Y'";
            } else if (column.getDataType().equals(ColumnDataType.DATE_TIME)) {
                dataType = " , type: 'date', dateFormat: 'Y-m-d H:i:s'";
            } else if (column.getDataType().equals(ColumnDataType.BOOLEAN)) {
                dataType = ", type: 'boolean'";
            } else {
                dataType = "";
            }
            snippet.append("\n                {name: '" + column.getId().replaceAll("\\.", "_") + "'" + dataType
                    + ", defaultValue: null, useNull: true}");

            // Document and documentEditor columns get a second string field named after the column
            // id with the suffix "DocumentDetails".
            if ("document".equalsIgnoreCase(column.getType()) || "documentEditor".equalsIgnoreCase(column.getType())) {
                snippet.append(",\n                {name: '" + column.getId().replaceAll("\\.", "_")
                        + "DocumentDetails', type: 'string', defaultValue: null, useNull: true}");
            }
        }
        // The group column is added only when it is not already a column id. Ids are compared
        // before dots are replaced, so the check uses raw names.
        if (StringUtils.isNotBlank(getGroupColumn()) && !columnNames.contains(getGroupColumn())) {
            if (firstCol) {
                firstCol = false;
            } else {
                snippet.append(",");
            }
            columnNames.add(getGroupColumn());
            snippet.append("\n                {name: '" + getGroupColumn().replaceAll("\\.", "_")
                    + "', defaultValue: null, useNull: true}");
        }
        // Each client-sort attribute is added once, and only if it is not already a column, the
        // group column or an earlier sort.
        for (Sort sort : getClientSorts()) {
            if (!columnNames.contains(sort.getAttribute())) {
                if (firstCol) {
                    firstCol = false;
                } else {
                    snippet.append(",");
                }
                columnNames.add(sort.getAttribute());
                snippet.append("\n                {name: '" + sort.getAttribute().replaceAll("\\.", "_")
                        + "', defaultValue: null, useNull: true}");
            }
        }

        return snippet.toString();

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels
     * .IGridDefinition#getGeneratedJSGridCode()
     */
    @Override
    public JavaScriptDocumentContribution getGeneratedJSGridCode() {

        return this.generatedJSGridCode;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels
     * .IGridDefinition#setGeneratedJSGridCode(pt.bratevex.dif.presentation.
     * views.jsp.objects.contributions.JavaScriptDocumentContribution)
     */
    @Override
    public void setGeneratedJSGridCode(JavaScriptDocumentContribution generatedJSGridCode) {

        this.generatedJSGridCode = generatedJSGridCode;

    }

    public AbstractGridTag getGridTag() {

        return this.gridTag;

    }

    public void setGridTag(AbstractGridTag gridTag) {

        this.gridTag = gridTag;

    }

    public abstract String getGroupColumnOrderAttribute();

    /*
     * (non-Javadoc)
     *
     * @see
     * pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels
     * .IGridDefinition#getJSONResponseObject()
     */
    @Override
    public IJSONResponse getJSONResponseObject() {

        // Fetches only when an AJAX event exists and nothing has been cached yet. A null result is
        // therefore fetched again on the next call. Without an event this always returns null.
        if (this.gridJSONResponseObjectCache == null && this.getAjaxEvent() != null) {
            // A non-blank security token from the tag is copied into the request parameters before
            // the event runs.
            if (StringUtils.isNotBlank(jspTag.getSecurityToken())) {
                jspTag.getDIFRequest().addParameter("securityToken", jspTag.getSecurityToken());
            }
            // The current REST action is saved so it can be restored after the event runs under
            // GET. Later processing of the same request then sees its original action.
            RESTAction restAction = getJspTag().getDIFRequest().getRestAction();
            getJspTag().getDIFRequest().setRestAction(RESTAction.GET);
            this.gridJSONResponseObjectCache = EventExecutionUtils.getAJAXResponse(this.getJspTag(),
                    this.getAjaxEvent());
            getJspTag().getDIFRequest().setRestAction(restAction);
        }

        return this.gridJSONResponseObjectCache;

    }

    private String getNextGeneratedId() {

        // Post-increment, so the first id handed out is "genID0" and the counter then becomes 1.
        return "genID" + this.generatedIDsCounter++;

    }

    @Override
    public int getNumberOfVisibleColumns() {

        // Computed lazily and reused until the next addColumn call. Toggling a column's hidden
        // flag after the count has been taken does not update it.
        if (this.numberOfVisibleColumns <= -1) {
            this.numberOfVisibleColumns = 0;
            for (GridColumn column : this.columns) {
                if (!column.isHidden()) {
                    this.numberOfVisibleColumns += 1;
                }
            }
        }
        return this.numberOfVisibleColumns;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels
     * .IGridDefinition#getReadonlyColumn()
     */
    @Override
    public String getReadonlyColumn() {

        return readonlyColumn;

    }

    /**
     * @param readonlyColumn
     *            the readonlyColumn to set
     */
    @Override
    public void setReadonlyColumn(String readonlyColumn) {

        this.readonlyColumn = readonlyColumn;

    }

	public Boolean getRenderOnTopPanel() {

		return renderOnTopPanel;

	}

	public void setRenderOnTopPanel(Boolean renderOnTopPanel) {

		this.renderOnTopPanel = renderOnTopPanel;

	}

	@Override
    public List<RowActionDefinition> getRowActions() {

        return this.rowActions;

    }

    @Override
    public void setRowActions(List<RowActionDefinition> rowActions) {

        this.rowActions = rowActions;

    }

    @Override
    public boolean hasSummary() {

        return this.summary;

    }

    @Override
    public boolean isAutoRenderGrid() {

        return this.autoRenderGrid;

    }

    /**
     * @param autoRenderGrid
     */
    @Override
    public void setAutoRenderGrid(boolean autoRenderGrid) {

        this.autoRenderGrid = autoRenderGrid;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels
     * .IGridDefinition#isDelRow()
     */
    @Override
    public boolean isDelRow() {

        return this.delRow;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels
     * .IGridDefinition#setDelRow(boolean)
     */
    @Override
    public void setDelRow(boolean delRow) {

        this.delRow = delRow;

    }

    @Override
    public boolean isEditRow() {

        return this.editRow;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels
     * .IGridDefinition#isExportToExcel()
     */
    @Override
    public Boolean isExportToExcel() {

        if (exportToExcel == null) {
            // Requires gridTag to be set. When no explicit value was set, export is on outside any
            // Dialog ancestor, and inside a dialog only when toolbar items exist.
            boolean insideDialog = (gridTag.findAncestorWithClass(Dialog.class) != null);
            // Create if not in dialog or if there are actions
            return !insideDialog || (insideDialog && !this.getToolbarItems().isEmpty());
        } else {
            return exportToExcel;
        }

    }

    @Override
    public boolean isNewRow() {

        return this.newRow;

    }

    /**
     * @param newRow
     */
    @Override
    public void setNewRow(boolean newRow) {

        this.newRow = newRow;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels
     * .IGridDefinition#isReadonly()
     */
    @Override
    public boolean isReadonly() {

        return readonly;

    }

    /**
     * @param readonly
     *            the readonly to set
     */
    @Override
    public void setReadonly(boolean readonly) {

        this.readonly = readonly;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels
     * .IGridDefinition#isReadonlyDatasource()
     */
    @Override
    public boolean isReadonlyDatasource() {

        // A read-only datasource takes effect only when the grid itself is also read-only.
        return this.readonlyDatasource && this.readonly;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels
     * .IGridDefinition#setReadonlyDatasource(boolean)
     */
    @Override
    public void setReadonlyDatasource(boolean readonlyDatasource) {

        this.readonlyDatasource = readonlyDatasource;

    }

    /**
     * @return the showLoadingMessage
     */
    @Override
    public boolean isShowLoadingMessage() {

        return showLoadingMessage;

    }

    /**
     * @param showLoadingMessage
     *            the showLoadingMessage to set
     */
    @Override
    public void setShowLoadingMessage(boolean showLoadingMessage) {

        this.showLoadingMessage = showLoadingMessage;

    }
    
    public boolean isShowRowLines() {
    
        return showRowLines;
    
    }

    /**
     * @param showRowLines
     */
    public void setShowRowLines(boolean showRowLines) {
    
        this.showRowLines = showRowLines;
    
    }


    public boolean isShowStripeRows() {

        return this.showStripeRows;

    }

    public void setShowStripeRows(boolean showStripeRows) {

        this.showStripeRows = showStripeRows;

    }

    @Override
    public void setCalculatedFieldsFromJsonResponse() {

        // Fills the calculated fields from the cached JSON response only when an AJAX event exists
        // and no fields are set yet. Fields that are already set are never overwritten here.
        if ((this.getAjaxEvent() != null) && this.calculatedFields.isEmpty()) {
            IJSONResponse response = this.getJSONResponseObject();
            if ((response != null) && (response instanceof IJSONResponseGrid)) {
                this.calculatedFields = ((IJSONResponseGrid) response).getCalculatedFields();
            }
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels
     * .IGridDefinition#setExportToExcel(java.lang.Boolean)
     */
    @Override
    public void setExportToExcel(Boolean exportToExcel) {

        this.exportToExcel = exportToExcel;

    }

    @Override
    public void validateColumns() {

        // Runs only when there are no columns. It then derives one column per readable bean
        // property of the first row, skipping "class", and each property name becomes both the
        // attribute and the id. If the data list is null or empty, the grid stays without columns.
        // With an AJAX event, each getDataList call here runs the event again.
        if (this.getColumns() == null || this.getColumns().size() == 0) {
            /**
             * Get Columns from the sample object data
             */
            if (getDataList() != null && getDataList().size() > 0) {
                Object obj = getDataList().get(0);
                for (PropertyDescriptor property : PropertyUtils.getPropertyDescriptors(obj.getClass())) {
                    if (property.getReadMethod() != null && !"class".equals(property.getName())) {
                        GridColumn column = new GridColumn();
                        column.setAttribute(property.getName());
                        addColumn(column);
                    }
                }
            }
        }

    }


    /**
     * Adds (or replaces) the JavaScript handler of a grid event.
     */
    public void addEvent(String event, String handler) {

        // Stores the event in the ordered events map described at that field.
        this.events.put(event, handler);
    }

    @Override
    public Boolean getAutoFilter() {

        return autoFilter;
    }

    public void setAutoFilter(Boolean autoFilter) {

        this.autoFilter = autoFilter;
    }

    @Override
    public Boolean getAutoSearch() {

        return autoSearch;
    }

    public void setAutoSearch(Boolean autoSearch) {

        this.autoSearch = autoSearch;
    }

    @Override
    public String getAutoSearchPlaceHolder() {

        return autoSearchPlaceHolder;
    }

    public String getDelRowDisabledJSCode() {

        return delRowDisabledJSCode;
    }

    public String getDeleteReadonlyColumn() {

        return deleteReadonlyColumn;
    }

    public String getEditRowDisabledJSCode() {

        return editRowDisabledJSCode;
    }

    public void setEditRowDisabledJSCode(String editRowDisabledJSCode) {

        this.editRowDisabledJSCode = editRowDisabledJSCode;
    }

    /**
     * Grid event name to JavaScript handler.
     */
    public Map<String, String> getEvents() {

        return events;
    }

    public List<GroupAction> getGroupActions() {

        return groupActions;
    }

    public String getKeyDownEvent() {

        return keyDownEvent;
    }

    public void setKeyDownEvent(String keyDownEvent) {

        this.keyDownEvent = keyDownEvent;
    }

    public String getMultiSelectDisabledJSCode() {

        return multiSelectDisabledJSCode;
    }

    public String getOnDelete() {

        return onDelete;
    }

    public String getOnInsert() {

        return onInsert;
    }

    public String getOnUpdate() {

        return onUpdate;
    }

    public String getRowClass() {

        return rowClass;
    }

    public void setRowClass(String rowClass) {

        this.rowClass = rowClass;
    }

    public String getRowClassAttribute() {

        return rowClassAttribute;
    }

    public String getRowClassFunction() {

        return rowClassFunction;
    }

    public void setRowClassFunction(String rowClassFunction) {

        this.rowClassFunction = rowClassFunction;
    }

    public boolean getShowOnlyIfHasData() {

        return showOnlyIfHasData;
    }

    public String getShowOnlyIfHasDataAdditionalElementIDs() {

        return showOnlyIfHasDataAdditionalElementIDs;
    }

    public boolean getStartCollapsed() {

        return startCollapsed;
    }

    public void setStartCollapsed(boolean startCollapsed) {

        this.startCollapsed = startCollapsed;
    }

    public boolean isAutoLoadSore() {

        return autoLoadSore;
    }

    public void setAutoLoadSore(boolean autoLoadSore) {

        this.autoLoadSore = autoLoadSore;
    }

    public boolean isClearRAMColumnsOnEnter() {

        return clearRAMColumnsOnEnter;
    }

    @Override
    public boolean isMultiSelectClearOnEnter() {

        return multiSelectClearOnEnter;
    }

    public void setMultiSelectClearOnEnter(boolean multiSelectClearOnEnter) {

        this.multiSelectClearOnEnter = multiSelectClearOnEnter;
    }

    @Override
    public boolean isMultiSelectSelectAllOnEnter() {

        return multiSelectSelectAllOnEnter;
    }

    public void setMultiSelectSelectAllOnEnter(boolean multiSelectSelectAllOnEnter) {

        this.multiSelectSelectAllOnEnter = multiSelectSelectAllOnEnter;
    }

    public boolean isRefreshOnWrite() {

        return refreshOnWrite;
    }

    @Override
    public boolean isShowMultiSelectActions() {

        return showMultiSelectActions;
    }

    @Override
    public boolean isShowMultiSelectCount() {

        return showMultiSelectCount;
    }
}
