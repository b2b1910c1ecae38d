/*
 * Abstract base for grid panel definitions, collecting display settings, toolbar items, request
 * parameters and filtering-form state that rendering code reads back through getters. The
 * constructor seeds the parameter list from the tag's global request parameters, so every
 * definition starts with those before any addRequestParameter call. Subclasses supply the grid
 * type and the multi-select flag, and can use clone to copy a chosen subset of settings into
 * another instance. isFilteringFormWithSingleTextFilter and isInsideTabsPanel derive their answers
 * from the stored filtering and tab-panel fields.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FormManager;
import pt.bratevex.utils.common.StringUtils;

public abstract class AbstractGridDefinition {

    /**
     * This list is final and has no setter, so its reference never changes. It fills only through
     * the constructor and addRequestParameter, and getParameters hands out this same list.
     */
    private final List<RequestParameterDefinition>       parameters             = new ArrayList<>();

    protected String                                     onLoad;
    protected String                                     onWrite;
    protected String                                     groupDir;
    /**
     * Set by the constructor to the tag whose global request parameters seed the list. It is
     * exposed only through getJspTag.
     */
    protected IDIF2TagExecutionContext                   jspTag                 = null;

    private String                                       ajaxEvent;
    private boolean                                      collapsed              = false;
    private boolean                                      collapsible            = false;
    private String                                       cssClass;
    /**
     * The filtering-form fields start out null, and the present flag starts out false.
     * isFilteringFormWithSingleTextFilter reads the names and the manager only once the flag is
     * true.
     */
    private String                                       filteringFormContent   = null;
    private List<String>                                 filteringFormFieldNames = null;
    private FormManager                                  filteringFormManager   = null;
    private String                                       filteringFormName      = null;
    private Boolean                                      filteringFormPresent   = false;
    private String                                       gridBulkActionsConfig  = null;
    private String                                       gridJSConfig;
    private String                                       groupColumn;
    private String                                       height                 = null;
    private String                                       id;
    private String                                       noDataMessage;
    private String                                       parentTabsPanelId;
    /**
     * Hidden columns, inner content on the top panel, the border and the header all start enabled.
     * Collapsing starts disabled.
     */
    private boolean                                      renderHiddenColumns    = true;
    private boolean                                      renderInnerContentOnTopPanel = true;
    private boolean                                      showBorder             = true;
    private boolean                                      showHeader             = true;
    private String                                       title;
    private List<AbstractToolbarItemDefinition>          toolbarItems           = new ArrayList<>();
    private String                                       userFiltersConfigurationID;
    private String                                       width;

    /**
     * The tag must be non-null, since its global request parameters are read at once. Each value
     * of that map is appended in the map's iteration order, and duplicates are kept.
     */
    public AbstractGridDefinition(String id, IDIF2TagExecutionContext tag) {

        this.id = id;
        this.jspTag = tag;

        for (RequestParameterDefinition paramDefinition : tag.getGlobalRequestParams().values())
            addRequestParameter(paramDefinition);

    }

    public void addRequestParameter(RequestParameterDefinition paramDefinition) {

        this.parameters.add(paramDefinition);

    }

    public void addToolbarItem(AbstractToolbarItemDefinition item) {

        toolbarItems.add(item);

    }

    /**
     * Each item goes through addToolbarItem, so a subclass override of that method also applies
     * here. Items are appended in list order, with no check for duplicates.
     */
    public void addToolbarItems(List<AbstractToolbarItemDefinition> items) {

        for (AbstractToolbarItemDefinition item : items)
            addToolbarItem(item);

    }

    /**
     * Copies only the CSS class, grouping, filtering-form state, toolbar items and width into the
     * target. The id, title, height, request parameters and other flags stay as the target has
     * them. Toolbar items are appended to the target's existing list, not swapped in. The
     * field-name list, the form manager and each toolbar item are passed as the same objects, so
     * both definitions share them.
     */
    protected void clone(AbstractGridDefinition clone) {

        clone.setCssClass(getCssClass());
        clone.setGroupColumn(getGroupColumn());
        clone.setGroupDir(getGroupDir());

        clone.setFilteringFormContent(getFilteringFormContent());
        clone.setFilteringFormFieldNames(getFilteringFormFieldNames());
        clone.setFilteringFormManager(getFilteringFormManager());
        clone.setFilteringFormName(getFilteringFormName());
        clone.setFilteringFormPresent(getFilteringFormPresent());

        for (AbstractToolbarItemDefinition action : getToolbarItems())
            clone.addToolbarItem(action);

        clone.setWidth(getWidth());
    }

    public String getAjaxEvent() {
        return ajaxEvent;
    }

    public void setAjaxEvent(String ajaxEvent) {
        this.ajaxEvent = ajaxEvent;
    }

    public String getCssClass() {
        return cssClass;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    public String getFilteringFormContent() {
        return filteringFormContent;
    }

    public void setFilteringFormContent(String filteringFormContent) {
        this.filteringFormContent = filteringFormContent;
    }

    public List<String> getFilteringFormFieldNames() {
        return filteringFormFieldNames;
    }

    public void setFilteringFormFieldNames(List<String> filteringFormFieldNames) {
        this.filteringFormFieldNames = filteringFormFieldNames;
    }

    public FormManager getFilteringFormManager() {
        return filteringFormManager;
    }

    public void setFilteringFormManager(FormManager filteringFormManager) {
        this.filteringFormManager = filteringFormManager;
    }

    public String getFilteringFormName() {
        return filteringFormName;
    }

    public void setFilteringFormName(String filteringFormName) {
        this.filteringFormName = filteringFormName;
    }

    public Boolean getFilteringFormPresent() {
        return filteringFormPresent;
    }

    public void setFilteringFormPresent(Boolean filteringFormPresent) {
        this.filteringFormPresent = filteringFormPresent;
    }

    public String getGridBulkActionsConfig() {
        return gridBulkActionsConfig;
    }

    public void setGridBulkActionsConfig(String gridBulkActionsConfig) {
        this.gridBulkActionsConfig = gridBulkActionsConfig;
    }

    public String getGridJSConfig() {
        return gridJSConfig;
    }

    public void setGridJSConfig(String gridJSConfig) {
        this.gridJSConfig = gridJSConfig;
    }

    /**
     * Each subclass decides its own grid type and whether rows can be multi-selected.
     */
    public abstract GridType getGridType();

    public String getUserFiltersConfigurationID() {
        return userFiltersConfigurationID;
    }

    public abstract boolean isMultiSelect();

    public String getGroupColumn() {
        return groupColumn;
    }

    public void setGroupColumn(String groupColumn) {
        this.groupColumn = groupColumn;
    }

    public String getGroupDir() {
        return groupDir;
    }

    public void setGroupDir(String groupDir) {
        this.groupDir = groupDir;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public IDIF2TagExecutionContext getJspTag() {
        return jspTag;
    }

    public String getNoDataMessage() {
        return noDataMessage;
    }

    public void setNoDataMessage(String noDataMessage) {
        this.noDataMessage = noDataMessage;
    }

    public String getOnLoad() {
        return onLoad;
    }

    public void setOnLoad(String onLoad) {
        this.onLoad = onLoad;
    }

    public String getOnWrite() {
        return onWrite;
    }

    public void setOnWrite(String onWrite) {
        this.onWrite = onWrite;
    }

    /**
     * Returns the internal list itself, so adding to it changes this definition's parameters.
     */
    public List<RequestParameterDefinition> getParameters() {
        return parameters;
    }

    public String getParentTabsPanelId() {
        return parentTabsPanelId;
    }

    public void setParentTabsPanelId(String parentTabsPanelId) {
        this.parentTabsPanelId = parentTabsPanelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AbstractToolbarItemDefinition> getToolbarItems() {
        return toolbarItems;
    }

    /**
     * Replaces the list reference. Later addToolbarItem calls append to the list given here.
     */
    public void setToolbarItems(List<AbstractToolbarItemDefinition> toolbarItems) {
        this.toolbarItems = toolbarItems;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    /**
     * The check short-circuits: if no filtering form is present, the field names and the manager
     * are never read. Otherwise the present flag must not be null (it is unboxed), and the names
     * list and manager must be set. The field tested is the first entry of the manager's
     * getAllFields map, not one looked up by name, and it must be an AbstractInputDefinition.
     * Example: present true, names ["search"], first field of type TEXT gives true. The same case
     * with a DATE field, or with two names, gives false.
     */
    public boolean isFilteringFormWithSingleTextFilter() {

        return getFilteringFormPresent() && (getFilteringFormFieldNames().size() == 1)
               && (((AbstractInputDefinition) ((Map.Entry) getFilteringFormManager().getAllFields().entrySet()
               .iterator().next()).getValue()).getInputType() == InputType.TEXT);

    }

    /**
     * True only when parentTabsPanelId passes StringUtils.isNotBlank. A null value, which is the
     * starting state, gives false.
     */
    public boolean isInsideTabsPanel() {
        return StringUtils.isNotBlank(parentTabsPanelId);
    }

    public boolean isRenderHiddenColumns() {
        return renderHiddenColumns;
    }

    public void setRenderHiddenColumns(boolean renderHiddenColumns) {
        this.renderHiddenColumns = renderHiddenColumns;
    }

    public boolean isRenderInnerContentOnTopPanel() {
        return renderInnerContentOnTopPanel;
    }

    public void setRenderInnerContentOnTopPanel(boolean renderInnerContentOnTopPanel) {
        this.renderInnerContentOnTopPanel = renderInnerContentOnTopPanel;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

}
