/*
 * Contract for a grid's definition: its columns and column elements, request parameters, row
 * actions, toolbar items, data list, filtering form, generated JavaScript, JSON response and
 * calculated fields, plus size, title and behaviour flags. GridDefinition and ImageGridDefinition
 * both implement it, so callers can work on either through one API. The setters that declare
 * UnsupportedAction are exactly the ones ImageGridDefinition rejects by throwing, while
 * GridDefinition stores their values. Code that handles an arbitrary grid must therefore expect
 * that exception from those setters.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.exception.UnsupportedAction;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FormManager;

public interface IGridDefinition {

    public void addColumnElment(IGridColumnElement columnElement);

    public void addColumnElment(IGridColumnElement columnElement, Integer index);

    public void addRequestParameter(RequestParameterDefinition requestParameter);

    public void addRowAction(RowActionDefinition rowAction);

    public void addRowActions(List<RowActionDefinition> rowActions);

    public void addToolbarItem(AbstractToolbarItemDefinition toolbarItem);

    public void addToolbarItems(List<AbstractToolbarItemDefinition> toolbarItems);

    public Long getAJAXWholeDataCount();

    public String getAjaxEvent();

    public void setAjaxEvent(String ajaxEvent);

    public Boolean getAutoFilter();

    public Boolean getAutoSearch();

    public String getAutoSearchPlaceHolder();

    public Map<String, ICalcField> getCalculatedFields();

    public void setCalculatedFields(Map<String, ICalcField> map);

    public GridColumn getColumn(String columnId);

    public List<IGridColumnElement> getColumnElements();

    /**
     * ImageGridDefinition fills three STRING columns named id, text and image when its list is
     * empty, so on that class the result is never empty.
     */
    public List<GridColumn> getColumns();

    public String getCssClass();

    public void setCssClass(String cssClass);

    /**
     * The getter returns a list, but the setter takes any Object; GridDefinition casts the
     * argument to List, and ImageGridDefinition throws UnsupportedAction.
     */
    public List<? extends Object> getDataList();

    public void setDataList(Object dataObject) throws UnsupportedAction;

    /**
     * Drag-and-drop group, text and enable flag go together; ImageGridDefinition returns null,
     * null and false for them and rejects each of the three setters.
     */
    public String getDragAndDropGroup();

    public void setDragAndDropGroup(String dragAndDropGroup) throws UnsupportedAction;

    public String getDragAndDropText();

    public void setDragAndDropText(String dragAndDropText) throws UnsupportedAction;

    /**
     * Boxed Boolean; for the two grids here, null comes only from an explicit
     * setEnableDragAndDrop(null) on GridDefinition, which otherwise starts at false.
     */
    public Boolean getEnableDragAndDrop();

    public void setEnableDragAndDrop(Boolean enableDragAndDrop) throws UnsupportedAction;

    public String getFieldsDefinitionAsString();

    public String getFilteringFormContent();

    public void setFilteringFormContent(String filteringFormContent);

    public List<String> getFilteringFormFieldNames();

    public void setFilteringFormFieldNames(List<String> filteringFormFieldNames);

    public FormManager getFilteringFormManager();

    public void setFilteringFormManager(FormManager filteringFormManager);

    /**
     * @return The filteringFormName
     */
    public String getFilteringFormName();

    public void setFilteringFormName(String filteringFormName);

    public Boolean getFilteringFormPresent();

    public void setFilteringFormPresent(Boolean filteringFormPresent);

    public JavaScriptDocumentContribution getGeneratedJSGridCode();

    public void setGeneratedJSGridCode(JavaScriptDocumentContribution generatedJSGridCode);

    public String getGroupColumn();

    public void setGroupColumn(String groupColumn);

    public String getHeight();

    public void setHeight(String height);

    public String getId();

    public void setId(String id);

    public IJSONResponse getJSONResponseObject();

    public String getNoDataMessage();

    public void setNoDataMessage(String noDataMessage);

    public int getNumberOfVisibleColumns();

    public List<RequestParameterDefinition> getParameters();

    public String getReadonlyColumn();

    public void setReadonlyColumn(String readonlyColumn);

    /**
     * Page size is held as a String, not a number; ImageGridDefinition always returns null here.
     */
    public String getRecordsperpage();

    public void setRecordsperpage(String recordsperpage) throws UnsupportedAction;

    public List<RowActionDefinition> getRowActions();

    public void setRowActions(List<RowActionDefinition> rowActionList);

    public String getTitle();

    public void setTitle(String title);

    public List<AbstractToolbarItemDefinition> getToolbarItems();

    public void setToolbarItems(List<AbstractToolbarItemDefinition> toolbarItems);

    public String getWidth();

    public void setWidth(String width);

    public boolean hasSummary();

    public boolean isAutoRenderGrid();

    public void setAutoRenderGrid(boolean autoRenderGrid);

    public boolean isCollapsed();

    public void setCollapsed(boolean collapsed);

    public boolean isCollapsible();

    public void setCollapsible(boolean collapsible);

    public boolean isDelRow();

    public void setDelRow(boolean delRow);

    /**
     * GridDefinition stores editRow in the inherited field, while ImageGridDefinition throws
     * UnsupportedAction from setEditRow.
     */
    public boolean isEditRow();

    public void setEditRow(boolean editRow) throws UnsupportedAction;

    public Boolean isExportToExcel();

    public boolean isMultiSelect();

    public void setMultiSelect(boolean multiSelect) throws UnsupportedAction;

    public boolean isMultiSelectClearOnEnter();

    public boolean isMultiSelectSelectAllOnEnter();

    public boolean isNewRow();

    public void setNewRow(boolean newRow);

    /**
     * ImageGridDefinition calls setReadonly(true) in its constructor.
     */
    public boolean isReadonly();

    public void setReadonly(boolean readonly);

    public boolean isReadonlyDatasource();

    public void setReadonlyDatasource(boolean readonlyDatasource);

    public boolean isRenderInnerContentOnTopPanel();

    /**
     * Sets the renderInnerContentOnTopPanel
     * 
     * @param renderInnerContentOnTopPanel
     *            a <code>boolean</code> object
     */
    public void setRenderInnerContentOnTopPanel(boolean renderInnerContentOnTopPanel);

    public boolean isRowEditor();

    public void setRowEditor(boolean rowEditor) throws UnsupportedAction;

    public boolean isServersort();

    public void setServersort(boolean serversort) throws UnsupportedAction;

    public boolean isShowLoadingMessage();

    public void setShowLoadingMessage(boolean showLoadingMessage);

    public boolean isShowMultiSelectActions();

    public boolean isShowMultiSelectCount();

    /**
     * Only the getter is declared; GridDefinition adds its own setter and defaults the flag to
     * true, and ImageGridDefinition always returns false.
     */
    public boolean isShowResetConfigButton();

    public void setCalculatedFieldsFromJsonResponse();

    public void setExportToExcel(Boolean exportToExcel);

    public void validateColumns();
}
