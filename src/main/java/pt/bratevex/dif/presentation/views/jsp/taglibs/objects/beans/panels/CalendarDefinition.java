/*
 * Describes a calendar panel whose events are edited through a details form, so it implements the
 * same details-form contract as grids. The constructor fixes the panel type to CALENDAR and seeds
 * the request parameters from the tag's global ones; addRequestParameter appends more. Columns are
 * held as column elements in innerElements. getColumns filters that list down to GridColumn
 * instances, and getColumn searches the filtered result by ID. The grid-only contract members
 * getGeneratedJSGridCode and getRecordsperpage return null. The remaining members are flags and
 * texts that callers set and read.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.DetailsFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.IDetailsFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FormManager;

public class CalendarDefinition extends PanelDefinition implements IDetailsFormDefinition {

    private String                              ajaxEvent;
    private String                              detailsFormContent;
    private DetailsFormDefinition               detailsFormDefinition;
    private List<String>                        detailsFormFieldNames;
    private FormManager                         detailsFormManager;
    private String                              detailsFormName;
    /**
     * These two Boolean flags start as false rather than null, so callers that unbox them get
     * false until a setter is called.
     */
    private Boolean                             detailsFormPanelContainerPresent = false;
    private Boolean                             detailsFormPresent = false;
    /**
     * Left null unless assigned, so getDragDrop can report that nothing was configured.
     */
    private Boolean                             dragDrop;
    private boolean                             editRow;
    private String                              editRowDisabledJSCode;
    private boolean                             exportToICalendar;
    private String                              exportToICalendarURL;
    private boolean                             hasDetailForm;
    /**
     * The calendar's columns (GridColumns), mapped onto the event records.
     */
    private final List<IGridColumnElement>      innerElements = new ArrayList<IGridColumnElement>();
    private Long                                minEventDisplayMinutes;
    private boolean                             newRow;
    private String                              noTitleText;
    private boolean                             readonly;
    private boolean                             readonlyDatasource;
    /**
     * Starts as an empty list, but setRowActions may replace it with any list, including null.
     */
    private List<RowActionDefinition>           rowActions = new ArrayList<RowActionDefinition>();
    private Boolean                             showMouseMenu;
    private boolean                             showOnlyWeekView;
    /**
     * Final, so the list object never changes. Entries keep the order in which they were added:
     * global parameters first, then later additions.
     */
    private final List<RequestParameterDefinition> parameters = new ArrayList<RequestParameterDefinition>();
    /**
     * endHour, mode and startHour stay null until their setters are called, which marks them as
     * not configured.
     */
    private Integer                             endHour = null;
    private String                              mode    = null;
    private Integer                             startHour = null;

    /**
     * The tag must be non-null. Its global request parameters are copied in the iteration order of
     * that map's values, and the panel type is fixed to CALENDAR before any caller can change it.
     */
    public CalendarDefinition(IDIF2TagExecutionContext tag, String id) {
        super(id);
        setType(PanelType.CALENDAR);

        for (RequestParameterDefinition parameter : tag.getGlobalRequestParams().values()) {
            addRequestParameter(parameter);
        }
    }

    /**
     * No duplicate check is made, so adding the same definition twice lists it twice.
     */
    public void addRequestParameter(RequestParameterDefinition paramDefinition) {
        parameters.add(paramDefinition);
    }

    public String getAjaxEvent() {
        return ajaxEvent;
    }

    public void setAjaxEvent(String ajaxEvent) {
        this.ajaxEvent = ajaxEvent;
    }

    public Integer getEndHour() {
        return endHour;
    }

    public void setEndHour(Integer endHour) {
        this.endHour = endHour;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<RequestParameterDefinition> getParameters() {
        return parameters;
    }

    public Integer getStartHour() {
        return startHour;
    }

    public void setStartHour(Integer startHour) {
        this.startHour = startHour;
    }


    /**
     * Searches the result of getColumns linearly, so the first GridColumn with an equal ID wins.
     * For example, columns "start", "end", "start" with id "start" return the first one. A null
     * id, or an ID with no match, returns null.
     */
    @Override
    public GridColumn getColumn(String id) {
        for (GridColumn column : getColumns()) {
            if (id != null && id.equals(column.getId()))
                return column;
        }
        return null;
    }

    /**
     * Builds a new list on every call, keeping only GridColumn elements in their original order.
     * Adding to the returned list does not register a column; use getInnerElements for that.
     */
    @Override
    public List<GridColumn> getColumns() {
        List<GridColumn> columns = new ArrayList<GridColumn>();
        for (IGridColumnElement element : innerElements) {
            if (element instanceof GridColumn)
                columns.add((GridColumn) element);
        }
        return columns;
    }

    @Override
    public String getDetailsFormContent() {
        return detailsFormContent;
    }

    @Override
    public void setDetailsFormContent(String detailsFormContent) {
        this.detailsFormContent = detailsFormContent;
    }

    @Override
    public DetailsFormDefinition getDetailsFormDefinition() {
        return detailsFormDefinition;
    }

    @Override
    public void setDetailsFormDefinition(DetailsFormDefinition detailsFormDefinition) {
        this.detailsFormDefinition = detailsFormDefinition;
    }

    @Override
    public List<String> getDetailsFormFieldNames() {
        return detailsFormFieldNames;
    }

    @Override
    public void setDetailsFormFieldNames(List<String> detailsFormFieldNames) {
        this.detailsFormFieldNames = detailsFormFieldNames;
    }

    @Override
    public FormManager getDetailsFormManager() {
        return detailsFormManager;
    }

    @Override
    public void setDetailsFormManager(FormManager detailsFormManager) {
        this.detailsFormManager = detailsFormManager;
    }

    @Override
    public String getDetailsFormName() {
        return detailsFormName;
    }

    @Override
    public void setDetailsFormName(String detailsFormName) {
        this.detailsFormName = detailsFormName;
    }

    @Override
    public Boolean getDetailsFormPanelContainerPresent() {
        return detailsFormPanelContainerPresent;
    }

    @Override
    public void setDetailsFormPanelContainerPresent(Boolean detailsFormPanelContainerPresent) {
        this.detailsFormPanelContainerPresent = detailsFormPanelContainerPresent;
    }

    @Override
    public Boolean getDetailsFormPresent() {
        return detailsFormPresent;
    }

    @Override
    public void setDetailsFormPresent(Boolean detailsFormPresent) {
        this.detailsFormPresent = detailsFormPresent;
    }

    /**
     * @return whether events can be dragged and dropped; null leaves the default
     */
    public Boolean getDragDrop() {
        return dragDrop;
    }

    @Override
    public String getEditRowDisabledJSCode() {
        return editRowDisabledJSCode;
    }

    @Override
    public void setEditRowDisabledJSCode(String editRowDisabledJSCode) {
        this.editRowDisabledJSCode = editRowDisabledJSCode;
    }

    public boolean getExportToICalendar() {
        return exportToICalendar;
    }

    public String getExportToICalendarURL() {
        return exportToICalendarURL;
    }

    /**
     * The calendar's own script code; it is built by the calendar, not as a grid.
     */
    @Override
    public JavaScriptDocumentContribution getGeneratedJSGridCode() {
        // Always null for a calendar.
        return null;
    }

    public boolean getHasDetailForm() {
        return hasDetailForm;
    }

    public void setHasDetailForm(boolean hasDetailForm) {
        this.hasDetailForm = hasDetailForm;
    }

    /**
     * Returns the live final list, so adding to it changes what getColumns and getColumn see.
     */
    public List<IGridColumnElement> getInnerElements() {
        return innerElements;
    }

    public Long getMinEventDisplayMinutes() {
        return minEventDisplayMinutes;
    }

    /**
     * @return the title of events that have none
     */
    public String getNoTitleText() {
        return noTitleText;
    }

    /**
     * The calendar shows all its events at once.
     */
    @Override
    public String getRecordsperpage() {
        // Always null, meaning the calendar sets no records-per-page value.
        return null;
    }

    @Override
    public List<RowActionDefinition> getRowActions() {
        return rowActions;
    }

    @Override
    public void setRowActions(List<RowActionDefinition> rowActions) {
        this.rowActions = rowActions;
    }

    /**
     * @return whether the mouse menu of events is shown; null leaves the default
     */
    public Boolean getShowMouseMenu() {
        return showMouseMenu;
    }

    @Override
    public boolean isEditRow() {
        return editRow;
    }

    @Override
    public void setEditRow(boolean editRow) {
        this.editRow = editRow;
    }

    @Override
    public boolean isNewRow() {
        return newRow;
    }

    @Override
    public void setNewRow(boolean newRow) {
        this.newRow = newRow;
    }

    @Override
    public boolean isReadonly() {
        return readonly;
    }

    @Override
    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    @Override
    public boolean isReadonlyDatasource() {
        return readonlyDatasource;
    }

    @Override
    public void setReadonlyDatasource(boolean readonlyDatasource) {
        this.readonlyDatasource = readonlyDatasource;
    }

    public boolean isShowOnlyWeekView() {
        return showOnlyWeekView;
    }
}
