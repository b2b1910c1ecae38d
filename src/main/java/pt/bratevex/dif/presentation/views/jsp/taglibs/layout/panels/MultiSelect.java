/*
 * A Grid tag that renders a two-list selector: the grid this tag configures becomes the
 * "available" list at 60% width, and a clone of it becomes the "selected" list at 40%. The clone
 * is reshaped to hold only the group column (if any), a hidden id column and a description column,
 * and it loads rows through the selectedDataSet event. doStartTag makes the grid read-only and
 * sets the availables dataset as its ajax event before the parent start runs, then tweaks
 * rendering options. At end tag both panels go into a MultiSelectDefinition with the add and
 * delete events and id column names, drag and drop is set up in rich client mode, and
 * MultiSelectGenerator output is printed using the surrounding panel, form and body content.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import java.io.IOException;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FormText;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Grid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.AbstractPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.MultiSelectDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.AbstractGridGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.MultiSelectGenerator;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class MultiSelect extends Grid {

    /**
     * Suffix used to build the drag-and-drop group names of the two grids.
     */
    private static final String DDGROUP = "DDGroup";

    /**
     * Suffix added to ids to tell the selected grid apart from the available one.
     */
    private static final String SELECTED_GRID_ID = "Selected";

    private static final long serialVersionUID = 198434560092336649L;

    /**
     * Exposes the selected-grid suffix so other code can derive that grid's id.
     */
    public static String getSelectedGridId() {
        return SELECTED_GRID_ID;
    }


    private String addEvent = null;

    private String availablesDataSet = null;

    private String deleteEvent = null;

    private String descriptionColumnId = null;

    private String descriptionSelectedColumn = null;

    /**
     * This field backs the overridden getId and setId, so the tag id comes from here, not from the
     * inherited id field.
     */
    private String id = null;

    /**
     * Both id column names default to "id"; idSelectedColumn also names the hidden column of the
     * selected grid.
     */
    private String idColumn = "id";

    private String idSelectedColumn = "id";

    private String selectedDataSet = null;

    private String titleAvailable = null;

    private String titleSelected = null;

    @Override
    protected void customDoEndTag() throws JspException {

        JspWriter out = pageContext.getOut();

        try {
            // The tag's own grid definition is used directly as the available list.
            GridPanelDefinition<GridDefinition> availableGridPanel = new GridPanelDefinition<GridDefinition>(getGridDefinition());
            availableGridPanel.setWidth("60%");
            availableGridPanel.getGridDefinition().setReadonlyDatasource(true);
            availableGridPanel.getGridDefinition().setShowResetConfigButton(false);

            if (getTitleAvailable() != null) {
                availableGridPanel.getGridDefinition().setTitle(getTitleAvailable());
            }

            // The selected list starts from a clone of the configured definition and is reshaped
            // below.
            GridPanelDefinition<GridDefinition> selectedGridPanel = new GridPanelDefinition<GridDefinition>(getGridDefinition().clone());

            selectedGridPanel.getGridDefinition().setReadonlyDatasource(true);
            // Example: a panel id "roles" becomes "rolesSelected", with generated element id
            // "rolesSelected_grid".
            selectedGridPanel.setId(selectedGridPanel.getId() + SELECTED_GRID_ID);
            selectedGridPanel.setGeneratedElementID(selectedGridPanel.getId() + "_grid");
            selectedGridPanel.setWidth("40%");
            selectedGridPanel.getGridDefinition().setShowResetConfigButton(false);
            // The selected grid reuses the available grid's JavaScript configuration.
            selectedGridPanel.getGridDefinition().setGridJSConfig(getGridDefinition().getGridJSConfig());
            selectedGridPanel.getGridDefinition().setId(selectedGridPanel.getId());
            // The stage id is always prepended here, e.g. dataset "chosen" becomes
            // "<stageId>:chosen".
            selectedGridPanel.getGridDefinition().setAjaxEvent(getStageInstance().getID() + ":" + getSelectedDataSet());
            selectedGridPanel.getGridDefinition().setFilteringFormPresent(false);

            if (titleSelected != null) {
                selectedGridPanel.getGridDefinition().setTitle(getTitleSelected());
            }

            // Columns are rebuilt from scratch so only the group, id and description columns
            // remain.
            selectedGridPanel.getGridDefinition().getColumns().clear();

            // When the available grid is grouped, its group column is copied so the selected list
            // is grouped the same way.
            if (StringUtils.isNotBlank(availableGridPanel.getGridDefinition().getGroupColumn())) {
                for (GridColumn column : availableGridPanel.getGridDefinition().getColumns()) {
                    if (availableGridPanel.getGridDefinition().getGroupColumn().equals(column.getAttribute())) {
                        selectedGridPanel.getGridDefinition().getColumns().add(column);
                    }
                }
            }

            // Hidden id column named by idSelectedColumn, which identifies each selected row.
            GridColumn hiddenIdColumn = new GridColumn();
            hiddenIdColumn.setAttribute(getIdSelectedColumn());
            hiddenIdColumn.setHidden(true);
            hiddenIdColumn.setSortable(true);
            hiddenIdColumn.setType("auto");
            hiddenIdColumn.setWidth("35px");
            selectedGridPanel.getGridDefinition().addColumnElment(hiddenIdColumn);

            GridColumn descriptionColumn = new GridColumn();
            descriptionColumn.setAttribute(getDescriptionColumnId());
            // The matching column of the available grid, or null, supplies a fallback title and
            // width.
            GridColumn availableDescriptionColumn = super.getGridDefinition().getColumn(getDescriptionColumnId());

            // Title priority: descriptionSelectedColumn if set, else the available column's title,
            // else no title.
            if (getDescriptionSelectedColumn() != null) {
                descriptionColumn.setTitle(getDescriptionSelectedColumn());
            } else if (availableDescriptionColumn != null && availableDescriptionColumn.getTitle() != null) {
                descriptionColumn.setTitle(availableDescriptionColumn.getTitle());
            }

            descriptionColumn.setHidden(false);
            descriptionColumn.setSortable(true);
            descriptionColumn.setType("auto");

            // Width is copied from the available column, or "100" when that column does not exist.
            if (availableDescriptionColumn != null) {
                descriptionColumn.setWidth(availableDescriptionColumn.getWidth());
            } else {
                descriptionColumn.setWidth("100");
            }

            selectedGridPanel.getGridDefinition().addColumnElment(descriptionColumn);

            MultiSelectDefinition multiSelect = new MultiSelectDefinition(getDefinition(), availableGridPanel, selectedGridPanel, getAddEvent(),
                    getDeleteEvent());
            // The id column of each list is passed on separately, as the two lists may use
            // different attribute names.
            multiSelect.setIdColumn(getIdColumn());
            multiSelect.setIdColumnSelected(getIdSelectedColumn());
            multiSelect.setEnableDragAndDrop(isEnableDragAndDrop());

            // Drag and drop is wired only for the rich client UI level and when enabled on the
            // tag; for id "roles" the groups become "rolesSelectedDDGroup" for available and
            // "rolesDDGroup" for selected.
            if (UILevel.RICH_CLIENT.equals(super.getUILevel()) && isEnableDragAndDrop()) {
                availableGridPanel.getGridDefinition().setEnableDragAndDrop(true);
                availableGridPanel.getGridDefinition().setDragAndDropGroup(getId() + SELECTED_GRID_ID + DDGROUP);

                selectedGridPanel.getGridDefinition().setEnableDragAndDrop(true);
                selectedGridPanel.getGridDefinition().setDragAndDropGroup(getId() + DDGROUP);
            }

            // Body content is null when the tag has no body.
            String bodyContent = getBodyContent() == null ? null : getBodyContent().getString();
            IPanelContainer panelContainerTag = AbstractGridGenerator.getPanelContainerTag(this);
            // Parent panel definition comes from the nearest panel container, or null outside one.
            AbstractPanelDefinition parentPanel = panelContainerTag == null ? null : panelContainerTag.getPanelContainerDefinition();
            AbstractFormComponent parentForm = (AbstractFormComponent) TagSupport.findAncestorWithClass(this, AbstractFormComponent.class);
            // Only whether a FormText ancestor exists is passed on, not the tag itself.
            FormText parentFormText = (FormText) TagSupport.findAncestorWithClass(this, FormText.class);

            out.print(MultiSelectGenerator.getMultiSelect(this, multiSelect, parentPanel, parentForm, parentFormText != null, bodyContent, true));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ConfigurationException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int doStartTag() throws JspException {

        // Set before super.doStartTag so the parent start already sees a read-only grid fed by the
        // availables dataset.
        super.setReadonly(true);
        super.setAjaxEvent(this.getAvailablesDataSet());
        int result = super.doStartTag();

        // Applied after the parent start, so these options are set on the definition it prepared.
        this.getGridDefinition().setCssClass("gridContentor");
        this.getGridDefinition().setShowLoadingMessage(false);
        this.getGridDefinition().setAutoRenderGrid(false);

        return result;
    }

    public String getAddEvent() {

        return addEvent;
    }

    public void setAddEvent(String addEvent) {

        this.addEvent = addEvent;
    }

    public String getAvailablesDataSet() {

        return availablesDataSet;
    }

    public void setAvailablesDataSet(String availablesDataSet) {

        this.availablesDataSet = availablesDataSet;
    }

    public String getDeleteEvent() {

        return deleteEvent;
    }

    public void setDeleteEvent(String deleteEvent) {

        this.deleteEvent = deleteEvent;
    }

    public String getDescriptionColumnId() {

        return descriptionColumnId;
    }

    public void setDescriptionColumnId(String descriptionColumnId) {

        this.descriptionColumnId = descriptionColumnId;
    }

    public String getDescriptionSelectedColumn() {

        return descriptionSelectedColumn;
    }

    public void setDescriptionSelectedColumn(String descriptionSelectedColumn) {

        this.descriptionSelectedColumn = descriptionSelectedColumn;
    }

    @Override
    public String getId() {

        return id;
    }

    @Override
    public void setId(String id) {

        this.id = id;
    }

    public String getIdColumn() {

        return idColumn;
    }

    public void setIdColumn(String idColumn) {

        this.idColumn = idColumn;
    }

    public String getIdSelectedColumn() {

        return idSelectedColumn;
    }

    public void setIdSelectedColumn(String idSelectedColumn) {

        this.idSelectedColumn = idSelectedColumn;
    }

    public String getSelectedDataSet() {

        return selectedDataSet;
    }

    public void setSelectedDataSet(String selectedDataSet) {

        this.selectedDataSet = selectedDataSet;
    }

    @Override
    public Map<String, String> getTagMessages() {

        // Grid messages in the session language come first, then this tag's own messages overwrite
        // any keys they share.
        Map<String, String> messages = getTagMessages(Grid.class, getDIFSession().getLanguage());
        messages.putAll(super.getTagMessages());

        return messages;
    }

    public String getTitleAvailable() {

        return titleAvailable;
    }

    public void setTitleAvailable(String titleAvailable) {

        this.titleAvailable = titleAvailable;
    }

    public String getTitleSelected() {

        return titleSelected;
    }

    public void setTitleSelected(String titleSelected) {

        this.titleSelected = titleSelected;
    }
}
